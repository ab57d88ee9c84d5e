/*
 * Keeps a type's data in one JSONObject, mStore, which a subclass creates through initNew or load
 * and then changes through the typed set overloads. Every set writes its key straight into that
 * store, and toString and writeToParcel both emit the store's JSON text, so the store must exist
 * before any of these calls.
 */
package com.selreza.salonmobileapps.types;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalonTypeBase implements SalonType {
  
  protected JSONObject mStore;
  
  public JSONObject getStore() {
    return mStore;
  }
  
  /**
   * A JSONException from put is caught and ignored, so a failed put returns silently and leaves
   * the store as it was.
   */
  public void set(String key, String value) {
    try { mStore.put(key, value); } catch(JSONException jex) {};
  }

  public void set(String key, Boolean value) {
    try { mStore.put(key, value); } catch(JSONException jex) {};
  }

  public void set(String key, Integer value) {
    try { mStore.put(key, value); } catch(JSONException jex) {};
  }

  public void set(String key, Long value) {
    try { mStore.put(key, value); } catch(JSONException jex) {};
  }

  public void set(String key, JSONObject value) {
    try { mStore.put(key, value); } catch(JSONException jex) {};
  }

  public void set(String key, JSONArray value) {
    try { mStore.put(key, value); } catch(JSONException jex) {};
  }

  /**
   * Keeps the caller's object itself, so later set calls also change that object.
   */
  public void load(JSONObject jsonData) {
    mStore = jsonData;
  }
  
  public void load(String jsonString) throws JSONException {
    mStore = new JSONObject(jsonString);
  }
  
  public int describeContents() {
    return (mStore != null) ? 1 : 0;
  }
  
  public void writeToParcel (Parcel dest, int flags) {
    dest.writeString(mStore.toString());
  }

  protected JSONObject initNew() {
    mStore = new JSONObject();
    return mStore;
  }
  
  @Override
  public String toString() {
    return mStore.toString();
  }
  
}
