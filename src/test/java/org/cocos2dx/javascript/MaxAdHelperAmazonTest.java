/*
 * Checks that MaxAdHelper, with the Amazon app id and slot ids in the manifest metadata, registers
 * that app id and gets a bid for each configured slot before the first banner and rewarded loads.
 * The metadata is edited in the package manager before TestApp.launch so the helper sees it at
 * init. After launch the test checks the bid log, the banner load event, rewarded readiness across
 * a show, the test-mode switch, and the interstitial path once its unit id is removed.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.amazon.device.ads.AdRegistration;
import com.cocos.adsdk.core.MaxAdHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Amazon is enabled once per JVM, at the first MaxAdHelper init. */
@RunWith(RobolectricTestRunner.class)
public class MaxAdHelperAmazonTest {

    @Test
    public void firstLoadsGoThroughAnAmazonBid() throws Exception {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        Bundle meta = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(app).applicationInfo.metaData;
        meta.putString("AMAZON_APP_ID", "amazon_app");
        meta.putString("AMAZON_BANNER_SLOT_ID", "banner_slot");
        meta.putString("AMAZON_VIDEO_REWARDED_SLOT_ID", "rewarded_slot");
        // With no interstitial unit id, the interstitial is expected never to initialise, which
        // the end of the test checks through adNotInit.
        meta.remove("MAX_AD_INTERSTITIAL_ID");
        TestApp.launch(); // a release start outside the EEA starts normal ads

        // One registration, then one bid per configured slot, banner before rewarded.
        assertEquals(Arrays.asList("registered app id amazon_app", "bid received for slot banner_slot",
                "bid received for slot rewarded_slot"), TestApp.logs("ApsStandIn"));
        assertTrue(TestApp.printed().contains("===HuaWeiManager.HW_LogEvent===MaxAdHelper_Banner_onAdLoaded"));
        assertTrue(MaxAdHelper.INSTANCE.isRewardedAdReady());
        MaxAdHelper.INSTANCE.showRewardedAd();
        TestApp.idle();
        // After a show, the rewarded ad is ready again but no new bid is logged, so the log still
        // has three lines and only the first loads went through a bid.
        assertTrue(MaxAdHelper.INSTANCE.isRewardedAdReady());
        assertEquals(3, TestApp.logs("ApsStandIn").size());

        assertFalse(AdRegistration.isTestMode());
        MaxAdHelper.INSTANCE.amazonTestMode(true);
        // amazonTestMode(true) is expected to switch the Amazon test mode on, which was off after
        // a release launch.
        assertTrue(AdRegistration.isTestMode());

        MaxAdHelper.INSTANCE.showInterstitialAd();
        // Showing the interstitial without an id reports adNotInit to the game, and readiness
        // stays false.
        assertTrue(TestApp.logs("CocosAdSdk").contains("callCocosUnityMethod  ,method name = adNotInit"));
        assertFalse(MaxAdHelper.INSTANCE.isInterstitialAdReady());
    }
}
