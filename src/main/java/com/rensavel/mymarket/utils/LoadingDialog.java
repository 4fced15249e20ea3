/*
 * Creates full-window loading dialogs: translucent theme without title, the screen behind dimmed
 * to 0.7, the loading layout as content, and no cancelling unless the three-argument overload says
 * otherwise.
 */
package com.rensavel.mymarket.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import com.rensavel.mymarket.R;

public class LoadingDialog {
	
	private LoadingDialog() {
	}

	public static Dialog newInstance(Context context) {
        
		Dialog dialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
	    lp.dimAmount=0.7f;
	    dialog.getWindow().setAttributes(lp);

		dialog.setContentView(R.layout.loading);
		dialog.setCancelable(false);

		return dialog;
	}
	
	public static Dialog newInstance(Context context,String infoMessage) {
        
		// Delegates to the one-argument version, producing the same dialog.
		return newInstance(context);
	}
	
	public static Dialog newInstance(Context context,String infoMessage, boolean cancelable) {
        
		Dialog dialog = newInstance(context,infoMessage);
		// Overrides the non-cancelable default set by newInstance(Context).
		dialog.setCancelable(cancelable);

		return dialog;
	}

}
