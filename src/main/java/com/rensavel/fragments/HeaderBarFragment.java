/*
 * Drives the search header bar. It shows a one-line summary of the current search, colours the bar
 * by build environment or by page type, and opens SearchBarFragment as an overlay when tapped. It
 * also has an action button whose effect depends on the hosting activity. onCreate prepares the
 * colour, words and drawer listener, and onViewCreated binds the views, restores the text from
 * preferences and picks the icon. Searches come back through SearchBarActions, which update the
 * text and forward to the activity's listener, while activities call pagesChanged,
 * restoreActionButton and the progress methods from outside.
 */
package com.rensavel.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rensavel.RensavelApplication;
import com.rensavel.R;
import com.rensavel.activities.BranchesActivity;
import com.rensavel.activities.DetailsActivity;
import com.rensavel.activities.RensavelActivity;
import com.rensavel.activities.PagesTabActivity;
import com.rensavel.adapters.NavigationDrawerListAdapter;
import com.rensavel.analytics.AnalyticsFacade;
import com.rensavel.config.RensavelConfig;
import com.rensavel.enums.PagesTypes;
import com.rensavel.listeners.RensavelActionsListner;
import com.mapbox.MapboxActivity;

public class HeaderBarFragment extends Fragment implements SearchBarFragment.SearchBarActions{

    public static final String TAG = "HeaderBarFragment";

    /**
     * Preference keys that updateText reads; this class never writes them.
     */
    private static final String PREF_WHAT_SEARCH = "what_search";
    private static final String PREF_WHERE_SEARCH = "where_search";

    private View settingsV11;
    /**
     * Colour resource applied to the header. It is set by setBackgroudHeader, pagesChanged and
     * restoreActionButton.
     */
    private int mCurrentColor;
    /**
     * Not empty only in the Dev and Test environments, where it labels the header.
     */
    private String mCurrentEnvironementName;
    private View mHeaderConteiner;
    private EditText mSearchText;
    private ImageButton mActionButton;
    private ProgressBar mProgressBar;
    private RensavelActionsListner mListener;
    /**
     * Localised joining words, read in onCreate so they are ready before any view exists.
     */
    private String IN_STR;
    private String NEAR_STR;
    private View.OnClickListener mNavigationDrawerOnClickListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With true, the production colour defaults to main_yellow before the view exists;
        // onViewCreated recomputes it.
        setBackgroudHeader(true);
        NEAR_STR = getResources().getString(R.string.near);

        IN_STR = getResources().getString(R.string.in);

        // Built here because onCreateView attaches it to the drawer toggle.
        mNavigationDrawerOnClickListener = createNavigationDrawerClickListener();
    }

    /**
     * Static, so activities can refresh the icon without holding the fragment; nothing happens if
     * no fragment with TAG is added.
     */
    public static void refreshIcon(FragmentActivity activity) {
        HeaderBarFragment fragment = (HeaderBarFragment) activity
                .getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment != null) {
            fragment.setIcon();
        }
    }

    public void setSettingsOnClickListener(View.OnClickListener clickListener) {
        if (clickListener != null) {
            if (getView() != null) {
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.search_header, container, false);
        ImageButton navigationDrawerB = (ImageButton) v.findViewById(R.id.navigationdrawer_toggle);
        navigationDrawerB.setOnClickListener(mNavigationDrawerOnClickListener);
        return v;
    }

    private View.OnClickListener createNavigationDrawerClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the left drawer, then calls refresh on the drawer adapter only when it is
                // a NavigationDrawerListAdapter.
                DrawerLayout drawerLayout = (DrawerLayout)HeaderBarFragment.this.getActivity().findViewById(R.id.drawer_layout);
                drawerLayout.openDrawer(Gravity.LEFT);
                ListView navigationDrawer = (ListView)getActivity().findViewById(R.id.drawer);
                Adapter adapter = navigationDrawer.getAdapter();
                if(adapter!=null && adapter instanceof NavigationDrawerListAdapter)
                    ((NavigationDrawerListAdapter)adapter).refresh();
            }
        };
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        try {
            mListener = (RensavelActionsListner) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement RensavelActionsListner");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mHeaderConteiner = view.findViewById(R.id.header_conteiner);
        // Called with true, so in production any page colour set earlier by pagesChanged is reset
        // to main_yellow. In Dev it becomes header_green.
        setBackgroudHeader(true);
        mHeaderConteiner.setBackgroundResource(mCurrentColor);
        ((TextView) mHeaderConteiner.findViewById(R.id.environementName)).setText(mCurrentEnvironementName);

        mSearchText = (EditText) view.findViewById(R.id.search_text);
        mSearchText.setOnClickListener(openSearchBarClickListener);
        ImageView openSearchButton = (ImageView) view.findViewById(R.id.open_search_button);
        openSearchButton.setOnClickListener(openSearchBarClickListener);

        mActionButton = (ImageButton) view.findViewById(R.id.action_btn);
        mActionButton.setOnClickListener(mActionClickListener);
        updateText();
        setIcon();
    }

    /**
     * The icon depends on the host activity; for any other activity it is left as it was.
     */
    private void setIcon(){
        if(getActivity() instanceof PagesTabActivity) {
            mActionButton.setImageResource(R.drawable.map_icon_selector);
        }else if(getActivity() instanceof DetailsActivity){
            mActionButton.setImageResource(R.drawable.map_icon_selector);
            hideActionButton();
        }else if(getActivity() instanceof MapboxActivity){
            mActionButton.setImageResource(R.drawable.action_switch_to_tabs_selector);
            setActionButtonVisible();
        }
    }

    @Override
    public void onSearch(String what, Location bestLocation) {
        setSearchText(what, bestLocation);
        mListener.onSearchPerformed(what, bestLocation);
    }

    @Override
    public void onSearch(String what, String where) {
        setSearchText(what, where);
        mListener.onSearchPerformed(what, where);
    }

    /**
     * Takes the current page type's colour; setBackgroudHeader(false) keeps it in production but
     * overrides it in Dev and Test. Example: OFFER_LIST gives green_offer in production and
     * header_green in Dev. Before the view exists, only the field is updated.
     */
    public void pagesChanged(){
        RensavelApplication application = ((RensavelApplication) getActivity().getApplication());
        mCurrentColor = application.getCurrentPageType().getColorId();
        setBackgroudHeader(false);
        if (mHeaderConteiner != null) {
            mHeaderConteiner.setBackgroundResource(mCurrentColor);
            ((TextView) mHeaderConteiner.findViewById(R.id.environementName)).setText(mCurrentEnvironementName);
        }
    }

    /**
     * Returns the header to its start state: a visible map icon, the yellow colour unless in Dev
     * or Test, empty text and cleared search bar values. The view must already exist.
     */
    public void restoreActionButton(){
        mActionButton.setVisibility(View.VISIBLE);
        mActionButton.setImageResource(R.drawable.map_icon_selector);
        mCurrentColor = PagesTypes.YELLOW_PAGES.getColorId();
        setBackgroudHeader(false);
        mSearchText.setText("");
        restoreSearchBarFragment();
    }

    // Clears the what/where values of the search bar, if it exists
    private void restoreSearchBarFragment(){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fr = fragmentManager.findFragmentByTag(SearchBarFragment.TAG);
        if(fr!=null)
            ((SearchBarFragment)fr).clearValuesWhatAndWhere();
    }

    public void setActionButtonVisible(){
        mActionButton.setVisibility(View.VISIBLE);
    }

    public void hideActionButton(){
       mActionButton.setVisibility(View.GONE);
    }

    private final View.OnClickListener openSearchBarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            SearchBarFragment searchBarFragment = (SearchBarFragment) fm.findFragmentByTag(SearchBarFragment.TAG);
            // A detached search bar is reattached. Otherwise a new one is added to overlay_content
            // on the back stack, so Back closes it.
            if (searchBarFragment != null && searchBarFragment.isDetached()) {
                ft.attach(searchBarFragment);
            } else {
                searchBarFragment = new SearchBarFragment();
                ft.add(R.id.overlay_content, searchBarFragment, SearchBarFragment.TAG);
                ft.addToBackStack(SearchBarFragment.TAG);
            }
            ft.commit();
        }
    };
    private final View.OnClickListener mActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Activity activity = (HeaderBarFragment.this.getActivity());
            // RensavelActivity starts the map activity and hides the button, PagesTabActivity and
            // BranchesActivity ask the listener for the map, and MapboxActivity returns to the
            // tabs. For other activities nothing happens.
            if (activity instanceof RensavelActivity) {
                MapboxActivity.startActivity(getActivity());
                hideActionButton();
                mActionButton.setImageResource(R.drawable.action_switch_to_tabs_selector);
                AnalyticsFacade.sendOewaMap(getActivity());
            } else if (activity instanceof PagesTabActivity) {
                mListener.switchToMap();
                AnalyticsFacade.sendMap(getActivity(), "overview");
            } else if (activity instanceof MapboxActivity) {
                mListener.switchToTabs();
            }else if (activity instanceof BranchesActivity) {
                mListener.switchToMap();
            }
        }
    };

    public boolean isSystemVersionWithSoftMenu() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Example: what "pizza" and where "Rome" give "pizza" + " in " + "Rome" with the localised
     * IN_STR. An empty where gives just "pizza", and both empty give an empty field. Before the
     * view exists nothing is shown.
     */
    public void updateText() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());

        String whatSearch = settings.getString(PREF_WHAT_SEARCH, "");
        String whereSearch = settings.getString(PREF_WHERE_SEARCH, "");

        String searchText = whatSearch;
        if (!TextUtils.isEmpty(whereSearch)) {
          searchText +=" " + IN_STR + " " +whereSearch;
        }

        if (mSearchText != null) {
            mSearchText.setText(searchText);
        }

    }

    /**
     * Same format as updateText, but from the arguments instead of preferences; it needs the view
     * to exist.
     */
    public void setSearchText(String what, String where) {
        if (!TextUtils.isEmpty(where)) {
            mSearchText.setText(what + " " + IN_STR + " " + where);
        } else {
            mSearchText.setText(what);
        }
    }
    public void setSearchText(String what, Location bestLocation) {
        mSearchText.setText(what + " " + NEAR_STR + " " + getString(R.string.search_bar_location_default_text));
    }

    /**
     * Dev gives header_green and Test gives header_red, each with the environment name. Otherwise
     * the name is cleared, and the colour becomes main_yellow only when setColor is true, so false
     * keeps a colour chosen by the caller.
     */
    private void setBackgroudHeader(boolean setColor) {
        switch (RensavelConfig.getEnvironment()) {
            case Dev: {
                mCurrentColor = R.color.header_green;
                mCurrentEnvironementName = RensavelConfig.getEnvironment().toString();
                break;
            }
            case Test: {
                mCurrentColor = R.color.header_red;
                mCurrentEnvironementName = RensavelConfig.getEnvironment().toString();
                break;
            }
            default: {
                if (setColor) {
                    mCurrentColor = R.color.main_yellow;
                }
                mCurrentEnvironementName = "";
                break;
            }
        }
    }

    /**
     * Safe to call before the view exists; it then does nothing.
     */
    public void showProgress(){
        if(mProgressBar != null)
            mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress(){
        if(mProgressBar != null)
            mProgressBar.setVisibility(View.GONE);
    }
}
