package com.rensavel.fragments.details;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.rensavel.R;

/**
 * Wraps one PopupWindow whose content is a vertical LinearLayout holding one container per added
 * view. The window is dismissed when its last container is removed.
 */
public class PopupHandler {

	private Context mContext;
	private PopupWindow mPopupWindow;
	public static final String TAG = PopupHandler.class.getSimpleName();
	
	/**
	 * Shared by every close image. It removes the container that holds the clicked image.
	 */
	private View.OnClickListener xListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			removePopupView(v);
		}
	};
	
	/* Constructor */
	public PopupHandler(Context context) {
		this.mContext = context;
		createPopup();
	}
	
	/* Private Methods */
	private void createPopup() {
		LinearLayout popupContent = new LinearLayout(mContext);
		popupContent.setLayoutParams(new ViewGroup.LayoutParams(
		        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		popupContent.setOrientation(LinearLayout.VERTICAL);
		
        mPopupWindow = new PopupWindow(popupContent);
        mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
	}
	
	/**
	 * This method adds simple views to popup.
	 * Activities can use this method in order to add more views to the same popup.
	 * Every view is wrapped in a popup container which is added to the popups content view.
	 * This method adds also OnClickListener to "x" image.
	 * @param contentView - The views that should be added to popup
	 */
	public void addPopupView(View contentView) {
		
		LinearLayout popupContentView = (LinearLayout) mPopupWindow.getContentView();
		LayoutInflater li = LayoutInflater.from(mContext);
		
		RelativeLayout popupContainer = (RelativeLayout) li.inflate(R.layout.popup_container, popupContentView, false);
		((ViewGroup) popupContainer.findViewById(R.id.content)).addView(contentView);
		
		ImageView xImage = (ImageView) popupContainer.findViewById(R.id.first_launch_close_image);
		xImage.setOnClickListener(xListener);
		// Brought to front so the close image draws above the content inside the RelativeLayout.
		xImage.bringToFront();
		
		popupContentView.addView(popupContainer);
	}
	
	/**
	 * This method removes the popup containing the given view from the popup window.
	 */
	public void removePopupView(View v) {
		
		LinearLayout popupContent = (LinearLayout) mPopupWindow.getContentView();
		View viewToDelete;

		// click in popups x image
		viewToDelete = ((View) v.getParent());
		if(viewToDelete.getParent() != popupContent) {
			
			// user clicked in some view inside the popup view
			viewToDelete = (View) viewToDelete.getParent();
		}
		
		if(viewToDelete.getParent() != popupContent) {
			
			// user clicked in some very nested view
			viewToDelete = (View) viewToDelete.getParent();
		}
		
		if(viewToDelete.getParent() == popupContent) {
			
			Log.d(TAG, "found popup view to delete!");
		}
		else {
		
			Log.d(TAG, "couldnt find popup view to delete!");
		}
		
		// remove popup!
		popupContent.removeView(viewToDelete);
		
		// Remaining containers only need a window update. An empty popup is dismissed instead.
		if(popupContent.getChildCount() > 0) {
			
			// we have remaining popups, so update our popup window!
			mPopupWindow.update();
		}
		else {
			
			// dismiss the popup window since there are no popups to show
			mPopupWindow.dismiss();
		}
	}
	
	/**
	 * Show the popup at the given location, if it has any content
	 */
	public void showAtLocation(View parent, int gravity, int x, int y) {
		
		// The window is shown only if at least one container is left after the empty ones are
		// removed.
		if(checkIfEveryPopupHasAContentView()) {
		
			mPopupWindow.showAtLocation(parent, gravity, x, y);
		}
	}
	
	/**
	 * this method ensures we don't show popups without content
	 * 
	 * @return true if we can show a popup, false otherwise!
	 */
	public boolean checkIfEveryPopupHasAContentView() {
		
		LinearLayout popupWindowContentView = (LinearLayout) mPopupWindow.getContentView();
		
		// check every popup if it has no content view!
		for(int i=0;i<popupWindowContentView.getChildCount();i++) {
			
			// get the popup view from the popup window
			RelativeLayout popupContainer = (RelativeLayout) popupWindowContentView.getChildAt(i);
			
			LinearLayout content = (LinearLayout)popupContainer.findViewById(R.id.content);
			// The content layout itself is passed, so the climb in removePopupView starts at its
			// parent.
			if(content.getChildCount() < 1) {
				
				// we found a popup without any contents - lets remove it NOW!
				removePopupView(content);
				// The next container has moved into this index.
				i--;
			}
		}
		
		return ((LinearLayout) mPopupWindow.getContentView()).getChildCount() > 0;
	}
	
	public void dismiss() {
		mPopupWindow.dismiss();
	}
}
