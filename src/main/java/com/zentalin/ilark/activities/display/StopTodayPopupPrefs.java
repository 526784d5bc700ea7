/*
 * Stores a stop flag and a stop-day string in a private SharedPreferences file behind one lazily
 * created shared instance. Reads fall back to their defaults, false and an empty string, when the
 * preference read throws; writes commit synchronously.
 */
package com.zentalin.ilark.activities.display;

import android.content.Context;
import android.content.SharedPreferences;

public class StopTodayPopupPrefs {

	public static final String PREF_NAME = "STOP_TODAY_POPUP";
	public static final String IS_STOP = "isStop";
	public static final String STOP_DAY = "stopDay";

	private SharedPreferences prefs;

	private static StopTodayPopupPrefs instance;

	private StopTodayPopupPrefs(Context context) {
		super();
		this.prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A value stored under the key with another type makes the getter throw, and that case also
	 * returns the default.
	 */
	private String getStringPref(String key, String defaultValue) {
		try {
			return this.prefs.getString(key, defaultValue);
		}
		catch(Exception ex) {
			return defaultValue;
		}
	}

	private boolean getBooleanPref(String key, boolean defaultValue) {
		try {
			return this.prefs.getBoolean(key, defaultValue);
		}
		catch(Exception ex) {
			return defaultValue;
		}
	}

	private void putStringPref(String key, String value) {
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	private void putBooleanPref(String key, boolean value) {
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Created once with the first caller's context and reused after that; later contexts are
	 * ignored.
	 */
	public static StopTodayPopupPrefs getInstanse(Context context) {
		if(instance == null) {
			instance = new StopTodayPopupPrefs(context);
		}
		return instance;
	}

	public boolean getIsStop() {
		return getBooleanPref(IS_STOP, false);
	}	
	
	public String getStopDay() {
		return getStringPref(STOP_DAY, "");
	}
	
	/**
	 * Two separate commits, one per key, with the flag written before the day.
	 */
	public void putStopTodayPopup(boolean isStop, String stopDay) {
		putBooleanPref(IS_STOP, isStop);
		putStringPref(STOP_DAY, stopDay);
	}
	
}
