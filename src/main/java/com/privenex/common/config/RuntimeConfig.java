package com.privenex.common.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.privenex.common.define.CMDefine;

/**
 * The app's settings, kept in one SharedPreferences file. An int key (CMDefine.Preference) is
 * stored as "key_" + its number; a String key (a file path, e.g. a recovery entry) is stored as
 * given. A key always holds one type, the one its callers read and write.
 */
public class RuntimeConfig {

	private static final String PREFERENCE_FILE_NAME = "RuntimeConfig";
	private static final String TYPE_UPDATE_KEY = "type_update_";

	private static RuntimeConfig mInstance = null;

	public static synchronized RuntimeConfig getInstance() {
		if (mInstance == null)
			mInstance = new RuntimeConfig();
		return mInstance;
	}

	private RuntimeConfig() {
	}

	private SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
	}

	private static String getKey(int key) {
		return "key_" + key;
	}

	public boolean getBooleanPreference(Context context, int key, boolean defValue) {
		return getPreferences(context).getBoolean(getKey(key), defValue);
	}

	public void setBooleanPreference(Context context, int key, boolean value) {
		getPreferences(context).edit().putBoolean(getKey(key), value).commit();
	}

	public int getIntPreference(Context context, int key, int defValue) {
		return getPreferences(context).getInt(getKey(key), defValue);
	}

	public void setIntPreference(Context context, int key, int value) {
		getPreferences(context).edit().putInt(getKey(key), value).commit();
	}

	public String getStringPreference(Context context, int key, String defValue) {
		return getPreferences(context).getString(getKey(key), defValue);
	}

	/**
	 * A null value removes the entry, so the next read gives the caller's default.
	 */
	public void setStringPreference(Context context, int key, String value) {
		setString(context, getKey(key), value);
	}

	public String getStringPreference(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public void setStringPreference(Context context, String key, String value) {
		setString(context, key, value);
	}

	private void setString(Context context, String key, String value) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		if (value == null)
			editor.remove(key);
		else
			editor.putString(key, value);
		editor.commit();
	}

	/**
	 * listKey is a sort-field key (SORT_FIELD_BROWSER 31 to SORT_FIELD_FAVORITE 34) and sortField a
	 * CMDefine.Sort value. The direction is stored under that list's sort-order key; a field the
	 * list has no key for, and a field never stored, read as ascending.
	 */
	public boolean isAscending(Context context, int listKey, int sortField) {
		int key = getSortOrderKey(listKey, sortField);
		if (key < 0)
			return true;
		return getBooleanPreference(context, key, true);
	}

	public void setAscending(Context context, int listKey, int sortField, boolean ascending) {
		int key = getSortOrderKey(listKey, sortField);
		if (key >= 0)
			setBooleanPreference(context, key, ascending);
	}

	/**
	 * Maps a list and a sort field to its CMDefine.Preference sort-order key, or -1. The browser
	 * has no path order, and only the favorites have a recent order.
	 */
	private static int getSortOrderKey(int listKey, int sortField) {
		switch (listKey) {
			case CMDefine.Preference.SORT_FIELD_BROWSER:
				switch (sortField) {
					case CMDefine.Sort.NAME:	return CMDefine.Preference.SORT_NAME_BROWSER;
					case CMDefine.Sort.DATE:	return CMDefine.Preference.SORT_DATE_BROWSER;
					case CMDefine.Sort.SIZE:	return CMDefine.Preference.SORT_SIZE_BROWSER;
					case CMDefine.Sort.TYPE:	return CMDefine.Preference.SORT_TYPE_BROWSER;
				}
				break;
			case CMDefine.Preference.SORT_FIELD_ALLTYPES:
				switch (sortField) {
					case CMDefine.Sort.NAME:	return CMDefine.Preference.SORT_NAME_ALLTYPES;
					case CMDefine.Sort.DATE:	return CMDefine.Preference.SORT_DATE_ALLTYPES;
					case CMDefine.Sort.SIZE:	return CMDefine.Preference.SORT_SIZE_ALLTYPES;
					case CMDefine.Sort.PATH:	return CMDefine.Preference.SORT_PATH_ALLTYPES;
					case CMDefine.Sort.TYPE:	return CMDefine.Preference.SORT_TYPE_ALLTYPES;
				}
				break;
			case CMDefine.Preference.SORT_FIELD_TYPES:
				switch (sortField) {
					case CMDefine.Sort.NAME:	return CMDefine.Preference.SORT_NAME_TYPES;
					case CMDefine.Sort.DATE:	return CMDefine.Preference.SORT_DATE_TYPES;
					case CMDefine.Sort.SIZE:	return CMDefine.Preference.SORT_SIZE_TYPES;
					case CMDefine.Sort.PATH:	return CMDefine.Preference.SORT_PATH_TYPES;
					case CMDefine.Sort.TYPE:	return CMDefine.Preference.SORT_TYPE_TYPES;
				}
				break;
			case CMDefine.Preference.SORT_FIELD_FAVORITE:
				switch (sortField) {
					case CMDefine.Sort.RECENT:	return CMDefine.Preference.SORT_RECENT_FAVORITE;
					case CMDefine.Sort.NAME:	return CMDefine.Preference.SORT_NAME_FAVORITE;
					case CMDefine.Sort.DATE:	return CMDefine.Preference.SORT_DATE_FAVORITE;
					case CMDefine.Sort.SIZE:	return CMDefine.Preference.SORT_SIZE_FAVORITE;
					case CMDefine.Sort.PATH:	return CMDefine.Preference.SORT_PATH_FAVORITE;
					case CMDefine.Sort.TYPE:	return CMDefine.Preference.SORT_TYPE_FAVORITE;
				}
				break;
		}
		return -1;
	}

	/**
	 * True while the list of this content type (CMDefine.ContentType) is stale and has to be
	 * searched again.
	 */
	public boolean getTypeUpdate(Context context, int contentType) {
		return getPreferences(context).getBoolean(TYPE_UPDATE_KEY + contentType, true);
	}

	public void setTypeUpdate(Context context, int contentType, boolean update) {
		getPreferences(context).edit().putBoolean(TYPE_UPDATE_KEY + contentType, update).commit();
	}

	/**
	 * Called when a type list screen is created: every content type's list counts as stale, so
	 * the screen searches once before showing it.
	 */
	public void initializeSetting(Context context) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		for (int type = CMDefine.ContentType.NONE; type <= CMDefine.ContentType.PPSX; type++)
			editor.putBoolean(TYPE_UPDATE_KEY + type, true);
		editor.commit();
	}
}
