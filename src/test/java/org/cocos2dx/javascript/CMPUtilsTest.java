package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;

import com.applovin.sdk.AppLovinPrivacySettings;

import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CMPUtilsTest {

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /** Debuggable builds ask UMP with EEA geography (status REQUIRED); others ask for the device's region. */
    private static void eea(boolean on) {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        // Changes the live ApplicationInfo, which AppActivity.getIsTest reads, so the next consent
        // request sees the new flag.
        info.flags = on ? info.flags | ApplicationInfo.FLAG_DEBUGGABLE : info.flags & ~ApplicationInfo.FLAG_DEBUGGABLE;
    }

    private static void userAnswers(String purposes) {
        // Uses commit rather than apply, so the answers are stored before the code under test
        // reads them. Each character is one purpose, with '1' meaning consent.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("IABTCF_PurposeConsents", purposes).commit();
    }

    private static String daysAgo(int n) {
        // Today's start minus n whole days, in milliseconds, as text. daysAgo(2) is 172800000 ms
        // before today's start.
        return String.valueOf(CMPUtils.getStartTime(new Date()).getTime() - n * 86400000L);
    }

    private static boolean isToday(String day) {
        // A stored day counts as today when it lies within one second of today's start.
        return Math.abs(Long.parseLong(day) - Long.parseLong(daysAgo(0))) < 1000;
    }

    private static boolean logged(String event) {
        return TestApp.printed().contains("analyticsLogEvent " + event);
    }

    @Test
    public void firstDayAgreementStartsNormalAdsOnce() throws Exception {
        eea(true);
        userAnswers("1111");
        TestApp.launch();

        assertTrue(isToday(Cocos2dxLocalStorage.getItem("first_open")));
        assertFalse(TestApp.logs("UmpStandIn").contains("reset, status UNKNOWN"));
        assertEquals("1", Cocos2dxLocalStorage.getItem("agree_cmp"));
        assertTrue(AppLovinPrivacySettings.hasUserConsent(RuntimeEnvironment.getApplication()));
        assertTrue(logged("ad_start_cmp_agree"));
        assertTrue(TestApp.logs("MaxStandIn").contains("SDK initialized"));

        // Turning purpose 1 off and showing the form again logs CMP_purpose_1_Off, but it neither
        // logs a disagree start nor withdraws the consent given earlier.
        userAnswers("0111");
        CMPUtils.resetCmpView();
        TestApp.idle();
        assertTrue(logged("CMP_purpose_1_Off"));
        assertTrue(isToday(Cocos2dxLocalStorage.getItem("last_open")));
        assertFalse(logged("ad_start_cmp_disagree"));
        assertTrue(AppLovinPrivacySettings.hasUserConsent(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void firstDayDenialInTheEeaStartsLimitedAds() throws Exception {
        // The German locale is set only for the launch and restored straight after, so later tests
        // run with the US locale.
        Locale.setDefault(Locale.GERMANY);
        userAnswers("0111");
        TestApp.launch();
        Locale.setDefault(Locale.US);

        assertTrue(isToday(Cocos2dxLocalStorage.getItem("last_open")));
        assertFalse(logged("CMP_purpose_1_Off"));
        assertTrue(logged("ad_start_cmp_disagree"));
        assertFalse(logged("ad_start_cmp_agree"));
        assertEquals("false", prefs("unityads-metadata-stand-in").getString("privacy.consent", null));
    }

    /** A user who answered before (UMP status OBTAINED) without agreeing starts again on the given days. */
    private static void returningUser(int firstOpen, int lastOpen) throws Exception {
        // Clears local storage, stores status 3 (OBTAINED) and launches a release build with no
        // network, so the start itself decides nothing. The day values are then written for the
        // setIsOpen call that follows.
        prefs("jsb.localstorage").edit().clear().commit();
        prefs("ump_stand_in").edit().putInt("consent_status", 3).commit();
        ShadowLog.clear();
        eea(false);
        Runnable network = TestApp.noNetwork();
        TestApp.launch();
        network.run();
        // Debuggable again, so the consent request made by the following setIsOpen uses EEA
        // geography.
        eea(true);
        Cocos2dxLocalStorage.setItem("first_open", daysAgo(firstOpen));
        Cocos2dxLocalStorage.setItem("last_open", daysAgo(lastOpen));
    }

    private static String outcome() throws Exception {
        TestApp.idle();
        // A prompt is recognised by the script evaluated to show the form, and it takes precedence
        // over any ad start event.
        if (TestApp.scripts().contains("evalString: window.showCmpView()")) return "prompt";
        if (logged("ad_start_cmp_agree")) return "normal";
        return logged("ad_start_cmp_disagree") ? "limited" : "none";
    }

    /**
     * reset1 and reset2 are setIsOpen's two reset switches, while the day counts stay at 2, 7 and
     * 7.
     */
    private static String decide(int firstOpen, int lastOpen, boolean reset1, boolean reset2) throws Exception {
        returningUser(firstOpen, lastOpen);
        CMPUtils.getInstance().setIsOpen(true, reset1, reset2, 2, 7, 7);
        return outcome();
    }

    @Test
    public void dayCountsDecideARePrompt() throws Exception {
        // Days 1-7: last_open 2+ days ago re-prompts (reset1); later: from day 14, 7+ days (reset2)
        assertEquals("limited", decide(3, 1, true, true));
        // Day 3 with a 2-day gap and reset1 on: the form is shown again.
        assertEquals("prompt", decide(3, 2, true, false));
        // The same days with reset1 off: neither a prompt nor any ad start event.
        assertEquals("none", decide(3, 2, false, true));
        assertEquals("prompt", decide(7, 2, true, true));
        // Day 8 after 8 days away is still limited, since it is past day 7 but short of day 14.
        assertEquals("limited", decide(8, 8, true, true));
        // Day 14 after 7 days away, with reset2 on, prompts even though reset1 is off.
        assertEquals("prompt", decide(14, 7, false, true));
        assertEquals("limited", decide(20, 6, true, true));
        // With reset2 off, day 20 after 7 days away gives no outcome at all.
        assertEquals("none", decide(20, 7, true, false));
    }

    @Test
    public void agreementOrSwitchOffSkipTheDayRules() throws Exception {
        returningUser(20, 10);
        // A stored agreement overrides the day rules, even on day 20 after 10 days away.
        Cocos2dxLocalStorage.setItem("agree_cmp", "1");
        CMPUtils.getInstance().setIsOpen(true, true, true, 2, 7, 7);
        assertEquals("normal", outcome());
        assertFalse(TestApp.logs("UmpStandIn").contains("reset, status UNKNOWN"));

        returningUser(20, 10);
        // With the consent switch off, normal ads start inside setIsOpen itself, before any idle.
        CMPUtils.getInstance().setIsOpen(false, true, true, 2, 7, 7);
        assertTrue(logged("ad_start_cmp_agree"));
        assertEquals("normal", outcome());
    }

    @Test
    public void unknownStatusIsAskedAgainIn30s() throws Exception {
        Runnable network = TestApp.noNetwork();
        prefs("ump_stand_in").edit().putInt("consent_status", 3).commit(); // keeps the start quiet
        userAnswers("1111");
        TestApp.launch();
        prefs("ump_stand_in").edit().clear().commit();
        CMPUtils.getInstance().setGameCmpView(false);
        TestApp.idle();
        network.run();
        eea(true);

        // At 29,999 ms nothing has started, and the retry fires at exactly 30,000 ms.
        TestApp.idleFor(29_999);
        assertFalse(logged("ad_start_cmp_agree"));
        TestApp.idleFor(1);
        assertTrue(logged("ad_start_cmp_agree"));
    }

    @Test
    public void notRequiredStatusStartsNormalAdsWhenTheUpdateFails() throws Exception {
        TestApp.noNetwork();
        // Status 1 is the not-required status named in the test, and it lets normal ads start
        // although the update fails for lack of network.
        prefs("ump_stand_in").edit().putInt("consent_status", 1).commit();
        TestApp.launch();

        assertTrue(logged("ad_start_cmp_agree"));
    }

    @Test
    public void staticEntries() throws Exception {
        Runnable network = TestApp.noNetwork();
        TestApp.launch();
        assertTrue(CMPUtils.getInstance().getPurpose("0110", 2));
        CMPUtils.setShowCmpView();
        assertTrue(isToday(Cocos2dxLocalStorage.getItem("last_open")));
        // With no agreement stored, initMaxSdk starts ads in limited mode.
        CMPUtils.initMaxSdk();
        assertTrue(logged("ad_start_cmp_disagree"));

        TestApp.idle();
        network.run();
        eea(true);
        userAnswers("0111");
        prefs("ump_stand_in").edit().putInt("consent_status", 2).commit();
        // In a Russian locale the purpose check logs nothing, while the same call in the US locale
        // logs CMP_purpose_1_Off.
        Locale.setDefault(new Locale("ru", "RU"));
        CMPUtils.getInstance().onInitCMPView();
        TestApp.idle();
        assertFalse(logged("CMP_purpose_1_Off"));
        Locale.setDefault(Locale.US);
        CMPUtils.getInstance().onInitCMPView();
        TestApp.idle();
        assertTrue(logged("CMP_purpose_1_Off"));
    }
}
