package com.rensavel.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.rensavel.R;
import com.rensavel.dialog.ProtectDialog;
import com.rensavel.fragments.HeaderBarFragment;

public class UIUtils {

	/**
	 * Guards showErrorDialog so only one error dialog is open at a time. It is cleared by the OK
	 * and cancel handlers and when the dialog's window goes, e.g. with its activity.
	 */
	private static boolean sAvailable = true;

	private static final int[] RATING_STARS = { R.drawable.rating_0, R.drawable.rating_1, R.drawable.rating_2, R.drawable.rating_3, R.drawable.rating_4, R.drawable.rating_5 };

	/**
	 * Show error dialog with an "OK" button. Only one dialog can be visible at time. 
	 * @param context context
	 * @param message dialog message
	 * @param title dialog title
	 * @param okButtonListener click listener which will be called after "OK" button pressed
	 */
	public static synchronized void showErrorDialog(final Context context, final String message, final String title, final DialogInterface.OnClickListener okButtonListener) {
		// A call made while a dialog is showing is dropped, not queued.
		if (sAvailable) {
			sAvailable = false;
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(message).setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int which) {
					if (okButtonListener != null) {
						okButtonListener.onClick(dialog, which);
					}
					sAvailable = true;
					dialog.dismiss();
				}

			}).setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(final DialogInterface dialog) {
					sAvailable = true;
					dialog.dismiss();
				}
			});

			// only set a title if one was given
			if ((title != null) && !title.equals("")) {
				builder.setTitle(title);
			}
			
			AlertDialog alert = builder.create();
			alert.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				public void onViewAttachedToWindow(View v) {
				}

				public void onViewDetachedFromWindow(View v) {
					sAvailable = true;
				}
			});
			alert.show();
		}
	}

	public static int getRatingStarImageIDForRating(final float rating) {
		// The rating is rounded to the nearest star image: 3.5 gives index 4. Only ratings from
		// -0.5 up to below 5.5 map to an index.
		return RATING_STARS[Math.round(rating)];
	}

	public static void hideMapListToggleButton(final Context context) {
		// context must be a FragmentActivity. Nothing happens if no fragment has this tag.
		HeaderBarFragment headerBarFragment = (HeaderBarFragment) ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag("HeaderBarFragment");
		if (headerBarFragment != null) {
			headerBarFragment.hideActionButton();
		}
	}

	/**
	 * Shows protect dialog after long tap on view.
	 * @param view Watched view.
	 * @param activity
	 */
	public static void addEnvironmentListener(final View view, final FragmentActivity activity) {

		final Runnable run = new Runnable() {

			@Override
			public void run() {
				ProtectDialog dialog = new ProtectDialog(activity);
				dialog.show();
			}
		};

		// The handler posts to the looper of the thread calling this method.
		final Handler handler = new Handler();
		
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(final View view, final MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Holding for 5000 ms shows the dialog. Releasing or cancelling earlier
					// removes the pending post.
					handler.postDelayed(run, 5000);
					break;
				case MotionEvent.ACTION_UP:
					handler.removeCallbacks(run);
					break;
				case MotionEvent.ACTION_CANCEL:
					handler.removeCallbacks(run);

					break;
				}
				// Every touch is consumed, so the view's own click and long-click handling never
				// run.
				return true;
			}
			
		});
	}
	
	
}
