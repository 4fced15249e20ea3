/*
 * Inflates the start screen and wires two taps: the search field opens the application's search
 * bar, and the caller-ID hint starts CIASettingsActivity. The hint is shown only when the caller
 * asks for it and the preference is off.
 */
package com.rensavel.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rensavel.RensavelApplication;
import com.rensavel.R;
import com.rensavel.activities.CIASettingsActivity;

/**
 * Start screen below the header: a search field that opens the search bar and, when the
 * "showActivateCIAInfo" argument is true and caller-ID is off, a hint that opens its settings.
 */
public class StartScreenFragment extends Fragment {

	public static final String TAG = StartScreenFragment.class.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.start_screen, container, false);

		view.findViewById(R.id.start_search_field).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((RensavelApplication) getActivity().getApplication()).openSearchBar(getActivity());
			}
		});

		View ciaInfo = view.findViewById(R.id.start_cia_info);
		// Missing arguments count as false, so the hint stays hidden.
		boolean showActivateCIAInfo = getArguments() != null && getArguments().getBoolean("showActivateCIAInfo");
		// The preference defaults to true, so the hint appears only once pref_cia_globaly has been
		// stored as false.
		boolean ciaEnabled = PreferenceManager.getDefaultSharedPreferences(getActivity())
				.getBoolean("pref_cia_globaly", true);
		ciaInfo.setVisibility(showActivateCIAInfo && !ciaEnabled ? View.VISIBLE : View.GONE);
		// The listener is set even when the hint is GONE and cannot be tapped.
		ciaInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), CIASettingsActivity.class));
			}
		});
		return view;
	}
}
