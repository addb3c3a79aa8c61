/*
 * Provides a single shared object with one method per activity lifecycle callback. Every body is
 * empty, so calls from the activity have no effect and their order does not matter.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

/**
 * Forwards the activity's lifecycle to the engine's SDK plug-ins. This app has none, so every call
 * does nothing.
 */
public class SDKWrapper {

    /**
     * Created when the class loads, so getInstance returns this same object without any locking.
     */
    private static final SDKWrapper instance = new SDKWrapper();

    private SDKWrapper() {
    }

    public static SDKWrapper getInstance() {
        return instance;
    }

    /**
     * The context is not stored.
     */
    public void init(Context context) {
    }

    public void setGLSurfaceView(GLSurfaceView view, Context context) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRestart() {
    }

    public void onStop() {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }
}
