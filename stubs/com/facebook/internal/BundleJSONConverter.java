// Stand-in for the Facebook SDK's BundleJSONConverter: a Bundle's values as a JSONObject.
package com.facebook.internal;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class BundleJSONConverter
{
	/** Strings, numbers, booleans, lists and arrays of strings, nested Bundles and nulls; anything else throws. */
	public static JSONObject convertToJSON(Bundle bundle) throws JSONException
	{
		JSONObject json = new JSONObject();
		for (String key : bundle.keySet())
		{
			Object value = bundle.get(key);
			// Written as JSON null, where the SDK skips the key; on unknown types the SDK throws
			// IllegalArgumentException.
			if (value == null)
				json.put(key, JSONObject.NULL);
			else if (value instanceof String || value instanceof Number || value instanceof Boolean)
				json.put(key, value);
			else if (value instanceof List)
				json.put(key, new JSONArray((List<?>)value));
			else if (value instanceof String[])
				json.put(key, new JSONArray(value));
			else if (value instanceof Bundle)
				json.put(key, convertToJSON((Bundle)value));
			else
				throw new JSONException("Unsupported type for key " + key + ": " + value.getClass().getName());
		}
		return json;
	}
}
