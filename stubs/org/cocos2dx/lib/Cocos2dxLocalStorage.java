/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxLocalStorage, the store behind the script's
 * localStorage: a real key-value store, kept in the app's SharedPreferences file "jsb.localstorage".
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxLocalStorage {

    private static SharedPreferences sStore;

    public static void init(Context context) {
        sStore = context.getApplicationContext().getSharedPreferences("jsb.localstorage", Context.MODE_PRIVATE);
    }

    public static void setItem(String key, String value) {
        sStore.edit().putString(key, value).commit();
    }

    public static String getItem(String key) {
        return sStore.getString(key, null);
    }
}
