/*
 * Robolectric tests that launch the activity through TestApp. They check, through the logs and the
 * printed output, that onCreate reached each part: the engine flag, the manifest meta-data,
 * notifications, Huawei ads and analytics, and the consent flow up to the ad start.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.huawei.hms.analytics.HiAnalytics;

import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startSetsEveryPartGoing() throws Exception {
        AppActivity activity = TestApp.launch();

        assertTrue(AppActivity.cocosReady);
        // The manifest as packaged by aapt: meta-data and the app icon
        ApplicationInfo info = activity.getPackageManager()
                .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
        // The packaged manifest must carry HW_APP_ID as an integer meta-data value equal to
        // 12345678.
        assertEquals(12345678, info.metaData.getInt("HW_APP_ID"));
        assertTrue(info.icon != 0);
        // NotificationHelper set up, Huawei ads and analytics started
        assertTrue(TestApp.logs("NotificationHelper").contains("count: 1"));
        assertTrue(TestApp.printed().contains("===HuaWeiManager.InitHuiwei==="));
        // The event name is onAdLoaded followed by the _interstitial_callback_gp suffix that
        // HwAdHelper appends.
        assertTrue(TestApp.printed().contains("===HuaWeiManager.HW_LogEvent===onAdLoaded_interstitial_callback_gp"));
        assertTrue(TestApp.logs("HiAnalytics").contains("HiAnalytics instance for " + activity.getPackageName()));
        // The consent decision on its first day: a release build outside the EEA starts normal ads
        assertTrue(Cocos2dxLocalStorage.getItem("first_open") != null);
        // CMPUtils logs the three day counts as floats, here 2.0, 7.0 and 7.0, after the three
        // switches.
        assertTrue(TestApp.logs("CMPUTILS_TAG").contains("setIsOpen---: true--true--true--2.0--7.0--7.0"));
        assertTrue(TestApp.printed().contains("analyticsLogEvent ad_start_cmp_agree"));
        assertTrue(TestApp.logs("MaxStandIn").contains("SDK initialized"));
    }

    @Test
    public void googleReviewFailOpensTheStorePage() throws Exception {
        AppActivity activity = TestApp.launch();

        // The argument is appended to the event name, so "x" is logged as googleReviewFailx, and
        // the store page is opened afterwards.
        HuaWeiManager.googleReviewFail("x");

        assertTrue(TestApp.logs("AppActivity").contains("analyticsLogEvent googleReviewFailx"));
        Intent store = org.robolectric.Shadows.shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    }
}
