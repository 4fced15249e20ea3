package com.rensavel.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.rensavel.R;

/**
 * The menu dialog listing the info, terms and help pages.
 */
public class SettingsDialogFragment extends DialogFragment {

	public static final String TAG = SettingsDialogFragment.class.getSimpleName();

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The entry index is the page number of InfoFragment: INFO, TERMS, HELP.
		String[] pages = { getString(R.string.imprint), getString(R.string.terms), getString(R.string.help) };
		return new AlertDialog.Builder(getActivity()).setItems(pages, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onSettingsClick(getActivity(), which);
			}
		}).create();
	}

	/**
	 * Shows page INFO (0), TERMS (1) or HELP (2) of InfoFragment, in the left pane on tablets and
	 * over the main container on phones. Back closes it.
	 */
	public static void onSettingsClick(FragmentActivity activity, int page) {
		Bundle arguments = new Bundle();
		arguments.putInt(InfoFragment.PAGE, page);
		InfoFragment fragment = new InfoFragment();
		fragment.setArguments(arguments);
		int containerId = activity.getResources().getBoolean(R.bool.isTablet) ? R.id.overlay_content_left
				: R.id.main_container;
		activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment, InfoFragment.TAG)
				.addToBackStack(InfoFragment.TAG).commit();
	}
}
