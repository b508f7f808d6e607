/*
 * Drives the Huawei ad path through HuaWeiManager's static calls and checks the banner,
 * interstitial and rewarded flows from request to callback. Each test launches the app with
 * TestApp, issues bridge calls and idles. It then inspects the activity's content view, the
 * printed event lines, the evaluated scripts and the CocosAdSdk log. Readiness answers are pulled
 * from that log by answers(), and banner() finds the attached BannerView, so both helpers depend
 * on the log wording and the view tree the ad helper produces.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cocos.adsdk.ext.ActivityExtKt;
import com.huawei.hms.ads.banner.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class HwAdHelperTest {

    /**
     * Prefix of the printed line for each HW_LogEvent call; the event name follows directly with
     * no separator.
     */
    private static final String EVENT = "===HuaWeiManager.HW_LogEvent===";

    /**
     * The slot ids in the expected log lines come from the manifest, and both ads must have loaded
     * during launch alone, with no bridge call.
     */
    @Test
    public void initLoadsBothAdsFromTheManifestSlots() throws Exception {
        TestApp.launch();

        assertTrue(TestApp.logs("HmsAdsStandIn").containsAll(List.of(
                "reward hw_rewarded_slot loaded", "interstitial hw_interstitial_slot loaded")));
    }

    @Test
    public void bannerShowsAtTheTopTellsTheFirstLoadMovesAndHides() throws Exception {
        Runnable network = TestApp.noNetwork(); // no MAX banner from the consent decision
        AppActivity activity = TestApp.launch();
        // The returned Runnable is run right after launch, so the no-network state covers only
        // startup, and the banner calls below are expected to load.
        network.run();
        HuaWeiManager.ShowBanner(2);
        TestApp.idle();
        // After the first ShowBanner(2) and an idle, no banner view is attached yet.
        assertNull(banner(activity));

        HuaWeiManager.ShowBanner(1);
        TestApp.idle();
        // ShowBanner(1) is issued twice. The load event is printed both times, but
        // bannerLoadSuccess is evaluated only once, so the game hears only about the first load.
        HuaWeiManager.ShowBanner(1);
        TestApp.idle();

        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP,
                ((FrameLayout.LayoutParams) banner(activity).getLayoutParams()).gravity);
        assertEquals(2, Collections.frequency(TestApp.printed(), EVENT + "onAdLoaded_banner_callback_gp"));
        assertEquals(1, Collections.frequency(TestApp.scripts(), "evalString: window.bannerLoadSuccess();"));
        BannerView shown = banner(activity);
        ActivityExtKt.setBannerPosition(activity, 2, shown); // the game moves the attached banner
        TestApp.idle();
        // After the move to position 2, the banner's bottom edge must equal its parent's height,
        // which puts it at the bottom.
        assertEquals(((View) shown.getParent()).getHeight(), shown.getBottom());
        HuaWeiManager.HideBanner();
        TestApp.idle();
        assertNull(banner(activity));
    }

    @Test
    public void interstitialClosesThenTheNextLoads() throws Exception {
        TestApp.launch();
        // Set beforehand so the test can see the close path reset it to false.
        AppActivity.interShowing = true;

        // Readiness is asked before the show, right after it, and after the next load completes,
        // giving true, false, true. The middle false shows that the shown ad is used up before a
        // new one loads.
        HuaWeiManager.isInterstitialAdReady();
        HuaWeiManager.ShowInterstitial();
        HuaWeiManager.isInterstitialAdReady();
        TestApp.idle();
        HuaWeiManager.isInterstitialAdReady();
        TestApp.idle();

        assertFalse(AppActivity.interShowing);
        assertTrue(TestApp.scripts().contains("evalString: window.closeLoading()"));
        assertEquals(List.of("true", "false", "true"), answers("isInterstitialAdReady"));
    }

    @Test
    public void rewardedAdRewardsThenTheNextLoads() throws Exception {
        TestApp.launch();

        // Same sequence as the interstitial test: ready, shown and used up, then reloaded;
        // rewardListener('1') is the reward the game receives.
        HuaWeiManager.isRewardAdReady();
        HuaWeiManager.showRewardAd();
        HuaWeiManager.isRewardAdReady();
        TestApp.idle();
        HuaWeiManager.isRewardAdReady();
        TestApp.idle();

        assertTrue(TestApp.scripts().contains("evalString: window.rewardListener('1');"));
        assertEquals(List.of("true", "false", "true"), answers("isRewardAdReady"));
    }

    @Test
    public void withoutNetworkNothingLoadsNorShows() throws Exception {
        // The network is off before launch, so neither ad loads and the interstitial load failure
        // is printed with code 2.
        TestApp.noNetwork();
        TestApp.launch();

        HuaWeiManager.isInterstitialAdReady();
        HuaWeiManager.isRewardAdReady();
        HuaWeiManager.ShowInterstitial();
        HuaWeiManager.showRewardAd();
        TestApp.idle();

        assertTrue(TestApp.printed().contains(EVENT + "onAdFailedToLoad_interstitial_callback_gp2"));
        // The prefix "is" matches both readiness checks, interstitial then reward, in call order.
        assertEquals(List.of("false", "false"), answers("is"));
        List<String> scripts = TestApp.scripts();
        // A failed rewarded show still reports to the game with rewardListener('0'), while an
        // interstitial that never showed evaluates no closeLoading.
        assertTrue(scripts.contains("evalString: window.rewardListener('0');"));
        assertFalse(scripts.contains("evalString: window.closeLoading()"));
    }

    /** HwAdHelper's answers to the readiness checks whose name starts so, in order. */
    private static List<String> answers(String check) {
        // Keeps the CocosAdSdk messages that start with "HwAdHelper: " followed by the check name,
        // and takes the text after the last space, so a message ending in " true" yields "true".
        return TestApp.logs("CocosAdSdk").stream().filter(m -> m.startsWith("HwAdHelper: " + check))
                .map(m -> m.substring(m.lastIndexOf(' ') + 1)).collect(Collectors.toList());
    }

    /**
     * Scans only the direct children of the content view and returns the first BannerView found,
     * or null when none is attached.
     */
    private static BannerView banner(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof BannerView) return (BannerView) content.getChildAt(i);
        }
        return null;
    }
}
