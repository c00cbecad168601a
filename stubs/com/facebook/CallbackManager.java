// Stand-in for the Facebook SDK's CallbackManager: routes activity results, by request code, to the callbacks registered on it.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * For a registered request code: RESULT_OK gives onSuccess, unless the result intent carries the
 * string extra "error" (EXTRA_ERROR), which gives onError(new FacebookException(that text)); any
 * other result code gives onCancel. Results run at once, inside the caller's onActivityResult.
 */
public class CallbackManager
{
	public static final String EXTRA_ERROR = "error";

	private final Map<Integer, BiConsumer<Integer, Intent>> _handlers = new HashMap<>();

	public static class Factory
	{
		public static CallbackManager create()
		{
			return new CallbackManager();
		}
	}

	/** Used by LoginManager and the dialogs; toResult builds the success value from the result intent (may be null). */
	public <T> void register(int requestCode, FacebookCallback<T> callback, Function<Intent, T> toResult)
	{
		_handlers.put(requestCode, (resultCode, data) -> {
			String error = (data != null) ? data.getStringExtra(EXTRA_ERROR) : null;
			if (resultCode != Activity.RESULT_OK)
				callback.onCancel();
			else if (error != null)
				callback.onError(new FacebookException(error));
			else
				callback.onSuccess(toResult.apply(data));
		});
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		BiConsumer<Integer, Intent> handler = _handlers.get(requestCode);
		if (handler == null)
			return false;
		handler.accept(resultCode, data);
		return true;
	}
}
