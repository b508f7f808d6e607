/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity (the engine and its native renderer are not
 * part of this project): it gives the activity the engine's content frame, where the GL view would
 * be, and starts the engine's local storage, as the engine does when its activity is created.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxLocalStorage.init(this);
        setContentView(new FrameLayout(this));
    }
}
