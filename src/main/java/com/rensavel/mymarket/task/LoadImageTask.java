/*
 * Downloads an image from a URL in the background and puts it into an ImageView, either as a plain
 * bitmap or wrapped in a RoundImage drawable.
 */
package com.rensavel.mymarket.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.rensavel.mymarket.model.RoundImage;

import java.io.InputStream;
import java.net.URL;

public class LoadImageTask extends AsyncTask<String, String, Bitmap> {

	private final ImageView imageView;
	private final boolean roundImage;

	private Bitmap bitmap;
	
	/**
	 * 
	 * @param imageView
	 */
	public LoadImageTask(ImageView imageView) {
		
		this.imageView = imageView;
		this.roundImage = false;
	}
	
	/**
	 * 
	 * @param imageView
	 * @param roundImage
	 */
	public LoadImageTask(ImageView imageView, boolean roundImage) {
		
		this.imageView = imageView;
		this.roundImage = roundImage;
	}

	@Override
	protected Bitmap doInBackground(String... args) {
		try {
			
			// Only the first argument is used. A null array or null URL leaves the bitmap null,
			// and an empty array throws inside the try and is caught.
			if(args != null && args[0] != null) {	
				bitmap = BitmapFactory.decodeStream((InputStream) new URL(args[0]).getContent());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap image) {
		
		if (image != null) {
						
			if(roundImage) {
				
				RoundImage roundImage = new RoundImage(image);
				imageView.setImageDrawable(roundImage);
				
			} else {
				
				imageView.setImageBitmap(image);
			}
			

		} else {
			// Reached after any failure, including a stream that BitmapFactory cannot decode.
			Log.e("LoadImage", "image null");
		}
	}
}
