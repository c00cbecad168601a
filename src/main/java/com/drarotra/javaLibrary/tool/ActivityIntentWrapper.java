/*
 * Captures deep-link and extras data from Activity intents and forwards it to the game layer as
 * Unity messages through BaseJavaWrapper. onParseIntent stores the data URI's query string and a
 * JSON object built from the extras, then dispatches each one at once. onJniInit dispatches the
 * stored values again, so data parsed before JNI setup still arrives. State lives in one lazily
 * created shared instance.
 */
package com.drarotra.javaLibrary.tool;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.drarotra.javaLibrary.BaseJavaWrapper;
import com.drarotra.javaLibrary.BaseWrapper;

import org.json.JSONObject;

public class ActivityIntentWrapper extends BaseWrapper
{
	public static final String ON_CREATE = "onCreate";
	public static final String ON_NEW_INTENT = "onNewIntent";
    private String TAG = ActivityIntentWrapper.class.getSimpleName();
	private static ActivityIntentWrapper _instance = null;

	/**
	 * Builds the instance on the first call and returns that same object on every later call.
	 */
	public static ActivityIntentWrapper getInstance()
    {
        if(_instance == null)
        {
            _instance = new ActivityIntentWrapper();
        }
        return _instance;
    }

	private String _deeplinkData = "";

	private String _halfwayData = "";

	//可能在onJniInit之前就已赋值，所以onJniInit里会再分发一次
	private String _firebasePushData = "";

	@Override
	public void onJniInit()
	{
		super.onJniInit();

		dispatchDeepLinkData();

		dispatchIntentExtrasMessageToClient();
	}

	/**
	 * 解析Intent中的deeplink查询串和extras，并分发给游戏层
	 *
	 * @param type
	 * @param intent
	 */
	public void onParseIntent(String type,Intent intent) {
		if(intent != null)
		{
			if (intent.getData() != null )
			{
				Uri data = intent.getData();

				String query = data.getQuery();

				_deeplinkData = query;

				dispatchDeepLinkData();

				if(type.equals(ON_NEW_INTENT))
				{
					_halfwayData = data.getQuery();
				}

				JavaDebug.Log(TAG, "onParseIntent _deeplinkData:" + _deeplinkData);
			}

			if (intent.getExtras() != null )
			{
				try
				{
					JSONObject allExtraObj = new JSONObject();
					Bundle bundle = intent.getExtras();
					for (String key : bundle.keySet())
					{
						if(key != null && key.length() > 0)
						{
							// Values go in as the Bundle returns them; an exception anywhere in
							// this block leaves _firebasePushData at its previous value and
							// nothing is dispatched.
							allExtraObj.put(key, bundle.get(key));
						}
					}

					String messageJson = allExtraObj.toString();
					// An extras Bundle with no non-empty keys still yields "{}", which is
					// non-empty and is therefore dispatched.
					_firebasePushData = messageJson;
					JavaDebug.Log(TAG, "onParseIntent getExtras type:" + type);
					JavaDebug.Log(TAG, "onParseIntent getExtras _firebasePushData:" + messageJson);

					//转到game层解析
					dispatchIntentExtrasMessageToClient();

				}catch( Exception e){
					JavaDebug.Log(TAG, "onParseIntent getExtras error:" + e.getMessage());
				}

			}


		}
	}

	public String getDeeplinkData()
	{
		return _deeplinkData;
	}

	public String getFirebasePushData() { return _firebasePushData;}


	private void dispatchIntentExtrasMessageToClient()
	{
		if(_firebasePushData != null && _firebasePushData.length() > 0)
		{
			BaseJavaWrapper.getInstance().JavaSendUnityMessage("CC_IntentExtrasMessage", _firebasePushData);
		}
	}
	public void dispatchDeepLinkData()
	{
		if(_deeplinkData != null && _deeplinkData.length() > 0)
		{
			BaseJavaWrapper.getInstance().JavaSendUnityMessage("CC_DeepLinkData", _deeplinkData);
		}
	}
}
