/*
 * Drives the MaxAdHelper singleton through AppActivity, using the MAX classes from the stubs
 * folder, which post their callbacks to the main looper. Each action is therefore followed by an
 * idle before the test asserts on logged prints and SDK log entries. The second test cuts the
 * network and times the load retries.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.cocos.adsdk.core.MaxAdHelper;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import kotlin.Unit;

/** MaxAdHelper keeps its banner for the whole JVM, so the start runs first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MaxAdHelperTest {

    private static final MaxAdHelper MAX = MaxAdHelper.INSTANCE;

    private static int printed(String receiver) {
        return Collections.frequency(TestApp.printed(), "===HuaWeiManager.HW_LogEvent===MaxAdHelper_" + receiver);
    }

    @Test
    public void a_normalAdsStartMaxAndItsAdsShow() throws Exception {
        AppActivity activity = TestApp.launch();
        // The test relies on this consent call, plus idling the looper, to start MAX and to report
        // the loads of all three ad types.
        CMPUtils.getInstance().setIsOpen(false, true, true, 2, 7, 7);
        TestApp.idle();

        ViewGroup content = activity.findViewById(android.R.id.content);
        MaxAdView banner = (MaxAdView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(1, printed("Banner_onAdLoaded"));
        assertEquals(1, printed("Inter_onAdLoaded"));
        assertTrue(MAX.isRewardedAdReady());
        // scripts waits for the GL thread queue, so exactly one bridge script must have been
        // logged.
        HuaWeiManager.onAdLoaded_banner_callback_gp("");
        assertEquals(Collections.singletonList("evalString: window.bannerLoadSuccess();"), TestApp.scripts());

        MAX.showBanner(activity, 0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        MAX.showBanner(activity, 1);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // Sizes are in dp, and the xhdpi qualifier gives density 2, so 300 x 60 becomes 600 x 120
        // px.
        MAX.setBannerSize(300, 60);
        assertEquals(600, banner.getLayoutParams().width);
        assertEquals(120, banner.getLayoutParams().height);
        MAX.dismissBanner();
        assertEquals(View.GONE, banner.getVisibility());
        FrameLayout slot = new FrameLayout(activity);
        MAX.showBanner(activity, slot);
        assertSame(slot, banner.getParent());
        assertEquals(View.VISIBLE, banner.getVisibility());

        AppActivity.interShowing = true;
        MAX.showInterstitialAd();
        // MaxInterstitialAd here clears its ready flag on the first show and would log 'showAd
        // ignored' if reached again. That line is asserted absent, so the helper must not forward
        // the second call.
        MAX.showInterstitialAd();
        TestApp.idle();
        assertEquals(1, printed("Inter_onAdDisplayed"));
        assertFalse(TestApp.logs("MaxStandIn").contains("showAd ignored, ad not ready: max_interstitial_unit"));
        assertFalse(AppActivity.interShowing);

        // A one-element array lets the lambda change the count, and the action returns Kotlin's
        // Unit.
        int[] paid = {0};
        MAX.setRewardedAction(() -> {
            paid[0]++;
            return Unit.INSTANCE;
        });
        MAX.showRewardedAd();
        TestApp.idle();
        assertEquals(1, paid[0]);

        AppActivity.interShowing = true;
        activity.finish();
        // Display failure needs the ad to be ready again, so this step also relies on a reload
        // after the earlier hide. The finishing activity then yields onAdDisplayFailed, which must
        // also clear the flag.
        MAX.showInterstitialAd();
        TestApp.idle();
        assertEquals(1, printed("Inter_onAdDisplayFailed"));
        assertFalse(AppActivity.interShowing);
    }

    @Test
    public void b_failedLoadsRetryAfter2_4_8s() throws Exception {
        TestApp.launch();
        TestApp.noNetwork();
        AdManager.getInstance().initAdSdk(false);
        TestApp.idle();

        int[] waits = {2000, 4000, 8000};
        // At step i there are i failures now and still i one millisecond before the ith wait ends,
        // then i + 1 right after. For example, there is 1 failure at 1999 ms and 2 at 2000 ms.
        for (int i = 1; i <= 3; i++) {
            assertEquals(i, failures("max_interstitial_unit"));
            assertEquals(i, failures("max_rewarded_unit"));
            TestApp.idleFor(waits[i - 1] - 1);
            assertEquals(i, failures("max_interstitial_unit"));
            TestApp.idleFor(1);
        }
        // The first load plus three retries.
        assertEquals(4, failures("max_interstitial_unit"));
        assertEquals(4, failures("max_rewarded_unit"));
    }

    private static int failures(String unit) {
        return Collections.frequency(TestApp.logs("MaxStandIn"), "onAdLoadFailed " + unit + ": -1009 No network");
    }
}
