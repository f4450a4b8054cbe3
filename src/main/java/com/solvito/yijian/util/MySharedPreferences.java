/*
 * Wraps one private SharedPreferences file in a lazily created singleton bound to the application
 * context. getMySharedPreferences rebuilds the instance only when the resolved context differs
 * from the one it holds. Each setter writes a single value with commit, which blocks until the
 * write is stored.
 */
package com.solvito.yijian.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvito.yijian.ExamApplication;

/**
 * The app's one preferences file. A null context reuses the instance made before (or falls back
 * to the application).
 */
public class MySharedPreferences {
	private static final String NAME = "yijian_prefs";
	private static MySharedPreferences instance;
	private final Context mContext;
	private final SharedPreferences mPreferences;

	private MySharedPreferences(Context context) {
		mContext = context;
		mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static synchronized MySharedPreferences getMySharedPreferences(Context context) {
		// With a null context, an existing instance is returned at once. Only when there is none
		// does it fall back to the application object.
		if (context == null) {
			if (instance != null) {
				return instance;
			}
			context = ExamApplication.getInstance();
		}
		// Binding to the application context means the singleton does not keep an activity. If
		// that call returns null, the given context is used instead.
		Context app = context.getApplicationContext();
		if (app == null) {
			app = context;
		}
		if (instance == null || instance.mContext != app) {
			instance = new MySharedPreferences(app);
		}
		return instance;
	}

	public String getValue(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void setValue(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	public int getIntValue(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public void setIntValue(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	public boolean getbooleanValue(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void setbooleanValue(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}
}
