/*
 * Builds modal progress dialogs over a darkened background. The three overloads chain, and each
 * one adds one setting to the previous form.
 */
package com.rensavel.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.TextView;

import com.rensavel.R;

/**
 * Simple dialog with dimmed background
 */
public class DimProgressDialog {

	private DimProgressDialog(){};

	public static Dialog newInstance(final Context context){
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		// FLAG_DIM_BEHIND must be set for the 0.7 dimAmount to darken the screen behind the
		// dialog.
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount=0.7f;
		dialog.getWindow().setAttributes(lp);
		dialog.setContentView(R.layout.progress_view);
		// The dialog is not cancelable by default; only the three-argument form changes this.
		dialog.setCancelable(false);
		
		return dialog;
	}
	
	public static Dialog newInstance(final Context context, final String infoMessage){
		final Dialog dialog = newInstance(context);
		// The progress_view layout must contain progressbarMessage, otherwise text is null here.
		TextView text = (TextView)dialog.findViewById(R.id.progressbarMessage);
		text.setText(infoMessage);
		return dialog;
	}
	
	public static Dialog newInstance(final Context context, final String infoMessage, boolean cancelable){
		final Dialog dialog = newInstance(context, infoMessage);
		dialog.setCancelable(cancelable);
		return dialog;
	}
}
