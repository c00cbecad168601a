/*
 * Callbacks for connectivity changes: connection lost, mobile data active, or Wi-Fi active.
 */
package com.drarotra.javaLibrary.tool;

public interface NetStateChangeObserver
{
    //断网事件
    void onDisconnect();

    //当前连接手机网络
    void onMobileConnect();

    // 当前连接wifi
    void onWifiConnect();
}
