/*
 * Persists the downloaded app list and its flags in the default SharedPreferences, and stores app
 * icons as PNG files in the app's private storage. The list is Java-serialized, Base64-encoded and
 * kept under one string key. refresh decodes it back into the in-memory copy and falls back to an
 * empty list when nothing usable is stored. Every saveApps call writes a separate timestamp, which
 * isAppListExpired compares against. The generic property methods write to the same preferences,
 * so their keys share one namespace with the list keys.
 */
package com.solrivo.moreapps;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MemoryStorage {
	/**
	 * Shared instance created by the first getInstance call; the context passed then is kept for
	 * all later callers.
	 */
	private static MemoryStorage instance = null;

	private Context context;
	private SharedPreferences preferences;
	private List<MobileApp> data;
	private static final String TAG = "###MemoryStorage";
	private static final String DATA_KEY = "Apps";
	private static final String CACHE_DATE_KEY = "CacheDate";
	private static final String DATA_UPDATE_DATE_KEY = "DataUpdateDate";
	private int cacheValidDays = 10; /*
									 * valid days of cached data of MobileApp
									 * list
									 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Loads any previously stored list straight away, so getNumberOfApps reflects it before any
	 * save.
	 */
	public MemoryStorage(Context context) {
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		data = new ArrayList<MobileApp>();
		refresh();

	}

	public static MemoryStorage getInstance(Context context) {
		if (instance == null) {
			instance = new MemoryStorage(context);
		}

		return instance;
	}

	/**
	 * Replaces the in-memory list, writes it under DATA_KEY, then stamps the update time, so each
	 * save restarts the expiry period.
	 */
	public void saveApps(List<MobileApp> mobileApps) {
		data = mobileApps;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(DATA_KEY, serialize(data));

		editor.commit();
		saveAppsUpdateDate();
	}

	/**
	 * Rereads preferences on every call, so the returned list is a freshly decoded copy rather
	 * than the list passed to saveApps.
	 */
	public List<MobileApp> getApps() {
		refresh();
		return data;
	}

	public int getNumberOfApps() {
		return data.size();
	}

	/**
	 * True as soon as the key exists, even when it holds the empty list written by
	 * clearMobileAppsCashe.
	 */
	public boolean isAppListSet() {
		if (preferences.getString(DATA_KEY, null) == null)
			return false;
		else
			return true;

	}

	public void saveAppsUpdateDate() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(DATA_UPDATE_DATE_KEY, Calendar.getInstance()
				.getTimeInMillis());
		editor.commit();
	}

	public boolean isAppListExpired(int validityPeriodInDays) {
		// A missing timestamp reads as 0, so a list that was never saved always counts as expired.
		long dataUpdateTimestamp = preferences.getLong(DATA_UPDATE_DATE_KEY, 0);
		// The 24L literal makes the product a long. In int arithmetic, 30 days (2,592,000,000 ms)
		// would exceed the int range; 10 days gives 864,000,000 ms.
		long validityPeriodInMillis = validityPeriodInDays * 24L * 3600 * 1000;

		return dataUpdateTimestamp + validityPeriodInMillis < Calendar
				.getInstance().getTimeInMillis();

	}

	/**
	 * Stores a serialized empty list instead of removing the key and leaves the update timestamp
	 * untouched. isAppListSet therefore stays true, and callers must also check the list size.
	 */
	public void clearMobileAppsCashe() {
		data = new ArrayList<MobileApp>();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(DATA_KEY, serialize(data));
		editor.commit();

	}

	public boolean areAppsViewed() {
		return preferences.getBoolean("Viewed", false);
	}

	public void markAppsAsViewed(boolean value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("Viewed", value);

		editor.commit();

	}

	@SuppressWarnings("unchecked")
	private void refresh() {

		// A missing key reads as "", which deserialize turns into null; the null check below then
		// supplies an empty list.
		data = (ArrayList<MobileApp>) deserialize(preferences.getString(
				DATA_KEY, ""));

		if (data == null) {
			data = new ArrayList<MobileApp>();
		}

	}

	/**
	 * Returns "" when writing fails, for example when an element is not Serializable; the error is
	 * only logged.
	 */
	private String serialize(Object obj) {
		String result = "";

		try {
			// Serialize to a byte array

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			oos.flush();
			result = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}

		return result;
	}

	private Object deserialize(String obj) {
		Object result = null;
		// Null or blank input skips decoding and yields null, as does any decoding or
		// class-loading error.
		if (obj != null && !"".equals(obj.trim())) {

			try {
				// Deserialize from a byte array
				byte[] data = Base64.decode(obj, Base64.DEFAULT);
				ByteArrayInputStream bis = new ByteArrayInputStream(data);
				ObjectInputStream ois = new ObjectInputStream(bis);
				result = ois.readObject();
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}

		}

		return result;
	}

	public boolean saveImageToSorage(String imageName, Bitmap bitmapImage) {
		boolean result = false;
		try {

			// Use the compress method on the BitMap object to write image to
			// the OutputStream
			FileOutputStream fos;
			// The name gets a ".png" suffix, and loadImageFromStorage adds the same suffix, so
			// both sides must pass the same base name. MODE_PRIVATE replaces an existing file with
			// that name.
			fos = context.openFileOutput(imageName + ".png",
					Context.MODE_PRIVATE);

			// Writing the bitmap to the output stream
			bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
			result = true;
		} catch (Exception e) {
			Log.e(TAG, "saveToInternalStorage(): " + e.getMessage(), e);
		}
		// False when opening, compressing or closing the file throws.
		return result;
	}

	public Bitmap loadImageFromStorage(String imageName) {

		Bitmap b = null;
		try {
			// Resolves the path that saveImageToSorage writes to; a missing file or undecodable
			// data yields null.
			File f = context.getFileStreamPath(imageName + ".png");
			FileInputStream fis = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis);
			fis.close();

		} catch (Exception ex) {
			Log.e(TAG, "getThumbnail() on internal storage: " + ex.getMessage(), ex);
		}
		return b;

	}

	/**************************** Property storing routines ******************************************/

	public String getStringProperty(String key) {
		return preferences.getString(key, null);
	}

	public void setStringProperty(String key, String value) {
		SharedPreferences.Editor editor = preferences.edit();

		editor.putString(key, value);

		editor.commit();
	}

	public Integer getIntProperty(String key) {
		// Returns 0 both for a stored 0 and for a missing key; hasProperty tells the two apart.
		return preferences.getInt(key, 0);
	}

	public void setIntProperty(String key, int value) {
		SharedPreferences.Editor editor = preferences.edit();

		editor.putInt(key, value);

		editor.commit();
	}

	public long getLongProperty(String key) {
		return preferences.getLong(key, 0);
	}

	public boolean hasProperty(String key) {
		return preferences.contains(key);
	}

	public long getLongProperty(String key, long defaultValue) {
		return preferences.getLong(key, defaultValue);
	}

	public void setLongProperty(String key, long value) {
		SharedPreferences.Editor editor = preferences.edit();

		editor.putLong(key, value);

		editor.commit();
	}

	public boolean getBooleanProperty(String key) {
		return preferences.getBoolean(key, false);
	}

	public void setBooleanProperty(String key, boolean value) {
		SharedPreferences.Editor editor = preferences.edit();

		editor.putBoolean(key, value);

		editor.commit();
	}

	public void removeProperty(String key) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(key);
		editor.commit();

	}

	public void saveObjectProperty(String key, Object obj) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, serialize(obj));
		editor.commit();

	}

	public Object getObjectProperty(String key) {
		// Null when the key is missing or its value cannot be decoded.
		return deserialize(preferences.getString(key, ""));
	}

}
