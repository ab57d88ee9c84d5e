/*
 * Contract for turning org.json values into SalonType results: a single object, an object with an
 * extra argument, or an array parsed into a Group.
 */
package com.selreza.salonmobileapps.parser;

import com.selreza.salonmobileapps.types.SalonType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface Parser<T extends SalonType>
{
	public T parse(JSONObject json) throws JSONException;
	public T parse(JSONObject json, Object obj) throws JSONException;
	public Group parse(JSONArray jsonArray) throws JSONException;
}
