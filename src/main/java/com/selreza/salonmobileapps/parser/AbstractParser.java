/*
 * Base parser: subclasses implement parse(JSONObject), and the two other Parser overloads throw
 * JSONException here. A subclass must therefore override whichever of those overloads its callers
 * use.
 */
package com.selreza.salonmobileapps.parser;

import com.selreza.salonmobileapps.types.SalonType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractParser<T extends SalonType> implements Parser<T>{

	@Override
	public abstract T parse(JSONObject json) throws JSONException;
	@Override
	public T parse(JSONObject json, Object obj) throws JSONException {
		throw new JSONException("Unexcepted JSONObject parse type encountered.");
	}
	@Override
	public Group parse(JSONArray jsonArray) throws JSONException {
		throw new JSONException("Unexpected JSONArray parse type encountered.");
	}
}
