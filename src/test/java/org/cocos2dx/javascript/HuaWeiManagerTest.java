/*
 * Checks HuaWeiManager's static bridge calls under Robolectric: remote config reads, analytics
 * event logging, and the Unity interstitial close callback. Remote values are seeded through
 * AGConnectConfig defaults. The other tests launch the app through TestApp, then read its printed
 * lines, its log messages and the scripts evaluated for the game to see what each call produced.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.agconnect.remoteconfig.AGConnectConfig;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class HuaWeiManagerTest {

    @Test
    public void remoteValuesComeConvertedOrAsDefaults() {
        // Only defaults are applied, so the reads below come from them. Key "n" holds the string
        // "7", which each typed getter is expected to convert; "none" is unset, so the getters
        // fall back to "", 0.0 and 0L.
        AGConnectConfig.getInstance().applyDefault(Map.of("n", "7"));

        // One list comparison checks all six reads at once, so a failure message shows every read
        // side by side.
        assertEquals(List.of("7", 7.0, 7L, "", 0.0, 0L), List.of(
                HuaWeiManager.HW_RemoteStringValue("n"), HuaWeiManager.HW_RemoteDoubleValue("n"),
                HuaWeiManager.HW_RemoteLongValue("n"), HuaWeiManager.HW_RemoteStringValue("none"),
                HuaWeiManager.HW_RemoteDoubleValue("none"), HuaWeiManager.HW_RemoteLongValue("none")));
    }

    @Test
    public void logEventPrintsAndLogsTheKey() throws Exception {
        TestApp.launch();

        HuaWeiManager.HW_LogEvent("k");
        // The Yandex banner failure call logs its event name with the given code appended: "3"
        // gives FailedToload_ban_Yandex3, as the assertion below expects.
        HuaWeiManager.onAdFailedToLoad_banner_YandexAdHelper("3");

        assertTrue(TestApp.printed().containsAll(List.of("===HuaWeiManager.HW_LogEvent===k",
                "analyticsLogEvent k", "analyticsLogEvent FailedToload_ban_Yandex3")));
    }

    @Test
    public void notificationAndReviewLogTheirEvents() throws Exception {
        TestApp.launch();

        HuaWeiManager.notificationShow("r");
        HuaWeiManager.googleReviewSuccess("r");

        assertTrue(TestApp.printed().containsAll(List.of(
                "analyticsLogEvent Notification_Show", "analyticsLogEvent googleReviewSuccess")));
    }

    @Test
    public void unityInterstitialCloseRunsItsScriptOnTheGlThread() throws Exception {
        TestApp.launch();
        AppActivity.interShowing = true;
        // The task queued on the GL thread blocks on this latch until countDown, so any script the
        // close callback queues for that thread cannot run yet. That separates what the callback
        // does at once from what it defers.
        CountDownLatch glBusy = new CountDownLatch(1);
        Cocos2dxHelper.runOnGLThread(() -> {
            try {
                glBusy.await();
            } catch (InterruptedException ignored) {
            }
        });

        HuaWeiManager.onUnityAdsShowComplete_interstitial_callback_unity("");
        // The snapshot is taken while the GL thread is still held, so it must not yet contain
        // closeLoading.
        List<String> whileGlBusy = TestApp.logs("Cocos2dxJavascriptJavaBridge");
        glBusy.countDown();

        // interShowing is expected to be cleared by the callback itself, while closeLoading only
        // shows up once the GL thread is released.
        assertFalse(AppActivity.interShowing);
        assertFalse(whileGlBusy.contains("evalString: window.closeLoading()"));
        assertTrue(TestApp.scripts().contains("evalString: window.closeLoading()"));
    }
}
