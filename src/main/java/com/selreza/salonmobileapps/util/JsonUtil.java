package com.selreza.salonmobileapps.util;

import com.selreza.salonmobileapps.error.HttpApiAuthenticationException;
import com.selreza.salonmobileapps.error.HttpApiException;
import com.selreza.salonmobileapps.error.HttpApiParserException;
import com.selreza.salonmobileapps.parser.Parser;
import com.selreza.salonmobileapps.types.SalonType;

import java.io.IOException;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Handles incoming JSON data model objects and creates individual objects and returns them.
public class JsonUtil {
  
	
  private static final String TAG = "JsonUtil";

  /**
  * Parses a JSON response string with the given parser.
  * 
  *         parser: The API parser that builds the result object.
  * 
  *         resource: The JSON response text.
  * 
  * @return API Java Object
  * @throws HttpApiParserException
  *             If error occurs during parser.
  * @throws HttpApiException
  *             If the response is not valid JSON.
  */
 public static SalonType parse(Parser<? extends SalonType> parser, String resource)
     throws HttpApiAuthenticationException, HttpApiParserException,
     HttpApiException, IOException {


   try {

	  // Outer brackets are stripped unless the text holds service_id and no special_id. Pure
	  // service results keep theirs, because the loop below parses them as a JSONArray. An empty
	  // or one-character resource throws StringIndexOutOfBoundsException here, which the handler
	  // below turns into HttpApiException like a JSON syntax error.
	  if (!resource.contains("service_id") || resource.contains("special_id")) { // Strip the outer brackets
	 	  resource = resource.substring(1);
	 	  resource = resource.substring(0, resource.length() - 1);		
	   }
	   
	   // Determine what the JSON results contain
		if (resource.contains("tour_item_id") || resource.contains("special_id") || resource.contains("service_id")
				|| resource.contains("appointment_id")) {
			// Process the resource string as multiple JSON objects.

			// Service results are parsed one element at a time before the
			// combined parse below.
			if (resource.contains("service_id") && !resource.contains("special_id") && !resource.contains("appointment_id")) {
				// Parse the outer array and rebuild each element as a single object.
				JSONArray storage = new JSONArray(resource);

				// Each array element is turned back into text and reshaped into one object. It is
				// then handed to process on its own, and the last element's result is returned.
				SalonType services = null;
				for (int pos = 0; pos < storage.length(); pos++) {
					String newresource = storage.getString(pos);
					// Drops the element's first and last characters, then appends a closing brace
					// so the remainder reads as a single object.
					newresource = newresource.substring(1);
					newresource = newresource
							.substring(0, newresource.length() - 1);					
					newresource = newresource + "}"; // Add the trailing
														// closing bracket to
														// make valid JSON.

					newresource = newresource.replace("},[{", ",\"services\":[{"); // Handle
																					// multiple
																					// service
																					// additions.						
					JSONObject service = new JSONObject(newresource);

					// process the service addon
					services = process(parser, service);
				}
				return services;
			}

			// Null image ids become -1, so parsers reading service_image_id as a number find a
			// value there.
			resource = resource.replaceAll("\"service_image_id\":null", "\"service_image_id\":-1"); // Replace missing image ids with -1
			// Appointment results lose every square bracket, so nested lists flatten into a
			// comma-separated run of objects.
			if (resource.contains("appointment_id")) {
				resource = resource.replaceAll("\\[", "").replaceAll("\\]", "");
			}
			// Wrapping the comma-separated objects in an items array lets one JSONObject parse
			// hold them all.
			String newresource = "{\"items\":[" + resource + "]}"; // Add the wrapping brackets to allow creation of JSONArray from the objects.
			JSONObject resultObj = new JSONObject(newresource);
			JSONArray items = resultObj.getJSONArray("items");
			
		   // Appointments go to the parser as one object under an "appointments" key, not one
		   // element at a time.
		   if (resource.contains("appointment_id")) {
			  String jMaker = "{\"appointments\":[" + resource + "]}";		  
			  JSONObject inputData = new JSONObject(jMaker);
			  return process(parser, inputData);
		   }
				// Every item except the last is processed only for its side effects. The last
				// item's result is returned. An empty items array falls through to the
				// plain-object parse below.
				for (int pos = 0; pos < items.length(); pos++) {
					JSONObject item = items.getJSONObject(pos);

					if (pos < items.length()-1) {
					// process to quickly save the data.
					process(parser, item);
					} else {
					// Process the last object and return. 
					return process(parser, item);
					}
				}
		 }
		   // A resource that matched none of the id keys is parsed as a single object.
		   JSONObject resultObj = new JSONObject(resource);	   
		   
		   if(resultObj.has("ErrorCode")){
			   resultObj.getInt("ErrorCode");
		   }
		   
		   if(resultObj.has("model_errors")){
			   resultObj.getString("description");
	   }
		   return process(parser, resultObj);
	} 
     catch (JSONException | StringIndexOutOfBoundsException e) {
   	   // JSON syntax errors become HttpApiException. Errors thrown inside the parser are rethrown
   	   // by process as HttpApiParserException.
   	   throw new HttpApiException("Error parsing JSON response: " + e.getMessage());
	} 
 }

   /**
    * Runs the parser on a whole array and turns any JSONException into HttpApiParserException.
    */
   private static SalonType process(Parser<? extends SalonType> parser, JSONArray jArray)
     throws HttpApiAuthenticationException, HttpApiParserException,
     HttpApiException, IOException {
   SalonType data;
   try {
       data = parser.parse(jArray);
   } catch (JSONException e) {
     throw new HttpApiParserException("Error parsing JSON response: "
         + e.getMessage());
   }
   return data;
 }
 
  /**
 * Handles de-wrapping data into Parser and handling appropriate errors
 * 
 * @param parser
 *            The API parser that builds the result object.
 * @param jObj
 *            JSONObject currently being parsed (i.e. deWrapped)
 * @return API Java Object
 * @throws HttpApiParserException
 *             If error occurs during parser.
 */
private static SalonType process(Parser<? extends SalonType> parser, JSONObject jObj)
     throws HttpApiAuthenticationException, HttpApiParserException,
     HttpApiException, IOException {
   SalonType data;
   try {

    
     // A CachedData value that is not an object is ignored here and does not stop parsing.
     if (jObj.has("CachedData") && !jObj.isNull("CachedData")) {
      try {
         JSONObject cachedJObj = jObj.getJSONObject("CachedData");
         if (cachedJObj != null) {
           cachedJObj.has("LastUpdate");
        }
      } catch (Exception e) { /* keep going */
      }
    }

     // Unwrap the Data member when present.
     if (jObj.has("Data")) {
       // A Data member that is an array or object is parsed in place of its wrapper. Any other
       // value, such as a string or number, leaves the whole object with the parser.
       Object obj = jObj.get("Data");
       if (obj instanceof JSONArray)
         data = parser.parse((JSONArray) obj);
      else if (obj instanceof JSONObject)
         data = parser.parse((JSONObject) obj);
      else
         data = parser.parse(jObj);
    } else {
       data = parser.parse(jObj);
    }

  } catch (JSONException e) {
     throw new HttpApiParserException("Error parsing JSON response: "
         + e.getMessage());
   }

   return data;
 }
  
  /**
   * putOpt
   * 
   * - Only added when the holder, key and value are not null.
   * 
   * @param holder
   *            The {@link JSONObject} to call <code>putOpt</code> on.
   */
  public static void putOpt(JSONObject holder, String key, Object value) {
    if (holder != null) {
      try {
        // With org.json, a null key or value makes putOpt add nothing.
        holder.putOpt(key, value);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Builds a JSON body from the pairs. Pairs whose value is null are skipped. A later pair with
   * the same name overwrites an earlier one.
   */
  public static JSONObject getPostObj(NameValuePair... nameValuePairs) {
    JSONObject holder = new JSONObject();

    for (int index = 0; index < nameValuePairs.length; index++) {
      NameValuePair param = nameValuePairs[index];
      if(param.getValue() != null) {
        try {
          // Any value starting with "[" is parsed as a JSON array. If that parse fails, the stack
          // trace is printed and the pair is dropped, not stored as text.
          if(param.getValue().startsWith("[{") || param.getValue().startsWith("[")) {
            holder.put(param.getName(), new JSONArray(param.getValue()));
          } else {
            holder.put(param.getName(), param.getValue());
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }    
    }
    return holder;
  }
  
  
}
