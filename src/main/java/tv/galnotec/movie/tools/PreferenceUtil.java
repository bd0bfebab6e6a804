/*
 * Static wrappers over private SharedPreferences files named by the caller: each call opens the
 * file, and each write commits synchronously before returning.
 */
package tv.galnotec.movie.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
	/**
	 * Only String, Integer and Boolean values are stored; other types
	 * still commit but write nothing.
	 */
	public static void putPreference(Context context, String name,String attr, Object values){
		SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// A null value matches none of the checks, so nothing is written and any existing value
		// under attr is kept.
		if(values instanceof String) editor.putString(attr, (String)values);
		else if(values instanceof Integer) editor.putInt(attr, (Integer)values);
		else if(values instanceof Boolean) editor.putBoolean(attr, (Boolean)values);
		editor.commit();
	}
	
	/**
	 * Returns the stored value with its own type, or null when the key is absent.
	 */
	public static Object getPreference(Context context, String name,String attr){
		SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return settings.getAll().get(attr);
	}
	
	public static void putStringPreference(Context context, String name,String attr, String value){
		SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(attr, value);
		editor.commit();
	}
	
	/**
	 * Returns an empty string when the key is absent; SharedPreferences throws ClassCastException
	 * if the key holds a value that is not a String.
	 */
	public static String getStringPreference(Context context, String name,String attr){
		SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return settings.getString(attr, "");
	}
}
