/*
 * Unity player activity that forwards its lifecycle callbacks to the shared BaseJavaWrapper
 * singleton. For create, new intent, resume, pause, restart and activity result, the framework
 * method runs first and the wrapper second. For destroy the order is reversed, so the wrapper is
 * called before framework teardown.
 */
package com.unity3d.player;

import android.content.Intent;
import android.os.Bundle;

import com.drarotra.javaLibrary.BaseJavaWrapper;

public class CrazyCoinBaseActivity extends UnityPlayerActivity implements IUnityPlayerLifecycleEvents {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedInstanceState is passed on as received and is null on a fresh launch.
        BaseJavaWrapper.getInstance().onCreate(this, savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BaseJavaWrapper.getInstance().onNewIntent(this, intent);
    }


    @Override
    protected void onDestroy() {
        BaseJavaWrapper.getInstance().onDestroy();
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        BaseJavaWrapper.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseJavaWrapper.getInstance().onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        BaseJavaWrapper.getInstance().onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseJavaWrapper.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
