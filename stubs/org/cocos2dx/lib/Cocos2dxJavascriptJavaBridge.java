// Stand-in for the Cocos2d-x engine's Cocos2dxJavascriptJavaBridge: there is no JavaScript engine,
// so each script the game would run is logged (Log.d, tag "JsBridge") for a run to read.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static void evalString(String script) {
        Log.d("JsBridge", script);
    }
}
