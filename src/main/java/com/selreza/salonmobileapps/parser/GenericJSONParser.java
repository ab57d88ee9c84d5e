/*
 * Turns any JSON object into a new GenericJSONData filled by its load method; array input falls
 * through to the base class and throws.
 */
package com.selreza.salonmobileapps.parser;

import com.selreza.salonmobileapps.types.GenericJSONData;

import org.json.JSONException;
import org.json.JSONObject;

public class GenericJSONParser extends AbstractParser<GenericJSONData> {

	public GenericJSONParser ()
	{
	}
	
	@Override
	public GenericJSONData parse(JSONObject json) throws JSONException 
	{
		GenericJSONData data = new GenericJSONData();
		data.load(json);
		return data;
	} 
}
