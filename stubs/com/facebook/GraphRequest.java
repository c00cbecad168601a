// Stand-in for the Facebook SDK's GraphRequest: answers from an in-memory store standing for the server's app requests.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The store starts empty; test hook: addAppRequest(id, data). executeAsync posts the callback to
 * the main looper. Without a current, unexpired token passed in, every request fails. The path
 * "me/apprequests" (leading "/" optional) answers {"data":[{"id":..,"data":..},..]}; other paths
 * fail. A delete of a stored id removes it and answers {"success":true}; an unknown id fails.
 */
public class GraphRequest
{
	public interface Callback
	{
		void onCompleted(GraphResponse response);
	}

	static final Map<String, String> _appRequests = new LinkedHashMap<>();

	public static void addAppRequest(String id, String data)
	{
		_appRequests.put(id, data);
	}

	private final AccessToken _token;
	private final String _target;
	private final boolean _delete;
	private final Callback _callback;

	private GraphRequest(AccessToken token, String target, boolean delete, Callback callback)
	{
		_token = token;
		_target = target;
		_delete = delete;
		_callback = callback;
	}

	public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback)
	{
		return new GraphRequest(accessToken, graphPath, false, callback);
	}

	public static GraphRequest newDeleteObjectRequest(AccessToken accessToken, String id, Callback callback)
	{
		return new GraphRequest(accessToken, id, true, callback);
	}

	public void executeAsync()
	{
		final GraphResponse response = answer();
		new Handler(Looper.getMainLooper()).post(() -> _callback.onCompleted(response));
	}

	private GraphResponse answer()
	{
		if (_token == null || _token.isExpired())
			return new GraphResponse(null, new FacebookException("An active access token must be used"));
		if (_delete)
			return (_appRequests.remove(_target) != null) ? new GraphResponse("{\"success\":true}", null)
					: new GraphResponse(null, new FacebookException("Unknown object: " + _target));
		if (!"me/apprequests".equals(_target.startsWith("/") ? _target.substring(1) : _target))
			return new GraphResponse(null, new FacebookException("Unknown path: " + _target));
		List<Object> data = new ArrayList<>();
		for (Map.Entry<String, String> entry : _appRequests.entrySet())
		{
			// Each item carries only id and data; the Graph API also returns fields such as the
			// message and creation time.
			Map<String, Object> request = new LinkedHashMap<>();
			request.put("id", entry.getKey());
			request.put("data", entry.getValue());
			data.add(new JSONObject(request));
		}
		return new GraphResponse(new JSONObject(Collections.singletonMap("data", new JSONArray(data))).toString(), null);
	}
}
