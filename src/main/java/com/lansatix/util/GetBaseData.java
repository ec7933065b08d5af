/*
 * Wraps a Context to read and write single string values in a named private SharedPreferences
 * file, one file lookup per call.
 */
package com.lansatix.util;

import android.content.Context;

/**
 * Reads and writes string values of the SharedPreferences file it is given.
 */
public class GetBaseData {

	private Context context;

	public GetBaseData(Context context) {
		this.context = context;
	}

	public String getData(String name, String key) {
		// Returns null when the key was never written.
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null);
	}

	public void setData(String name, String key, String value) {
		// commit writes synchronously, so a getData call right after it sees the value.
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
