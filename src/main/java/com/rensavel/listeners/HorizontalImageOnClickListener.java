/*
 * When a thumbnail is clicked, opens an ImagePreviewFragment. Its arguments hold the whole photo
 * list, a title, a details id and the clicked index. On tablets the fragment is shown as a dialog;
 * on phones it is added to main_container with a back-stack entry, so back closes it. Both paths
 * use the tag "ImagePreviewFragment".
 */
package com.rensavel.listeners;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.rensavel.R;
import com.rensavel.entity.RensavelPhoto;
import com.rensavel.fragments.ImagePreviewFragment;

import java.util.List;

/***
 * Listener for horizontal list of images
 */
public class HorizontalImageOnClickListener implements View.OnClickListener {
	private final FragmentActivity activity;
	private final List<RensavelPhoto> photos;
	private final String title;
	private final String detailsId;

	/***
	 * Constructor
	 * 
	 * @param activity
	 *            - the activity
	 * @param photos
	 *            - the photos
	 * @param title
	 *            - the title
	 * @param detailsId
	 *            - the details id
	 */
	public HorizontalImageOnClickListener(final FragmentActivity activity,
			final List<RensavelPhoto> photos, final String title,
			final String detailsId) {
		this.activity = activity;
		this.photos = photos;
		this.title = title;
		this.detailsId = detailsId;
	}

	@Override
	public void onClick(View view) {

		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		// Each thumbnail's tag must hold its Integer index into photos; a null or non-Integer tag
		// fails here.
		int currentViewPosition = (Integer) view.getTag();
		ImagePreviewFragment dialogFragment = new ImagePreviewFragment();
		Bundle bundle = new Bundle();
		// The list is copied into an array so that the whole set can go into the Bundle through
		// putSerializable under "photos".
		RensavelPhoto[] temp = new RensavelPhoto[photos.size()];
		for (int i = 0; i < temp.length; i++) {
			temp[i] = photos.get(i);
		}
		bundle.putSerializable("photos", temp);
		bundle.putString("title", title);
		bundle.putString("detailsId", detailsId);
		bundle.putInt("location", currentViewPosition);
		dialogFragment.setArguments(bundle);
		boolean isTablet = activity.getResources().getBoolean(R.bool.isTablet);
		if (isTablet) {
			dialogFragment.show(fragmentManager, "ImagePreviewFragment");

		} else {
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.add(R.id.main_container, dialogFragment,
					"ImagePreviewFragment");
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}
	}

}
