// Stand-in for Unity's UnityPlayerActivity: a plain activity whose content is an empty FrameLayout standing for
// Unity's player view.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }

    @Override
    public void onUnityPlayerUnloaded() {}

    @Override
    public void onUnityPlayerQuitted() {}
}
