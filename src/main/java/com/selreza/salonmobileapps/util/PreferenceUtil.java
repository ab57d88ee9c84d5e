/*
 * Reads and writes single typed values in the app's default SharedPreferences. Each setter opens
 * an editor, writes one key and commits synchronously, returning whether the write succeeded. Each
 * getter falls back to the caller's default when the key is absent or when reading it throws.
 */
package com.selreza.salonmobileapps.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtil {

  public static SharedPreferences getDefaultSharedPreferences(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context);
  }

  /**
   * Set an application specific preference values.
   */
  public static boolean setSharedPreference(Context ctx, String key, String value) {
    SharedPreferences mSP = getDefaultSharedPreferences(ctx);
    SharedPreferences.Editor edit = mSP.edit();
    edit.putString(key, value);
    // commit writes to storage before returning and reports success, unlike apply, so calling it
    // on the main thread waits for the disk write.
    return edit.commit();
  }

  public static boolean setSharedPreference(Context ctx, String key, int value) {
    SharedPreferences mSP = getDefaultSharedPreferences(ctx);
    SharedPreferences.Editor edit = mSP.edit();
    edit.putInt(key, value);
    return edit.commit();
  }

  public static boolean setSharedPreference(Context ctx, String key, long value) {
    SharedPreferences mSP = getDefaultSharedPreferences(ctx);
    SharedPreferences.Editor edit = mSP.edit();
    edit.putLong(key, value);
    return edit.commit();
  }

  public static boolean setSharedPreference(Context ctx, String key, boolean value) {
    SharedPreferences mSP = getDefaultSharedPreferences(ctx);
    SharedPreferences.Editor edit = mSP.edit();
    edit.putBoolean(key, value);
    return edit.commit();
  }

  public static String getSharedPreference(Context ctx, String key, String defValue) {
    SharedPreferences mSP = getDefaultSharedPreferences(ctx);
    String rtn;
    // A key stored with another type makes getString throw ClassCastException, and the catch
    // returns defValue instead.
    try {
      rtn = mSP.getString(key, defValue);
    } catch (Exception e) {
      rtn = defValue;
    }
    return rtn;
  }

  /**
   * The primitive result is autoboxed into the Boolean return value.
   */
  public static Boolean getSharedPreference(Context ctx, String key, boolean defValue) {
    SharedPreferences mSP = getDefaultSharedPreferences(ctx);
    Boolean b;
    try {
      b = mSP.getBoolean(key, defValue);
    } catch (Exception e) {
      b = defValue;
    }
    return b;
  }

  public static int getSharedPreference(Context ctx, String key, int defValue) {
    SharedPreferences mSP = getDefaultSharedPreferences(ctx);
    try {
      // On failure defValue still holds the caller's value, so the empty catch returns the
      // default.
      defValue = mSP.getInt(key, defValue);
    } catch (Exception e) {

    }
    return defValue;
  }

  public static long getSharedPreference(Context ctx, String key, long defValue) {
    SharedPreferences mSP = getDefaultSharedPreferences(ctx);
    try {
      // This is the same fallback as the int getter: a mismatched stored type leaves defValue
      // unchanged.
      defValue = mSP.getLong(key, defValue);
    } catch (Exception e) {

    }
    return defValue;
  }

}
