/*
 * Wraps any JSON object in the inherited SalonTypeBase store, built empty, from a parsed object,
 * or from JSON text.
 */
package com.selreza.salonmobileapps.types;

import org.json.JSONException;
import org.json.JSONObject;

public class GenericJSONData extends SalonTypeBase implements SalonType {
  
  public GenericJSONData() {
    super();
    initNew();
  }
  
  public GenericJSONData(JSONObject jsonData) {
    super();
    load(jsonData);
  }
  
  /**
   * Throws JSONException when the text is not valid JSON.
   */
  public GenericJSONData(String jsonData) throws JSONException {
    super();
    load(jsonData);
  }
  
}
