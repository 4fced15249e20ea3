/*
 * Shows the photos passed in its arguments as a swipeable gallery, with a title and caption that
 * follow the visible page. onViewCreated reads the arguments, finds the views, takes the image
 * loader from the application and then calls init, which gives the pager an ImageAdapter that is
 * also its page-change listener. The adapter builds one ImageView per page and loads the photo's
 * full image URL into it. It rewrites the shared title and description views whenever a page
 * becomes primary, and sends an image-clicked analytics event for each page selection. On tablets
 * the dialog uses a translucent theme with no title; on phones the root view takes every touch.
 */
package com.rensavel.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensavel.RensavelApplication;
import com.rensavel.R;
import com.rensavel.analytics.AnalyticsFacade;
import com.rensavel.entity.RensavelPhoto;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;
import java.util.List;

public class ImagePreviewFragment extends DialogFragment {

    private ViewHolder viewHolder;
    private ImageLoader imageLoader;
    private String title;
    private String detailsId;
    private List<RensavelPhoto> photos;
    private ImageAdapter adapter;

    /**
     * Index of the page to open first; it is 0 when the arguments do not hold CURRENT_LOCATION.
     */
    private int locationToShow;

    public static final String TITLE = "title";
    public static final String DESCRIPTION = "desctription";
    public static final String CURRENT_LOCATION = "location";
    public static final String PHOTOS = "photos";
    public static final String DETAILS_ID = "detailsId";
    public static final String TAG = "ImagePreviewFragment";

    /**
     * Caches the views found in onViewCreated; the adapter writes the title and caption through
     * it, so it must be filled before the pager gets its adapter.
     */
    private class ViewHolder {
        public TextView title;
        public TextView description;
        public ViewPager viewPager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle takes effect only before the dialog is created, so it runs here in onCreate;
        // phones keep the default style.
        if (getResources().getBoolean(R.bool.isTablet)) {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yd_images_preview, container, false);

        // Returning true consumes every touch that reaches the root on phones, so touches do not
        // pass on to views behind the preview.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment needs an arguments bundle; without one, the reads below fail.
        Bundle bundle = this.getArguments();
        title = bundle.getString(TITLE);
        detailsId = bundle.getString(DETAILS_ID);
        // PHOTOS must hold a RensavelPhoto[]. Arrays.asList throws NullPointerException on a missing
        // array and returns a fixed-size list backed by it.
        photos = Arrays.asList((RensavelPhoto[]) bundle.getSerializable(PHOTOS));
        locationToShow = bundle.getInt(CURRENT_LOCATION, 0);

        viewHolder = new ViewHolder();
        viewHolder.viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        viewHolder.title = (TextView) view.findViewById(R.id.title);
        viewHolder.description = (TextView) view.findViewById(R.id.description);

        // The loader is shared through the application object, so the application must be a
        // RensavelApplication.
        RensavelApplication application = (RensavelApplication) getActivity().getApplication();
        imageLoader = application.getImageLoader();

        init();
    }

    /**
     * Must run after viewHolder, photos, title and locationToShow are set, because the adapter and
     * the title view read them at once.
     */
    private void init() {
        adapter = new ImageAdapter(getActivity());
        viewHolder.viewPager.setAdapter(adapter);
        viewHolder.viewPager.setOnPageChangeListener(adapter);
        viewHolder.title.setText(title);
        // Moving to a different page calls onPageSelected, which already sends the click event; at
        // 0 or below nothing changes, so the event is sent directly instead, giving one event
        // either way.
        viewHolder.viewPager.setCurrentItem(locationToShow);
        if (locationToShow < 1) {
            AnalyticsFacade.sendImageClicked(getActivity(), detailsId);
        }
    }

    public class ImageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        private final Context mContext;

        public ImageAdapter(Context context) {
            mContext = context;
        }

        /**
         * The page count is the photo count; an empty array gives no pages.
         */
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the ImageView itself, so identity is enough.
            return view == object;
        }

        /**
         * The pager calls this each time a page becomes primary, so the title and caption always
         * match the visible photo.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

            RensavelPhoto photo = photos.get(position);

            // A photo with no name falls back to the fragment title with a blank caption, even if
            // it has a description.
            if (!TextUtils.isEmpty(photo.getName())) {
                viewHolder.title.setText(photo.getName());
                // With description D and originator O the caption is "D | Foto hochgeladen von:
                // O"; with only O it is "Foto hochgeladen von: O"; with only D it is "D".
                if (!TextUtils.isEmpty(photo.getDescription()) || !TextUtils.isEmpty(photo.getOriginator())) {
                    StringBuilder text = new StringBuilder();
                    if (!TextUtils.isEmpty(photo.getDescription())) {
                        text.append(photo.getDescription());
                    }
                    if (!TextUtils.isEmpty(photo.getOriginator())) {
                        text.append(!TextUtils.isEmpty(photo.getDescription()) ? " | " : "");
                        text.append("Foto hochgeladen von: ");
                        text.append(photo.getOriginator());
                    }
                    viewHolder.description.setText(text.toString());
                } else {
                    viewHolder.description.setText(null);
                }
            } else {
                viewHolder.title.setText(title);
                viewHolder.description.setText(null);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RensavelPhoto photo = photos.get(position);

            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, 0);

            // The loader fills the view later, so the page is returned and shown before its image
            // arrives.
            imageLoader.displayImage(photo.getFullImageUrl(), imageView);

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same ImageView that instantiateItem added and returned.
            container.removeView((ImageView) object);
        }

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Every page the user swipes to counts as one more image click for the same details
            // id.
            AnalyticsFacade.sendImageClicked(mContext, detailsId);
        }
    }
}
