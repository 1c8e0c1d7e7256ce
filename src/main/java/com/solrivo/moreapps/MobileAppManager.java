package com.solrivo.moreapps;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class takes care of downloading the list of apps and holds it in
 * memory for better performance.
 * 
 * To use just create instance of the class then run
 * MobileAppManager.getMobileApps();
 */
public class MobileAppManager {
	// URL to get JSON Object
	private String url = "http://apps.example/apps.json";

	// JSON Node names
	private static final String TAG_APPS = "apps";
	private static final String TAG_PACKAGE = "package";
	private static final String TAG_NAME = "name";
	private static final String TAG_DESCRIPTION = "description";
	private static final String TAG_IMAGE = "image";

	// Log tag
	private static final String TAG = "MobileAppManager";
	private static final int DEFAULT_APPS_EXPIRATION_DAYS = 10;

	// List of AppsToLoadOnMainScreen
	private List<MobileApp> mobileApps = new ArrayList<MobileApp>();
	private Context context;
	private MemoryStorage memoryStorage;
	private Network network;
	private OnAppDownloadFinishedListener listener;
	private String language = "en";
	public static AppDownloader appDownloader;
	private Set<String> blackList;
	private int appsExpirationDays;

	public MobileAppManager(Context context) {
		this.context = context;
		this.memoryStorage = MemoryStorage.getInstance(context);
		this.network = new Network();

		language = Locale.getDefault().getLanguage();

		try{
			appsExpirationDays = Integer.valueOf(getStringResourceByName("moreAppsExpirationDays", DEFAULT_APPS_EXPIRATION_DAYS + ""));
		} catch (NumberFormatException e){
			appsExpirationDays = DEFAULT_APPS_EXPIRATION_DAYS;
		}

	}

	/**
	 * Just call this method to download the list of apps to show on the main
	 * Screen
	 */
	public void downloadAppList() {
		Log.d(TAG, "downloadAppList START without");
		downloadAppList(null);
	}

	public void downloadAppList(OnAppDownloadFinishedListener listener) {
		if (appDownloader != null
				&& appDownloader.getStatus() != AsyncTask.Status.FINISHED) {
			Log.d(TAG, "downloadAppList is still RUNNING!");
		} else {

			// this means if its expired and try to load from internet
			if (memoryStorage.isAppListExpired(appsExpirationDays)) {
				memoryStorage.clearMobileAppsCashe();
			}

			Log.d(TAG, "downloadAppList START with Listener");
			this.listener = listener;
			// if apps already loaded, than do nothing
			if (memoryStorage.isAppListSet()) {
				this.mobileApps = memoryStorage.getApps();
				if (mobileApps.size() > 0) {
					Log.d(TAG, "Mobile Aps already stored: " + mobileApps.size());
					return;
				}
			}
			if (Network.isOnline(context)) {
				appDownloader = new AppDownloader();
				Log.d(TAG, "appDownloader.execute()");
				appDownloader.execute();
			}
		}

	}

	public int getNumberOfApps() {
		return memoryStorage.getNumberOfApps();
	}

	public void markAppsAsViewed(boolean value) {
		memoryStorage.markAppsAsViewed(value);
	}

	public boolean areAppsViewed() {
		return memoryStorage.areAppsViewed();
	}

	private OnAppDownloadFinishedListener mListener;

	public List<MobileApp> getMobileApps(OnAppDownloadFinishedListener listener) {
		downloadAppList();
		/* this snippet must be updated before it returns mobileApps */
		updateInstallationData();
		this.mListener = listener;
		return mobileApps;
	}

	/**
	 * AsyncTask to download JSON Object
	 */
	private class AppDownloader extends AsyncTask<Void, Void, Void> {
		// Filled in the background and handed to mobileApps on the UI thread, which reads it
		private List<MobileApp> downloaded = new ArrayList<MobileApp>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.d(TAG, "JSON download start");
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Getting JSON URL from string json
			url = getStringResourceByName("moreAppsUrl", url);

			//Getting blocklist
			String blackListString = getStringResourceByName("moreAppsBlockedPackages", "");
			blackList = new HashSet<String>(Arrays.asList(blackListString.split(",")));

			// Making a request to url and getting response
			String jsonStr = network.makeServiceCall(url, 1);

			Log.d(TAG, "Response:" + jsonStr);

			if (jsonStr != null) {
				try {

					JSONObject jsonObj = new JSONObject(jsonStr);
					// Getting JSON Array node
					JSONArray apps = jsonObj.getJSONArray(TAG_APPS);
					for (int i = 0; i < apps.length(); i++) {
						JSONObject appObject = apps.getJSONObject(i);
						// Getting database object from JSON to fill the
						// mobileApps object
						MobileApp mobileApp = new MobileApp();
						mobileApp.setPackageName(appObject.getString(TAG_PACKAGE));
						mobileApp.setName(appObject.getString(TAG_NAME));
						mobileApp.setDescription(appObject.getString(TAG_DESCRIPTION));
						mobileApp.setImage(appObject.getString(TAG_IMAGE));

						// Reading, downloading the bitmap and saving to local
						// storage
						try {
							Bitmap bm = network.downloadBitmap(mobileApp
									.getImage());
							Log.d(TAG, "Bitmap: " + bm.toString());
							memoryStorage.saveImageToSorage(
									mobileApp.getPackageName(), bm);
						} catch (Exception e) {
							Log.e(TAG, "ImageUrl not working: " + mobileApp.getImage(), e);
							// jump over this entry if there is no image or can't
							// save to local storage
							continue;
						}

						// if the app is in the blocklist, then don't add the
						// object to the appliststored
						if (!blackList.contains(mobileApp.getPackageName())
								// the application shouldn't list itself
								&& !context.getPackageName().equals(
										mobileApp.getPackageName())) {
							downloaded.add(mobileApp);
						}
					}
				} catch (JSONException e) {
					Log.e(TAG, "JSON file error: " + e.getMessage(), e);
				}
			} else {
				Log.e(TAG, "Couldn't get any data from the url: " + url);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mobileApps.addAll(downloaded);
			if (mobileApps.size() > 0)
				memoryStorage.saveApps(mobileApps);

			if (listener != null)
				listener.onFinish(mobileApps.size());
			if (mListener != null)
				mListener.onFinish(mobileApps.size());
			Log.d(TAG, "JSON download finished");
		}

	}

	private String getStringResourceByName(String resourceName, String defaultValue) {
		String packageName = context.getPackageName();
		int resId = context.getResources().getIdentifier(resourceName, "string",
				packageName);

		if (resId != 0) {
			return context.getString(resId);
		} else {
			return defaultValue;
		}
	}

	/*******************
	 * getMobileApps()
	 ************************************************************/
	public List<MobileApp> getMobileApps() {
		return mobileApps;
	}

	/*****************
	 * getBitmap()
	 *****************************************************************/
	public Bitmap getBitmap(MobileApp mobileApp) {
		Bitmap bitmap = memoryStorage
				.loadImageFromStorage(mobileApp.getPackageName());
		if (bitmap == null) {
			try {
				bitmap = network.downloadBitmap(mobileApp.getImage());
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}

		}
		return bitmap;
	}

	/**
	 * updateInstallationData(): goes through the app list and sets whether or
	 * not each app is installed
	 */
	private void updateInstallationData() {
		PackageManager pM = context.getPackageManager();
		for (MobileApp app : mobileApps) {
			try {
				pM.getPackageInfo(app.getPackageName(),
						PackageManager.GET_ACTIVITIES);
				app.setInstalled(true);
			} catch (PackageManager.NameNotFoundException e) {
				app.setInstalled(false);
			}
		}
	}

	/******************
	 * run(MobileApp)
	 * **************************************************************
	 * 
	 * @param mobileApp
	 *            Example of Use: MobileAppManager.run(mobileApp);
	 */
	public void run(MobileApp mobileApp) {
		PackageManager manager = context.getPackageManager();
		Intent i = manager.getLaunchIntentForPackage(mobileApp
				.getPackageName());
		context.startActivity(i);
	}

	/***********************
	 * openInAppStore(MobileApp)
	 ************************************************************
	 * 
	 * @param mobileApp
	 * 
	 *            Example of Use: MobileAppManager.openInAppStore(mobileApp);
	 */
	public void openInAppStore(MobileApp mobileApp) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id="
							+ mobileApp.getPackageName())));
		} catch (ActivityNotFoundException anfe) {
			context.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id="
							+ mobileApp.getPackageName())));
		}
	}

	/*****************************
	 * runOrOpenInAppStore(MobileApp)
	 ******************************************************* 
	 * Example of Use:
	 * MobileAppManager.runOrOpenInAppStore(mobileApp);
	 * 
	 * @param mobileApp
	 */
	public void runOrOpenInAppStore(MobileApp mobileApp) {
		if (mobileApp.isInstalled()) {
			run(mobileApp);
		} else {
			openInAppStore(mobileApp);
		}
	}

	/**
	 * Listener that receives the number of apps downloaded.
	 */
	public interface OnAppDownloadFinishedListener {
		public void onFinish(int numberOfApps);
	}

}
