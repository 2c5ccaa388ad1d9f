/*
 * Keeps one process-wide set of key-value settings in the SharedPreferences file "profile", opened
 * in private mode (mode 0). The single instance is created lazily by getInstance, and the
 * preferences are opened either by an explicit init call or, on the first read, from the
 * application object's context. Every read goes through ensureInitialized first. Every write uses
 * commit, so it reaches storage before the method returns.
 */
package com.sylato.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sylato.WTWAT_UbiaApplication;

public class ProfileStore {
	private static ProfileStore instance = null;
	private Context context;
	private SharedPreferences preferences;

	private ProfileStore() {
	}

	/**
	 * Lets callers read without calling init first, by opening the preferences through the
	 * application context when they are not open yet.
	 */
	private void ensureInitialized() {
		if (this.preferences == null) {
			init(WTWAT_UbiaApplication.getApplicationInstance()
					.getApplicationContext());
		}

	}

	/**
	 * Being synchronized means two threads racing on the first call still get the same instance;
	 * the preferences stay closed until init or a read opens them.
	 */
	public static synchronized ProfileStore getInstance() {
		if (instance == null) {
			instance = new ProfileStore();
		}

		return instance;
	}

	/**
	 * Removes every key in the "profile" file, not only the keys this class wrote.
	 */
	public void clear() {
		ensureInitialized();
		SharedPreferences.Editor edit = this.preferences.edit();
		edit.clear();
		edit.commit();
	}

	public boolean contains(String key) {
		ensureInitialized();
		return this.preferences.contains(key);
	}

	public boolean getBoolean(String key) {
		ensureInitialized();
		return this.preferences.getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean def) {
		ensureInitialized();
		return this.preferences.getBoolean(key, def);
	}

	public int getInt(String key) {
		ensureInitialized();
		return this.preferences.getInt(key, 0);
	}

	public int getInt(String key, int def) {
		ensureInitialized();
		return this.preferences.getInt(key, def);
	}

	public long getLong(String key) {
		ensureInitialized();
		return this.preferences.getLong(key, 0L);
	}

	public String getString(String key) {
		ensureInitialized();
		// Covers the case where ensureInitialized still could not open the preferences.
		if (this.preferences == null)
			return "";
		return this.preferences.getString(key, "");
	}

	public String getString(String key, String def) {
		ensureInitialized();
		return this.preferences.getString(key, def);
	}

	/**
	 * Keeps the first context it is given and opens the preferences only once, so later calls with
	 * another context change nothing.
	 */
	public void init(Context context) {
		if (this.context == null) {
			this.context = context;

		}

		if (this.preferences == null)
			this.preferences = context.getSharedPreferences("profile", 0);
	}

	/**
	 * Writers do not call ensureInitialized, so init or a read must have opened the preferences
	 * first; the boolean that commit returns is dropped.
	 */
	public void putBoolean(String key, boolean value) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	public void putInt(String key, int value) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt(key, value);
		edit.commit();
	}

	public void putLong(String key, long value) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putLong(key, value);
		edit.commit();
	}

	public void putString(String key, String value) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(key, value);
		edit.commit();
	}

	public void remove(String key) {
		ensureInitialized();
		SharedPreferences.Editor edit = preferences.edit();
		edit.remove(key);
		edit.commit();
	}

}
