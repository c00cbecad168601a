// Stand-in for the Facebook SDK's LoginManager: sign-in as an activity started for result, answered through CallbackManager.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

/**
 * logInWith*Permissions starts Intent(ACTION_LOGIN) with the permissions as the String[] extra
 * "permissions", through activity.startActivityForResult(intent, REQUEST_CODE). On RESULT_OK the
 * current token becomes a new AccessToken: a fresh UUID token, the user id from the result's
 * string extra "user_id" (a fresh random number without it), the manifest's
 * "com.facebook.sdk.ApplicationId" meta-data (null without it), the requested permissions, none
 * declined, expiry 60 days on, last refresh now, graph domain "facebook"; the current Profile gets
 * that id and the result's string extra "name". Cancel and "error" as in CallbackManager.
 * Test hook: reset() forgets the last login's permissions and app id (FacebookSdk.reset() calls it).
 */
public class LoginManager
{
	public static final String ACTION_LOGIN = "com.facebook.LOGIN";
	public static final String EXTRA_PERMISSIONS = "permissions";
	public static final int REQUEST_CODE = 64101;

	private static final LoginManager _instance = new LoginManager();

	public static LoginManager getInstance()
	{
		return _instance;
	}

	public static void reset()
	{
		_instance._requested = new ArrayList<>();
		_instance._applicationId = null;
	}

	private List<String> _requested = new ArrayList<>();
	private String _applicationId = null;

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback)
	{
		callbackManager.register(REQUEST_CODE, callback, data -> {
			String userId = (data != null && data.hasExtra("user_id")) ? data.getStringExtra("user_id")
					: String.valueOf(ThreadLocalRandom.current().nextLong(1, Long.MAX_VALUE));
			Date now = new Date();
			// All requested permissions granted, none declined; the SDK's token holds what the
			// user actually granted.
			AccessToken token = new AccessToken(UUID.randomUUID().toString(), _applicationId, userId, _requested,
					Collections.emptyList(), new Date(now.getTime() + 60L * 24 * 3600 * 1000), now, "facebook");
			AccessToken.setCurrentAccessToken(token);
			// Set at once from the extras; the SDK fetches the Profile by a Graph request after
			// login.
			Profile.setCurrentProfile(new Profile(userId, (data != null) ? data.getStringExtra("name") : null));
			return new LoginResult(token);
		});
	}

	/**
	 * Unchecked, as in logInWithPublishPermissions; the SDK throws a FacebookException on a
	 * publish permission in a read login, or the reverse.
	 */
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions)
	{
		logIn(activity, permissions);
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions)
	{
		logIn(activity, permissions);
	}

	private void logIn(Activity activity, Collection<String> permissions)
	{
		_requested = new ArrayList<>(permissions);
		try
		{
			ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			_applicationId = (info.metaData != null) ? info.metaData.getString("com.facebook.sdk.ApplicationId") : null;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			_applicationId = null;
		}
		Intent intent = new Intent(ACTION_LOGIN).putExtra(EXTRA_PERMISSIONS, _requested.toArray(new String[0]));
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void logOut()
	{
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}
}
