/*
 * Shows a swipeable run of detail pages for the current tab's items, with share, add-to-contacts,
 * previous and next buttons. The arguments give the source page and the starting index.
 * parseBundle then merges advertisements, a category banner and the channel items from the
 * application's current pages response into one array, dropping entries with external links and
 * shifting the start index to match. The pager adapter builds one detail fragment per array entry,
 * passing it a 1-based position, and keeps the live fragments in a shared list so that only the
 * visible page shows its popup. The array must exist before the adapter is set, because the
 * adapter's count and pages read it.
 */
package com.rensavel.fragments.details;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.crashlytics.android.Crashlytics;
import com.rensavel.RensavelApplication;
import com.rensavel.R;
import com.rensavel.analytics.AnalyticsFacade;
import com.rensavel.entity.ChannelInfo;
import com.rensavel.entity.Item;
import com.rensavel.entity.PagesResponse;
import com.rensavel.entity.PropertyList;
import com.rensavel.enums.PagesTypes;
import com.rensavel.listeners.OnSaveToContactListener;
import com.rensavel.listeners.OnViewChangedListener;
import com.rensavel.utils.PagesHelper;

import java.util.ArrayList;
import java.util.List;

public class DetailsFragmentViewPager extends Fragment implements OnSaveToContactListener, OnViewChangedListener {

    public static final String TAG = "DetailsViewPagerFragment";
    public static final String SOURCE_PAGE = "SOURCE_PAGE";
    public static final String PAGES_TYPE = "pages_type";
    public static final String CURRENT_DETAILS = "current_details";

    /**
     * Keeps one page on each side of the visible page created, so neighbouring fragments also stay
     * in mCurrentFragments.
     */
    private static final int OFF_SCREEN_PAGE_LIMIT = 1;
    /**
     * Offsets that swipe adds to the current pager index.
     */
    private static final int LEFT = -1;
    private static final int RIGHT = 1;

    private ViewHolder viewHolder;
    /**
     * Pages in pager order; index i is shown by the fragment whose getPosition() is i + 1.
     */
    private Item[] shortDescriptionsItemArray;
    private FromPage cameFrom;
    /**
     * Index of the page to open first, adjusted in parseBundle when entries are skipped.
     */
    private int currentDetails = 0;
    /**
     * Detail fragments the adapter has created and not yet destroyed; used to show the visible
     * page's popup and dismiss the rest.
     */
    private final List<DetailsFragmentBase> mCurrentFragments = new ArrayList<DetailsFragmentBase>();

    /**
     * The enums are stored by name so parseBundle can restore FromPage with valueOf, which throws
     * on a missing or unknown name.
     */
    public static Bundle createBundle(PagesTypes pageType, FromPage source, int selectedPosition) {
        Bundle bundle = new Bundle();

        bundle.putString(PAGES_TYPE, pageType.toString());
        bundle.putString(SOURCE_PAGE, source.toString());
        bundle.putInt(CURRENT_DETAILS, selectedPosition);

        return bundle;
    }

    /**
     * Builds shortDescriptionsItemArray in order: advertisements, then the category banner, then
     * the channel items. When an entry is skipped while currentDetails points past the entries
     * kept so far, currentDetails is lowered by one. Needs an attached activity because it reads
     * the application, and does nothing when arguments is null.
     */
    public void parseBundle(Bundle arguments) {
        if (arguments != null) {
            cameFrom = FromPage.valueOf(arguments.getString(SOURCE_PAGE));
            currentDetails = arguments.getInt(CURRENT_DETAILS, 0);

            ArrayList<Item> shortDescriptionsList = new ArrayList<Item>();
            PagesResponse resp = ((RensavelApplication) getActivity().getApplication()).getPagesResponseForCurrentTab();

            ChannelInfo channelInfo = null;
            if ((resp != null) && (resp.getChannel() != null)) {
                channelInfo = resp.getChannel().getChannelInfo();
            }
            if (channelInfo != null) {
                if (channelInfo.getMobsponAdvertisements() != null) {
                    shortDescriptionsList.addAll(channelInfo.getMobsponAdvertisements());
                }
                if (channelInfo.getCategoryBanner() != null) {
                    // A banner with an external link is not paged. For example, with two
                    // advertisements and currentDetails 3, skipping the banner makes it 2.
                    if (!PagesHelper.isExternalLink(channelInfo.getCategoryBanner().getLink())) {
                        shortDescriptionsList.add(channelInfo.getCategoryBanner());
                    } else {
                        if (currentDetails > channelInfo.getMobsponAdvertisements().size()) {
                            currentDetails--;
                        }
                    }
                }
            }
            // For offer lists, each item's first MYOFFERS entry decides inclusion. For example,
            // with one item kept so far and currentDetails 2, an external item lowers
            // currentDetails to 1.
            if (((RensavelApplication) getActivity().getApplication()).getCurrentPageType() == PagesTypes.OFFER_LIST) {
                int itemsCount = 0;
                for (Item item : resp.getChannel().getItems()) {
                    String adLink = item.getPropertyInfo(PropertyList.PropertyType.MYOFFERS).getMyOffers().get(0).getExternalLink();
                    if (!PagesHelper.isExternalLink(adLink)) {
                        shortDescriptionsList.add(item);
                        ++itemsCount;
                    } else {
                        if (currentDetails > itemsCount) {
                            currentDetails--;
                        }
                    }
                }
            } else {
                // Other page types keep every channel item.
                if ((resp != null) && (resp.getChannel() != null) && (resp.getChannel().getItems() != null)) {
                    shortDescriptionsList.addAll(resp.getChannel().getItems());
                }
            }
            // Sized to the list so toArray fills this array instead of allocating another.
            shortDescriptionsItemArray = new Item[shortDescriptionsList.size()];
            shortDescriptionsItemArray = shortDescriptionsList.toArray(shortDescriptionsItemArray);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_pager_details, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();

        // Must run before the adapter is set, since getCount and getItem read the array it builds.
        parseBundle(arguments);

        viewHolder = new ViewHolder();

        viewHolder.viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        viewHolder.viewPager.setOffscreenPageLimit(OFF_SCREEN_PAGE_LIMIT);
        viewHolder.screenSlidePagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
        viewHolder.viewPager.setAdapter(viewHolder.screenSlidePagerAdapter);
        // Jumps straight to the selected page without animation.
        viewHolder.viewPager.setCurrentItem(currentDetails, false);
        viewHolder.addToContactsButton = (ImageButton) view.findViewById(R.id.save_to_contacts_button);
        viewHolder.shareButton = (ImageButton) view.findViewById(R.id.share_button);
        viewHolder.nextButton = (ImageButton) view.findViewById(R.id.next_button);
        viewHolder.prevButton = (ImageButton) view.findViewById(R.id.prev_button);

        setOnClickListeners();
        setNavigationDrawerListener();
        // The listener is attached after the initial jump, so that jump is not reported to
        // onPageSelected.
        viewHolder.viewPager.setOnPageChangeListener(viewHolder.screenSlidePagerAdapter);
    }

    /**
     * Fragment positions are 1-based, hence the minus one; the visible page's fragment shows its
     * popup and every other live fragment dismisses its own.
     */
    private void showCurrentFragmentContent() {
        int currentItemPosition = viewHolder.viewPager.getCurrentItem();
        for (DetailsFragmentBase fragment : mCurrentFragments) {
            if (currentItemPosition == fragment.getPosition()-1) {
                fragment.showPopup();
            } else {
                fragment.dismissPopup();
            }
        }
    }

    private void sendAnalytics(int position) {
        Item item = shortDescriptionsItemArray[position];
        AnalyticsFacade.sendDetailsOpened(getActivity(), item, position, getFromPageAnalyticsRepresentation(cameFrom));
    }

    /**
     * Any value other than LIST maps to "map".
     */
    private String getFromPageAnalyticsRepresentation(FromPage fromPage) {
        return fromPage == FromPage.LIST?"list":"map";
    }

    public enum FromPage {
        LIST, MAP
    }

    /**
     * Receives a 1-based position. It stores the updated item and rebinds the buttons if that page
     * is visible, so the share listener, which captures its item, uses the new one. It then
     * repeats the popup choice 500 ms later on the looper of the calling thread.
     */
    @Override
    public void updateListener(final Item item, final int position) {
        shortDescriptionsItemArray[position-1] = item;
        // If the user is looking at the page that was just updated, the button listeners are
        // bound again
        if (viewHolder.viewPager.getCurrentItem() == position-1) {
            setOnClickListeners();

        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showCurrentFragmentContent();
            }
        }, 500);


    }

    @Override
    public void onViewStateChanged() {
        showCurrentFragmentContent();
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds a detail fragment for the application's current page type. It passes position +
         * 1, so fragments hold 1-based positions, and registers the fragment in mCurrentFragments.
         */
        @Override
        public Fragment getItem(int position) {
            DetailsFragmentBase fragment = null;
            PagesTypes pagesTypes = ((RensavelApplication)getActivity().getApplication()).getCurrentPageType();
            switch (pagesTypes) {
                case WHITE_PAGES:
                    fragment = new DetailsFragmentWhitePages();
                    break;
                case YELLOW_PAGES:
                    fragment = new DetailsFragmentYellowPages();
                    break;
                case OFFER_LIST:
                    fragment = new DetailsFragmentOfferPages();
                    break;
                default:
                    Log.e(TAG, "no fragment specified for page type!");
                    break;
            }
            fragment.setData(shortDescriptionsItemArray[position].getLink(), shortDescriptionsItemArray[position], position+1);
            fragment.setCameFrom(getFromPageAnalyticsRepresentation(cameFrom));
            mCurrentFragments.add(fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            for (DetailsFragmentBase fragment : mCurrentFragments) {
                if (fragment.getPosition()-1 == position) {
                    mCurrentFragments.remove(fragment);
                    break;
                }
            }
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return shortDescriptionsItemArray.length;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int lastIndex = shortDescriptionsItemArray.length - 1;

            viewHolder.nextButton.setEnabled(position < lastIndex);
            viewHolder.prevButton.setEnabled(position > 0);
        }

        @Override
        public void onPageSelected(int position) {
            viewHolder.shareButton.setOnClickListener(getShareOnclickListener());
            sendAnalytics(position);
        }
    }

    /**
     * Replaces the listener on the activity's drawer. Opening the drawer or starting to drag it
     * hides all popups, and closing it shows the visible page's popup again.
     */
    private void setNavigationDrawerListener() {
        DrawerLayout drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                dismissAllPopups();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                showCurrentFragmentContent();
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                if (DrawerLayout.STATE_DRAGGING == newState) {
                    dismissAllPopups();
                }
            }
        });
    }

    private void dismissAllPopups() {
        for (DetailsFragmentBase fragment : mCurrentFragments) {
            fragment.dismissPopup();
        }
    }

    /**
     * Next and prev move by one page. Add-to-contacts reads the current item at click time, while
     * share uses the item that is current when this runs.
     */
    private void setOnClickListeners() {
        viewHolder.shareButton.setOnClickListener(getShareOnclickListener());
        viewHolder.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipe(RIGHT);
            }
        });
        viewHolder.prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipe(LEFT);
            }
        });

        viewHolder.addToContactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PagesHelper.runAddToContacts(getActivity(), shortDescriptionsItemArray[viewHolder.viewPager.getCurrentItem()], viewHolder.viewPager.getCurrentItem());
            }
        });
    }

    /**
     * Clamps an index past the end to the last item and reports it to Crashlytics instead of
     * failing. For example, index 5 with 5 items uses index 4.
     */
    private View.OnClickListener getShareOnclickListener() {
        int position = viewHolder.viewPager.getCurrentItem();
        if (position >= shortDescriptionsItemArray.length) {
            position = shortDescriptionsItemArray.length - 1;

            Crashlytics.logException(new Exception("DetailsViewPagerFragment getShareOnclickListener, index out of bounds"));
        }

        Item item = shortDescriptionsItemArray[position];
        return PagesHelper.getShareOnClickListener(item, getActivity());
    }

    private class ViewHolder {
        public ScreenSlidePagerAdapter screenSlidePagerAdapter;
        public ViewPager viewPager;
        public ImageButton nextButton;
        public ImageButton prevButton;
        public ImageButton addToContactsButton;
        public ImageButton shareButton;
    }

    /**
     * Moves one page with animation; onPageScrolled disables the buttons that would step past
     * either end.
     */
    private void swipe(int swipeDirection) {
        int position = viewHolder.viewPager.getCurrentItem();
        viewHolder.viewPager.setCurrentItem(position + swipeDirection, true);
    }

}
