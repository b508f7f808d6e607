package org.cocos2dx.javascript;

import android.app.Activity;

import com.cocos.adsdk.core.MaxAdHelper;

import java.util.Locale;

/**
 * Singleton that starts the MAX ads once consent has been decided (CMPUtils calls initAdSdk).
 */
public class AdManager {

    private static AdManager instance;
    private Activity activity;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    /**
     * True on a device set to Russia.
     */
    public boolean getIsRu() {
        return "RU".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    public void initAdSdk(boolean isTest) {
        MaxAdHelper.INSTANCE.init(activity);
        MaxAdHelper.INSTANCE.amazonTestMode(isTest);
    }
}
