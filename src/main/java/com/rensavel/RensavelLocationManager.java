/*
 * Tracks device location through Android's LocationManager. Registering the first
 * RensavelLocationListener starts GPS and network updates, and removing the last one stops them.
 * Each provider callback stores its fix as that provider's best location and forwards it to the
 * registered listeners. getLastSuitableLocation merges each provider's last known fix into those
 * stored bests, picks the newer of the two by fix time, and caches it in mLastLocation. It then
 * returns that location directly or hands it to a RensavelLocationRequest callback. The distance
 * helpers are static and use no instance state.
 */
package com.rensavel;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.rensavel.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps one GPS and one network update listener running while at least one RensavelLocationListener
 * is registered, and passes every raw fix from either provider to all registered listeners.
 */
public class RensavelLocationManager {

	/**
	 * Error codes for RensavelLocationRequest.locationRequestFail. PROVIDERS_DISABLED is also used
	 * when location permission is missing.
	 */
	public static final int PROVIDERS_DISABLED = 2;
	/**
	 * Reported when providers are usable but neither a stored best nor a last known fix exists for
	 * either provider.
	 */
	public static final int LOCATION_NULL = 3;
	
	public static final int TWO_MINUTES = 1000 * 60 * 2;
	
	/**
	 * Becomes true whenever startListenLocation runs, whether or not location permission let the
	 * update requests go through.
	 */
	private boolean isLocationListenersEnabled = false;
	
	/**
	 * Duplicates are allowed because add does not check for them. Start and stop are tied to the
	 * list size going from 0 to 1 and back to empty.
	 */
	List<RensavelLocationListener> mLocationListenerList  = new LinkedList<RensavelLocationListener>();
	/**
	 * Latest fix per provider, from the callbacks or from a better last known fix. mLastLocation
	 * holds the last choice and is returned as is when a lookup cannot run.
	 */
	private Location mBestNetworkLocation;
	private Location mBestGPSLocation;
	private Location mLastLocation;
	public interface RensavelLocationListener{
		public void onLocationChanged(Location location);
	}
	
	public interface RensavelLocationRequest{
		public void locationRequestSuccess(Location location);
		public void locationRequestFail(int errorCode);
	}
	
	public void registerLocationListener(RensavelLocationListener listener, Context applicationContext)
	{
		
		// A null listener is ignored, so it neither counts toward the size check nor starts
		// updates.
		if(listener !=null){
			mLocationListenerList.add(listener);
			// first registered listener starts the location updates
			if(mLocationListenerList.size() == 1){
				startListenLocation(applicationContext);
			}
		}
	}
	public void unregisterLocationListener(RensavelLocationListener listener, Context applicationContext)
	{
		// Wrapping the listener in a list makes removeAll drop every copy of it, where remove
		// would drop only the first. Unregistering a listener that was never added still calls
		// stop if the list is empty.
		List<RensavelLocationListener> list = new ArrayList<RensavelLocationListener>();
		list.add(listener);
		mLocationListenerList.removeAll(list);
		if(mLocationListenerList.isEmpty()){
			stopListenLocation(applicationContext);
		}
		
	}
	
	private LocationListener mNetworkLocationListener = new LocationListener() {
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
		
		@Override
		public void onProviderEnabled(String provider) {
		}
		
		@Override
		public void onProviderDisabled(String provider) {
		}
		
		@Override
		public void onLocationChanged(Location location) {
			// Overwrites the stored network best with each new fix, with no quality comparison.
			// The GPS callback below does the same for GPS.
			mBestNetworkLocation = location;
			for(RensavelLocationListener listener:mLocationListenerList){
				if(listener!=null)listener.onLocationChanged(location);
			}
			Log.d("Pelkin", "mNetworkLocationListener onLocationChanged");
			
		}
	};
	
private LocationListener mGPSLocationListener = new LocationListener() {
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
		
		@Override
		public void onProviderEnabled(String provider) {
		}
		
		@Override
		public void onProviderDisabled(String provider) {
		}
		
		@Override
		public void onLocationChanged(Location location) {
			mBestGPSLocation = location;
			for(RensavelLocationListener listener:mLocationListenerList){
				if(listener!=null)listener.onLocationChanged(location);
			}
			Log.d("Pelkin", "mGPSLocationListener onLocationChanged");
		}
	};
	
	private void startListenLocation(Context context){
		Log.d("Pelkin", "startListenLocation");
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if(Utils.hasLocationPermission(context)){
			// Both providers use a 60000 ms minimum interval and 0 m minimum distance. This
			// overload delivers callbacks on the calling thread's Looper, so it must be called
			// from a Looper thread such as the main thread.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 0, mGPSLocationListener);
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 0, mNetworkLocationListener);
		}
		isLocationListenersEnabled = true;
	}
	
	private void stopListenLocation(Context context){
		Log.d("Pelkin", "stopListenLocation");
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if(Utils.hasLocationPermission(context)){
			locationManager.removeUpdates(mGPSLocationListener);
			locationManager.removeUpdates(mNetworkLocationListener);
		}
		isLocationListenersEnabled = false;
	}
	
	/**
	 * Returns the cached mLastLocation unchanged, possibly null, when context is null, both
	 * providers are off, or permission is missing.
	 */
	public Location getLastSuitableLocation(Context context){
		if(context != null && (!needEnableProviders(context)) && Utils.hasLocationPermission(context)){
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location suitableLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			// isBetterLocation decides whether the provider's last known fix replaces the stored
			// best. The same check follows for GPS.
			mBestNetworkLocation = Utils.isBetterLocation(suitableLocation, mBestNetworkLocation) == true ? suitableLocation : mBestNetworkLocation;
			suitableLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			mBestGPSLocation = Utils.isBetterLocation(suitableLocation, mBestGPSLocation) == true ? suitableLocation : mBestGPSLocation;
			if(mBestNetworkLocation != null && mBestGPSLocation != null){
				// Example: a network fix at time 1000 and a GPS fix at 900 give a positive
				// difference, so network wins. Equal times pick GPS.
				boolean bestNetwork = mBestNetworkLocation.getTime() - mBestGPSLocation.getTime() > 0 ? true : false;
				mLastLocation = bestNetwork ? mBestNetworkLocation : mBestGPSLocation;
			}
			else if(mBestNetworkLocation != null){
				mLastLocation = mBestNetworkLocation;
			}
			else if(mBestGPSLocation != null){
				mLastLocation = mBestGPSLocation;
			}
			 
			// If both bests are still null, mLastLocation keeps whatever was chosen on an earlier
			// call.
			return mLastLocation;
		}
		else{
			return mLastLocation;
		}
	}
	
	/**
	 * Does nothing when the callback or context is null. Otherwise it calls exactly one of success
	 * or fail, synchronously. Unlike the returning form, two null bests give LOCATION_NULL rather
	 * than the earlier cached location.
	 */
	public void getLastSuitableLocation(Context context, RensavelLocationRequest locationRequestListener){
		
		if(locationRequestListener!= null && context != null){
			if(needEnableProviders(context) || (!Utils.hasLocationPermission(context))){
				locationRequestListener.locationRequestFail(PROVIDERS_DISABLED);
			}
			else{
				LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				Location suitableLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				mBestNetworkLocation = Utils.isBetterLocation(suitableLocation, mBestNetworkLocation) == true ? suitableLocation : mBestNetworkLocation;
				suitableLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				mBestGPSLocation = Utils.isBetterLocation(suitableLocation, mBestGPSLocation) == true ? suitableLocation : mBestGPSLocation;
				if(mBestNetworkLocation != null && mBestGPSLocation != null){
					boolean bestNetwork = mBestNetworkLocation.getTime() - mBestGPSLocation.getTime() > 0 ? true : false;
					mLastLocation = bestNetwork ? mBestNetworkLocation : mBestGPSLocation;
					locationRequestListener.locationRequestSuccess(mLastLocation);
				}
				else if(mBestNetworkLocation != null){
					mLastLocation = mBestNetworkLocation;
					locationRequestListener.locationRequestSuccess(mLastLocation);
				}
				else if(mBestGPSLocation != null){
					mLastLocation = mBestGPSLocation;
					locationRequestListener.locationRequestSuccess(mLastLocation);
				}
				else{
					locationRequestListener.locationRequestFail(LOCATION_NULL);
				}
			}
			
		}
	}
	
	/**
	 * Returns true only when both providers report disabled. A SecurityException or
	 * IllegalArgumentException from either check counts that provider as disabled.
	 */
	private boolean needEnableProviders(Context context){
		boolean gpsEnabled = false;
		boolean networkEnabled = false;
		LocationManager locationManager = (LocationManager)
				context.getSystemService(Context.LOCATION_SERVICE);
		try {
			gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch(SecurityException ex) {}
		catch (IllegalArgumentException e) {
		}
		try {
			networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch(SecurityException ex) {}
		catch (IllegalArgumentException e) {
		}
		
		if (!gpsEnabled && !networkEnabled) {
			return true;
		}
		return false;
	}
	
	public boolean isLocationListenersEnabled() {
		return isLocationListenersEnabled;
	}
	
	/**
	 * Distance in meters from Location.distanceBetween. A null argument yields 0, the same value
	 * two identical points give.
	 */
	public static float getDistanceBetween(Location startLoc, Location endPos) {
		if(startLoc != null && endPos != null){
			float results[] = new float[1];
			Location.distanceBetween(startLoc.getLatitude(), startLoc.getLongitude(), endPos.getLatitude(), endPos.getLongitude(), results);
			return results[0];
		}
		else{
			return 0;
		}
	}
	
	/**
	 * Same computation from raw coordinates, with no null handling needed.
	 */
	public static float getDistanceBetween(double startLat, double startLon, double endLat, double endLon) {
		
			float results[] = new float[1];
			Location.distanceBetween(startLat, startLon, endLat, endLon, results);
			return results[0];
	}
}
