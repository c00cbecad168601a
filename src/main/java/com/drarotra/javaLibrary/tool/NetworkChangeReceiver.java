/*
 * Keeps a static list of observers and at most one registered receiver instance. Registering the
 * receiver with a context subscribes it to connectivity broadcasts. Each broadcast reads the
 * active network and calls one of three callbacks on every observer. Observers and the receiver
 * are independent: observers added while no receiver is registered get no calls, and the list
 * survives unRegisterReceiver.
 */
package com.drarotra.javaLibrary.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives connectivity changes while registered and tells every registered observer whether the active network is
 * gone, wifi or mobile.
 */
public class NetworkChangeReceiver extends BroadcastReceiver
{
    private static String TAG = "NetworkChangeReceiver";
    private static final List<NetStateChangeObserver> _observers = new ArrayList<>();
    private static NetworkChangeReceiver _receiver = null;

    public static void registerObserver(NetStateChangeObserver observer)
    {
        // Null and duplicate observers are ignored, so each observer is called once per change.
        if (observer != null && !_observers.contains(observer))
        {
            _observers.add(observer);
        }
    }

    public static void unRegisterObserver(NetStateChangeObserver observer)
    {
        _observers.remove(observer);
    }

    public static void registerReceiver(Context context)
    {
        // The _receiver check makes repeated calls register only once. unRegisterReceiver resets
        // _receiver, so a later call can register again.
        if (context != null && _receiver == null)
        {
            _receiver = new NetworkChangeReceiver();
            context.registerReceiver(_receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            JavaDebug.Log(TAG, "registerReceiver");
        }
    }

    public static void unRegisterReceiver(Context context)
    {
        if (context != null && _receiver != null)
        {
            context.unregisterReceiver(_receiver);
            _receiver = null;
            JavaDebug.Log(TAG, "unRegisterReceiver");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Iterating over a copy lets an observer register or unregister from inside its callback
        // without a ConcurrentModificationException on _observers.
        for (NetStateChangeObserver observer : new ArrayList<>(_observers))
        {
            // No active network, or one that is not connected, counts as a disconnect; any
            // connected type other than wifi is reported as mobile.
            if (info == null || !info.isConnected())
            {
                observer.onDisconnect();
            }
            else if (info.getType() == ConnectivityManager.TYPE_WIFI)
            {
                observer.onWifiConnect();
            }
            else
            {
                observer.onMobileConnect();
            }
        }
    }
}
