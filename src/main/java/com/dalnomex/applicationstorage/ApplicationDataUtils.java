/*
 * Reads and writes values in one private SharedPreferences file named "preference", which every
 * method here shares. The UUID pair uses the key "UUID", while the user-data methods take any key
 * and have string and boolean overloads. Writes use commit, which saves synchronously before it
 * returns.
 */
package com.dalnomex.applicationstorage;

import android.content.Context;
import android.content.SharedPreferences;

public class ApplicationDataUtils {

	public static void setUUID(Context con, String value) {
		SharedPreferences sharedPref = con.getSharedPreferences("preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("UUID", value);
		editor.commit();

	}

	public static String getUUID(Context con) {
		// Returns "NONE" when no UUID has been stored yet.
		return con.getSharedPreferences("preference", Context.MODE_PRIVATE).getString("UUID", "NONE");

	}

	public static void setUserData(Context con, String tag, String value) {
		SharedPreferences sharedPref = con.getSharedPreferences("preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(tag, value);
		editor.commit();

	}

	public static void setUserData(Context con, String tag, boolean value) {
		SharedPreferences sharedPref = con.getSharedPreferences("preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean(tag, value);
		editor.commit();
	}

	public static String getUserDataString(Context con, String tag) {
		// A missing key reads back as an empty string here, and getUserDataBoolean gives false for
		// one.
		return con.getSharedPreferences("preference", Context.MODE_PRIVATE).getString(tag, "");

	}

	public static boolean getUserDataBoolean(Context con, String tag) {

		SharedPreferences sharedPref = con.getSharedPreferences("preference", Context.MODE_PRIVATE);
		return sharedPref.getBoolean(tag, false);
	}

}
