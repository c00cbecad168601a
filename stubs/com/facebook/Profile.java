// Stand-in for the Facebook SDK's Profile: the signed-in user's id and name, and the current one (tracked by ProfileTracker).
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class Profile
{
	static Profile _current = null;

	private final String _id, _name;

	public Profile(String id, String name)
	{
		_id = id;
		_name = name;
	}

	public static Profile getCurrentProfile()
	{
		return _current;
	}

	/** A change is posted to the main looper for every tracking ProfileTracker. */
	public static void setCurrentProfile(Profile profile)
	{
		final Profile old = _current;
		_current = profile;
		// Identity check: an equal new Profile still notifies, whereas the SDK compares with
		// equals.
		if (old == profile)
			return;
		for (final ProfileTracker tracker : new ArrayList<>(ProfileTracker._tracking))
			new Handler(Looper.getMainLooper()).post(() -> tracker.onCurrentProfileChanged(old, profile));
	}

	public String getId() { return _id; }
	public String getName() { return _name; }
}
