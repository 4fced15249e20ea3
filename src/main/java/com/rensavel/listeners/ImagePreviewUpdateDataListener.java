/*
 * Declares one callback that receives a photo list and a title.
 */
package com.rensavel.listeners;

import com.rensavel.entity.RensavelPhoto;

import java.util.List;

public interface ImagePreviewUpdateDataListener {
	void onUpdate(List<RensavelPhoto> photos, String title);
}
