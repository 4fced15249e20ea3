/*
 * Runs a first-launch help pager for the call-detection feature. The constructor makes the info
 * overlay visible and wires its close image to hide the overlay and open CIASettingsActivity. It
 * then inflates one page and one indicator dot for each help entry; the loop stops after three
 * entries. The PagerAdapter methods hand out the cached page views by position. onPageSelected
 * moves the active dot, so the same instance must also be registered as the pager's page-change
 * listener for the dots to follow the pages.
 */
package com.rensavel.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensavel.R;
import com.rensavel.activities.CIASettingsActivity;

import java.util.ArrayList;

public class CiaInfoScreenSlidePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * The cached pages are kept in display order, so the list index equals the pager position and
     * the index of the matching child in the indicator container.
     */
    ArrayList<View> mViews;
    View mFirstLaunchView = null;
    Activity mActivity = null;

    public CiaInfoScreenSlidePagerAdapter(Activity activity) {
        /*
         * Show the info view and build the pages
         */

        mFirstLaunchView = activity.findViewById(com.rensavel.R.id.first_launch_info);
        // The overlay is shown as soon as the adapter is constructed, not when the pager is first
        // drawn.
        mFirstLaunchView.setVisibility(View.VISIBLE);
        mActivity = activity;

        View v = activity.findViewById(com.rensavel.R.id.first_launch_close_image);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the overlay before opening the settings screen, so the overlay is already
                // gone when the user returns.
                mFirstLaunchView.setVisibility(View.GONE);

                Intent intent = new Intent(v.getContext(), CIASettingsActivity.class);
                v.getContext().startActivity(intent);
            }
        });

        {
            mViews = new ArrayList<View>();

            LayoutInflater inflator = activity.getLayoutInflater();
            // This container gets one dot per page, added in the same order as the pages.
            LinearLayout viewPagerIndicator = (LinearLayout) activity.findViewById(com.rensavel.R.id.first_launch_view_indicator);

            // The loop is written for ten iterations, but the default branch returns at i = 3, so
            // only cases 0 to 2 produce pages.
            for (int i = 0; i < 10; i++) {
                // The page is inflated without a parent; instantiateItem attaches it to the pager
                // later.
                View viewInfoLine = inflator.inflate(com.rensavel.R.layout.first_launch_info_line, null);

                ImageView image = (ImageView) viewInfoLine.findViewById(com.rensavel.R.id.first_launch_info_image);
                TextView infoTitle = (TextView) viewInfoLine.findViewById(com.rensavel.R.id.first_launch_info_title);
                TextView infoText = (TextView) viewInfoLine.findViewById(com.rensavel.R.id.first_launch_info_text);
                // The dot is inflated with attachToRoot set to false, so it appears only when a
                // case calls addView. The dot inflated for i = 3 is therefore discarded.
                View indicator = inflator.inflate(com.rensavel.R.layout.viewpager_indicator, viewPagerIndicator, false);

                switch (i) {
                case 0:
                    image.setImageResource(com.rensavel.R.drawable.cia_alternativs);
                    infoTitle.setText(activity.getString(com.rensavel.R.string.cia_help_ab_title));
                    infoText.setText(activity.getString(com.rensavel.R.string.cia_help_ab_descr));
                    // The first dot starts out active because the pager opens on page 0.
                    indicator.findViewById(com.rensavel.R.id.viewpager_indicator_current_active).setVisibility(View.VISIBLE);
                    viewPagerIndicator.addView(indicator);
                    break;

                case 1:
                    image.setImageResource(com.rensavel.R.drawable.cia_after_incoming_call);
                    infoTitle.setText(activity.getString(com.rensavel.R.string.cia_help_wc_title));
                    infoText.setText(activity.getString(com.rensavel.R.string.cia_help_wc_descr));
                    viewPagerIndicator.addView(indicator);
                    break;

                case 2:
                    image.setImageResource(com.rensavel.R.drawable.cia_during_incoming_call);
                    infoTitle.setText(activity.getString(com.rensavel.R.string.cia_help_wic_title));
                    infoText.setText(activity.getString(com.rensavel.R.string.cia_help_wic_descr));
                    viewPagerIndicator.addView(indicator);
                    break;
                default:
                    // This return leaves the whole constructor, not just the switch, so the page
                    // inflated in this pass is dropped. mViews ends with three pages and the
                    // indicator with three dots.
                    return; // Nothing left, so exit.
                }

                // This is reached only after a case has added its dot, which keeps mViews and the
                // indicator children the same length.
                mViews.add(viewInfoLine);
            }
        }
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity is a plain view
        // comparison.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = mViews.get(position);
        // The same cached view is reused each time a page is instantiated; destroyItem detaches it
        // so it can be added again without already having a parent.
        container.addView(v);

        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * The adapter needs no scroll-state handling; only onPageSelected does any work.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        /*
         * Change the active dot in the indicator
         */
        LinearLayout viewPagerIndicator = (LinearLayout) mActivity.findViewById(com.rensavel.R.id.first_launch_view_indicator);
        // Each dot is set by its index. For example, with position 2 the third dot becomes visible
        // and dots 0 and 1 become GONE.
        int viewsCount = viewPagerIndicator.getChildCount();

        for (int i = 0; i < viewsCount; i++) {
            View v = viewPagerIndicator.getChildAt(i);

            if (i == position) {
                v.findViewById(com.rensavel.R.id.viewpager_indicator_current_active).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(com.rensavel.R.id.viewpager_indicator_current_active).setVisibility(View.GONE);
            }

        }
    }

}
