// Stand-in for the Cocos2d-x engine's Cocos2dxActivity: the Activity that hosts the game's view.
// There is no GL renderer here, so "GL thread" work runs on the UI thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    private static Context sContext;

    /** The running activity (the last one created). */
    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        setContentView(onCreateView());
    }

    /** The game's view; subclasses return their own. */
    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    /** Runs the task on the UI thread (there is no GL thread). */
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
