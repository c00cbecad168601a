// Stand-in for the Facebook SDK's AccessTokenTracker: told of current-token changes while tracking (from construction on).
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker
{
	/**
	 * No stopTracking here, unlike the Facebook SDK; only FacebookSdk.reset() clears this list.
	 */
	static final List<AccessTokenTracker> _tracking = new ArrayList<>();

	public AccessTokenTracker()
	{
		startTracking();
	}

	protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

	public void startTracking()
	{
		if (!isTracking())
			_tracking.add(this);
	}

	public boolean isTracking()
	{
		return _tracking.contains(this);
	}
}
