// Stand-in for the Facebook SDK's ProfileTracker: told of current-profile changes while tracking (from construction on).
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker
{
	/**
	 * Never emptied: the SDK's stopTracking is absent here.
	 */
	static final List<ProfileTracker> _tracking = new ArrayList<>();

	public ProfileTracker()
	{
		startTracking();
	}

	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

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
