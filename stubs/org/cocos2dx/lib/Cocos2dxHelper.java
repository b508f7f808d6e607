/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper: there is no GL renderer here, so the engine's
 * GL thread is a single background thread of this class, and tasks queued for it run there in order.
 */
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.HandlerThread;

public class Cocos2dxHelper {

    private static Handler sGLHandler;

    public static synchronized void runOnGLThread(Runnable runnable) {
        if (sGLHandler == null) {
            HandlerThread glThread = new HandlerThread("GLThread");
            glThread.start();
            sGLHandler = new Handler(glThread.getLooper());
        }
        sGLHandler.post(runnable);
    }
}
