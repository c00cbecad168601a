/*
 * Base for the SDK wrappers. It holds the context and saved state passed to init, plus SDK and JNI
 * flags read through protected getters. onJniInit sets the JNI flag, nothing here sets the SDK
 * flag, and the resume and destroy hooks do nothing by default.
 */
package com.drarotra.javaLibrary;

import android.content.Context;
import android.os.Bundle;

public class BaseWrapper {
    protected boolean _isSDKInited = false;
    protected boolean _isJniInit = false;
    protected Context _context = null;
    protected Bundle _savedInstanceState = null;

    public void init(final Context context, final Bundle savedInstanceState) {
        this._context = context;
        this._savedInstanceState = savedInstanceState;
    }

    protected boolean isSDKInited(){
        return _isSDKInited;
    }

    protected boolean isJniInited(){
        return _isJniInit;
    }



    public void onJniInit() {
        _isJniInit = true;
    }

    public void onResume() {

    }

    public void onDestroy() {

    }
}
