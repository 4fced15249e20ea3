/*
 * Shows a no-result screen in the main container, or a "did you mean" dialog that lists the titles
 * of the city list response held by the application so the user can pick one as the search
 * location. runNoSearchResult builds the fragment with its arguments and adds it on the back
 * stack. onCreateView reads those arguments, and onAttach keeps either the phone or the tablet
 * listener. onViewCreated then either opens the dialog or sends the no-result analytics event.
 * Picking an entry starts a new search through the listener that was kept, then dismisses the
 * dialog and pops the back stack; on tablets the fragment can also be hidden and shown again.
 */
package com.rensavel.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.rensavel.RensavelApplication;
import com.rensavel.R;
import com.rensavel.analytics.AnalyticsFacade;
import com.rensavel.entity.PagesResponse;
import com.rensavel.listeners.RensavelActionsListner;
import com.rensavel.listeners.tablet.ExpandListener;
import com.rensavel.listeners.tablet.RensavelTabletActionsListner;
import com.rensavel.utils.Utils;
import com.mapbox.MapboxFragmentAbstract;

public class AmbiguityFragment extends Fragment implements ExpandListener {

    public static final String TAG = AmbiguityFragment.class.getSimpleName();

    public static final String TEXT_TO_DISPLAY = "text_to_display";
    public static final String MESSAGE = "message";

    /**
     * String resource to display. Its value also decides in onViewCreated whether the dialog path
     * or the analytics path is taken.
     */
    private int text;
    /**
     * Free text that, when not empty, is shown instead of the resource text.
     */
    private String message;

    /**
     * Onlyone of these two listeners is set by onAttach, depending on which interface the activity
     * implements; the other stays null.
     */
    private RensavelActionsListner rensavelActionsListner;
    private RensavelTabletActionsListner rensavelTabletActionsListner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Default for the case with no arguments at all. getInt returns 0 for a missing key, so
        // the check below also covers a Bundle without TEXT_TO_DISPLAY.
        text = R.string.no_matches_were_found;
        if (arguments != null) {
            text = arguments.getInt(TEXT_TO_DISPLAY);
            message = arguments.getString(MESSAGE);
        }
        if (text == 0){
            text = R.string.no_matches_were_found;
        }
        View view = inflater.inflate(R.layout.list_ambiguity, container, false);
        TextView textToDisplay = (TextView) view.findViewById(android.R.id.text1);
        // A message always wins. Without one, tablets leave the text view as the layout defines
        // it, and only phones get the resource text.
        if (!TextUtils.isEmpty(message)){
            textToDisplay.setText(message);
        } else {
            if (!getResources().getBoolean(R.bool.isTablet)) {
                textToDisplay.setText(text);
            }
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        if (RensavelActionsListner.class.isInstance(activity)) {
            rensavelActionsListner = (RensavelActionsListner) activity;
            // A phone activity is asked to dismiss its dialog as soon as this fragment attaches.
            rensavelActionsListner.dismissDialog();
        } else if (RensavelTabletActionsListner.class.isInstance(activity)) {
            rensavelTabletActionsListner = (RensavelTabletActionsListner) activity;
        } else {
            throw new IllegalArgumentException("Activity should implement RensavelActionsListner");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tablet only: the expand box is kept unchecked, and clicking it hides this fragment
        // through onContract.
        if (this.getResources().getBoolean(R.bool.isTablet)) {
            MapboxFragmentAbstract.getMapboxFragment(getActivity());
            final CheckBox button  = (CheckBox) view.findViewById(R.id.expandButton);
            button.setChecked(false);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    button.setChecked(false);
                    onContract();
                }
            });
        }
        // Example: runNoSearchResult passes no_search_result, which differs from the default, so
        // this branch runs and opens the dialog if a response exists, and does nothing otherwise.
        // Only the default text sends the no-result event.
        if (text != R.string.no_matches_were_found) {
            RensavelApplication app = ((RensavelApplication) getActivity().getApplication());
            PagesResponse response = app.getCityListResponse();
            if (response != null) {
                // After a rotation the system has restored the dialog without its response and
                // listeners; it gets them again here instead of a second dialog being shown.
                ListFragmentDialog restored = (ListFragmentDialog) getChildFragmentManager().findFragmentByTag(TAG);
                ListFragmentDialog newFragment = restored != null ? restored : new ListFragmentDialog();
                newFragment.setResponse(response);
                // The two setter overloads are chosen by the static type of the argument, so each
                // call sets exactly one listener field of the dialog.
                if (getResources().getBoolean(R.bool.isTablet)) {
                    newFragment.setRensavelActionsListner(rensavelTabletActionsListner);
                } else {
                    newFragment.setRensavelActionsListner(rensavelActionsListner);
                }
                if (restored == null) {
                    newFragment.show(getChildFragmentManager(), TAG);
                }
            }
        }else{
            AnalyticsFacade.sendNoResult(getActivity());
        }
    }

    @Override
    public void onExpand() {
        // Relies on the tablet listener, which onAttach sets only when the activity is not a phone
        // listener.
        getActivity().getSupportFragmentManager().beginTransaction().show(this).commit();
        rensavelTabletActionsListner.hideExpandButton();
    }

    @Override
    public void onContract() {

        getActivity().getSupportFragmentManager().beginTransaction().hide(this).commit();
        rensavelTabletActionsListner.showExpandButton();
    }

    /**
     * Same screen with no custom message, so the no_search_result resource text is used.
     */
    public final static void runNoSearchResult(FragmentManager fragmentManager) {
        runNoSearchResult(fragmentManager, null);
    }

    public final static void runNoSearchResult(FragmentManager fragmentManager, String message) {
        Fragment ambiguityFragment = new AmbiguityFragment();
        Bundle args = new Bundle();
        args.putInt(AmbiguityFragment.TEXT_TO_DISPLAY, R.string.no_search_result);
        args.putString(MESSAGE, message);
        ambiguityFragment.setArguments(args);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Added rather than replaced, and put on the back stack, so Back or the dialog's
        // popBackStack removes it again.
        transaction.add(R.id.main_container, ambiguityFragment, AmbiguityFragment.TAG);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * The response and the listeners must be set before show(), because onCreate reads them. A
     * dialog the system restores gets them from AmbiguityFragment.onViewCreated.
     */
    public static class ListFragmentDialog extends DialogFragment {

        /**
         * Read in the dialog's onCreate to build the list; it must not be null by then.
         */
        private PagesResponse response;

        private RensavelActionsListner rensavelActionsListner;
        private RensavelTabletActionsListner rensavelTabletActionsListner;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = new Dialog(this.getActivity()) {
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    this.setContentView(R.layout.did_you_mean_dialog);
                    // Titles are copied in item order, so a list position is also an index into
                    // items. An empty item list gives an empty dialog list.
                    final String[] items = new String[response.getChannel().getItems().size()];
                    for (int i=0; i<response.getChannel().getItems().size(); i++){
                        items[i] = response.getChannel().getItems().get(i).getTitle();
                    }
                    ListView modeList = (ListView) this.findViewById(android.R.id.list);
                    ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.did_you_mean_dialog_item, android.R.id.text1, items);
                    modeList.setAdapter(modeAdapter);
                    modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                            String item = items[position];
                            // On tablets the picked title becomes the "where" value and the
                            // listener runs the search. On phones it is saved with the current
                            // "what", and the search is performed with the saved "what" and the
                            // picked title.
                            if (getResources().getBoolean(R.bool.isTablet)) {
                                rensavelTabletActionsListner.setWhereSearch(item);
                                rensavelTabletActionsListner.onSearch();
                            } else {
                                Utils.saveSearchedWhatAndWhere(getActivity(), item);
                                rensavelActionsListner.onSearchPerformed(Utils.getSearchedWhat(getActivity()), item);
                            }
                            dismiss();
                            // Pops the activity's top back-stack entry, which is the one that
                            // added this screen when it came from runNoSearchResult.
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    });
                }
            };
            return dialog;
        }

        public void setResponse(PagesResponse response) {
            this.response = response;
        }

        /**
         * Overloads differ only by parameter type; the phone listener version is used on phones.
         */
        public void setRensavelActionsListner(RensavelActionsListner rensavelActionsListner) {
            this.rensavelActionsListner = rensavelActionsListner;
        }

        public void setRensavelActionsListner(RensavelTabletActionsListner rensavelTabletActionsListner) {
            this.rensavelTabletActionsListner = rensavelTabletActionsListner;
        }
    }

}
