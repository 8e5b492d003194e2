package com.cyveren.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

	private static PrefsHelper instance;

	private PrefsHelper()
	{
	};

	/**
	 * Created on the first call and reused after that.
	 */
	public static PrefsHelper getInstance()
	{
		if (instance == null)
		{
			instance = new PrefsHelper();
		}
		return instance;
	}


	public void remove(Context ctx, final String key)
	{
		// All methods of this class share the private "cyveren" preferences file.
		SharedPreferences.Editor prefs = ctx.getSharedPreferences("cyveren", Context.MODE_PRIVATE).edit();
		prefs.remove(key);
		// apply() commits to memory at once and writes to disk in the background, so an immediate
		// getString sees the new value.
		prefs.apply();
	}

	public void putString(Context ctx, String key, String value)
	{
		SharedPreferences.Editor prefs = ctx.getSharedPreferences("cyveren", Context.MODE_PRIVATE).edit();
		prefs.putString(key, value);
		prefs.apply();
	}

    public String getString(Context ctx, String keyStr){
		SharedPreferences prefs = ctx.getSharedPreferences("cyveren", Context.MODE_PRIVATE);
		// Returns "" when the key has never been stored or was removed.
		return prefs.getString(keyStr,"");
	}


}
