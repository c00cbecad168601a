/*
 * Turns network-state callbacks into CC_NetworkStatusChange messages for the Unity side, each
 * carrying one of three status strings. Each message is posted through a Handler rather than sent
 * directly. It is therefore delivered on the Handler's looper thread, not on the thread that
 * reported the change.
 */
package com.drarotra.javaLibrary.tool;

import android.os.Handler;

import com.drarotra.javaLibrary.BaseJavaWrapper;

public class NetStateChangeImpl implements NetStateChangeObserver
{
    /**
     * These strings are the exact payloads the game side receives for disconnect, mobile and
     * Wi-Fi.
     */
    public static String NATIVE_NET_DISCONNECT = "NATIVE_NET_DISCONNECT";
    public static String NATIVE_NET_MOBILE_CONNECT = "NATIVE_NET_MOBILE_CONNECT";
    public static String NATIVE_NET_WIFI_CONNECT = "NATIVE_NET_WIFI_CONNECT";

    private static String TAG = "NetStateChangeImpl";

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object;
     * constructing it on a thread without a Looper throws.
     */
    Handler mHandler = new Handler();

    @Override
    public void onDisconnect()
    {
        JavaDebug.Log(TAG, "[NetStateChangeImpl Disconnect");
        if(mHandler != null)
        {
            mHandler.post(new Runnable() {
                @Override
                public void run()
                {
                    BaseJavaWrapper.getInstance().JavaSendUnityMessage("CC_NetworkStatusChange", NATIVE_NET_DISCONNECT);
                }
            });
        }
    }

    @Override
    public void onMobileConnect()
    {
        JavaDebug.Log(TAG, "[NetStateChangeImpl Mobile");
        if(mHandler != null)
        {
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    BaseJavaWrapper.getInstance().JavaSendUnityMessage("CC_NetworkStatusChange", NATIVE_NET_MOBILE_CONNECT);
                }
            });
        }
    }

    @Override
    public void onWifiConnect()
    {
        JavaDebug.Log(TAG, "[NetStateChangeImpl WIFI");
        if(mHandler != null)
        {
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    BaseJavaWrapper.getInstance().JavaSendUnityMessage("CC_NetworkStatusChange", NATIVE_NET_WIFI_CONNECT);
                }
            });
        }
    }
}
