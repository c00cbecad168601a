/*
 * Wraps android.util.Log at debug and error levels, logging every message under one fixed tag with
 * the caller's tag in brackets in front.
 */
package com.drarotra.javaLibrary.tool;

import android.util.Log;

public class JavaDebug
{
	public static void Log(String tag, String content)
	{
        Log.d("CrazyCoinLog:", "[" + tag + "]" + content);
    }

    public static void error(String tag, String content)
    {
        Log.e("CrazyCoinLog:", "[" + tag + "]" + content);
	}
}
