/*
 * Shows one of three HTML pages from the app's raw resources in a WebView, chosen by the PAGE
 * argument (INFO, TERMS or HELP), and sends the matching analytics event. On tablets it also shows
 * a header with the page name and wires a close button that removes this fragment and pops the
 * back stack.
 */
package com.rensavel.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.rensavel.R;
import com.rensavel.analytics.AnalyticsFacade;
import com.rensavel.utils.UIUtils;

public class InfoFragment extends Fragment {

    public static final String PAGE = "page";
    public static final String TAG = InfoFragment.class.getSimpleName();

    public static final int INFO = 0;
    public static final int TERMS = 1;
    public static final int HELP = 2;

    public InfoFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.info_fragment, container, false);

        WebView infoWV = (WebView) v.findViewById(R.id.info_site);

        Bundle args = getArguments();
        // The header stays empty for INFO, for unknown PAGE values and when there are no
        // arguments; the last two load nothing into the WebView.
        String headerText = "";
        if (args != null) {
            // getInt returns 0 for a missing key, so a bundle without PAGE shows the INFO page.
            switch (args.getInt(PAGE)) {
                case INFO:
                    infoWV.loadUrl("file:///android_res/raw/info.html");
                    AnalyticsFacade.sendInfo(getActivity());
                    break;
                case TERMS:
                    headerText = getString(R.string.terms);
                    infoWV.loadUrl("file:///android_res/raw/terms.html");
                    AnalyticsFacade.sendTermsAndContions(getActivity());
                    break;
                case HELP:
                    headerText = getString(R.string.help);
                    infoWV.loadUrl("file:///android_res/raw/help.html");
                    AnalyticsFacade.sendHelp(getActivity());
                    break;
            }
        }
        if (v.getContext().getResources().getBoolean(R.bool.isTablet)) {
            Button closeButton = (Button) v.findViewById(R.id.showHideSubview);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes this fragment and then pops the top back-stack entry, so both the
                    // fragment and the transaction that showed it are undone.
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(InfoFragment.this);
                    transaction.commit();
                    fragmentManager.popBackStack();
                }
            });
        }
        
        // The header view is looked up only on tablets; on phones header text is computed but not
        // shown.
        if (getResources().getBoolean(R.bool.isTablet)) {
            TextView headerTextView = (TextView) v.findViewById(R.id.headerText);
            headerTextView.setText(headerText);
            UIUtils.addEnvironmentListener(headerTextView, getActivity());
        }

        return v;
    }
}
