/*
 * Stand-in for the Cocos2d-x engine's JavaScript bridge: there is no script engine here, so the script
 * the Java side hands to the game is logged (tag "Cocos2dxJavascriptJavaBridge") instead of run.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static int evalString(String value) {
        Log.i("Cocos2dxJavascriptJavaBridge", "evalString: " + value);
        return 0;
    }
}
