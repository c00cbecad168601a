// Stand-in for the Facebook SDK's AccessToken: the signed-in user's token, and the current one (tracked by AccessTokenTracker).
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

/** LoginManager makes one on a successful login; tests may build one and call setCurrentAccessToken. */
public class AccessToken
{
	static AccessToken _current = null;

	private final String _token, _applicationId, _userId, _graphDomain;
	private final Set<String> _permissions, _declinedPermissions;
	private final Date _expires, _lastRefresh;

	public AccessToken(String token, String applicationId, String userId, Collection<String> permissions,
			Collection<String> declinedPermissions, Date expires, Date lastRefresh, String graphDomain)
	{
		_token = token;
		_applicationId = applicationId;
		_userId = userId;
		// Null permission collections throw here, where the Facebook SDK takes null as empty.
		_permissions = Collections.unmodifiableSet(new LinkedHashSet<>(permissions));
		_declinedPermissions = Collections.unmodifiableSet(new LinkedHashSet<>(declinedPermissions));
		_expires = expires;
		_lastRefresh = lastRefresh;
		_graphDomain = graphDomain;
	}

	public static AccessToken getCurrentAccessToken()
	{
		return _current;
	}

	/** A change is posted to the main looper for every tracking AccessTokenTracker. */
	public static void setCurrentAccessToken(AccessToken token)
	{
		final AccessToken old = _current;
		_current = token;
		// Two distinct tokens with equal values still notify trackers here, as AccessToken has no
		// equals; the Facebook SDK compares values.
		if (old == token)
			return;
		for (final AccessTokenTracker tracker : new ArrayList<>(AccessTokenTracker._tracking))
			new Handler(Looper.getMainLooper()).post(() -> tracker.onCurrentAccessTokenChanged(old, token));
	}

	public String getToken() { return _token; }
	public String getApplicationId() { return _applicationId; }
	public String getUserId() { return _userId; }
	public Set<String> getPermissions() { return _permissions; }
	public Set<String> getDeclinedPermissions() { return _declinedPermissions; }
	public Date getExpires() { return _expires; }
	public Date getLastRefresh() { return _lastRefresh; }
	public String getGraphDomain() { return _graphDomain; }

	public boolean isExpired()
	{
		return new Date().after(_expires);
	}
}
