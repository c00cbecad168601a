// Stand-in for the Facebook SDK's GameRequestDialog: a game request as an activity started for result, answered through CallbackManager.
package com.facebook.gamingservices;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * show starts Intent(ACTION_GAME_REQUEST) with string extras "message", "title" and "data" through
 * activity.startActivityForResult(intent, REQUEST_CODE). RESULT_OK gives onSuccess(Result) with
 * the result intent's string extra "request_id" and String[] extra "to" (empty list without it);
 * cancel and "error" as in CallbackManager. canShow answers true.
 */
public class GameRequestDialog
{
	public static final String ACTION_GAME_REQUEST = "com.facebook.GAME_REQUEST";
	public static final int REQUEST_CODE = 64103;

	public static final class Result
	{
		private final String _requestId;
		private final List<String> _recipients;

		Result(String requestId, List<String> recipients)
		{
			_requestId = requestId;
			_recipients = recipients;
		}

		public String getRequestId() { return _requestId; }
		public List<String> getRequestRecipients() { return _recipients; }
	}

	private final Activity _activity;

	public GameRequestDialog(Activity activity)
	{
		_activity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback)
	{
		callbackManager.register(REQUEST_CODE, callback, data -> {
			String[] to = (data != null) ? data.getStringArrayExtra("to") : null;
			return new Result((data != null) ? data.getStringExtra("request_id") : null,
					(to != null) ? Arrays.asList(to) : new ArrayList<>());
		});
	}

	public static boolean canShow()
	{
		return true;
	}

	public void show(GameRequestContent content)
	{
		Intent intent = new Intent(ACTION_GAME_REQUEST)
				.putExtra("message", content.getMessage())
				.putExtra("title", content.getTitle())
				.putExtra("data", content.getData());
		_activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
