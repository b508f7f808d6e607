/*
 * Decides when to show the User Messaging Platform consent form and then starts the ad SDK once.
 * The SDK starts in full mode when storage consent (purpose 1) is given and in limited mode
 * otherwise. setIsOpen is the main entry point: it compares day counts kept in Cocos local storage
 * ("first_open", "last_open", "first_click") with configurable phase lengths to decide whether to
 * ask the user again. setGameCmpView reads the consent status and then asks the script side to
 * show its prompt, shows the form through initCMP, or polls again every 30 seconds while the
 * status is unknown. init must run before the consent methods, because they use the stored
 * activity and main-thread handler.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.unity3d.ads.metadata.MetaData;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.lib.Cocos2dxLocalStorage;

public class CMPUtils {

    private static final String TAG = "CMPUTILS_TAG";
    private ConsentInformation consentInformation;
    private Activity activity;
    private static CMPUtils instance;

    /**
     * When false, isAgree_CMP always reports agreement, and setIsOpen starts the normal SDK
     * without showing a form.
     */
    private boolean cmp_switch = true;
    /**
     * Gates re-asking after the first CMP_phase_3 days; cmp_reset_1_switch below gates re-asking
     * within them.
     */
    private boolean cmp_reset_2_switch = true;
    private boolean cmp_reset_1_switch = true;
    /**
     * Set once the update succeeds and cleared when the form callback ends or the update fails, so
     * overlapping initCMP calls return early.
     */
    private boolean isCmpShowing = false;

    /**
     * Phase lengths in days, with defaults 2, 7 and 7, replaced by setIsOpen. phase_1 is the
     * minimum gap since last_open for a re-ask within the first phase_3 days, and phase_2 is that
     * gap afterwards.
     */
    private double CMP_phase_1 = 2;
    private double CMP_phase_2 = 7;
    private double CMP_phase_3 = 7;

    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Delay in milliseconds between status polls while the consent status is UNKNOWN (30 seconds).
     */
    private int cmpInterval = 30000;

    /**
     * Created by init; setTimeLoopStatus posts retries on it and both ad start methods cancel them
     * on it.
     */
    private Handler mainHandler;
    /**
     * The pending poll, kept so that starting the ad SDK can cancel it; null when nothing is
     * queued.
     */
    private Runnable cmpRunnable;

    /**
     * Shared by both ad start methods, so whichever runs first starts the SDK and every later call
     * of either returns at once.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    public static CMPUtils getInstance() {
        if (instance == null) {
            instance = new CMPUtils();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns early when AdManager.getIsRu() is true or init has not stored an activity. Otherwise
     * it shows the form again with a consent reset, but only when the status read now is REQUIRED.
     */
    public void onInitCMPView() {
        if (AdManager.getInstance().getIsRu()) {
            return;
        }
        if (activity == null) {
            return;
        }

        // getConsentStatus returns the status already held, before its own update request
        // completes.
        int consentStatus = getInstance().getConsentStatus();
        if (consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
            getInstance().initCMP(true, false);
        }
    }

    /**
     * Reads a 1-based position in a string of '0'/'1' flags. For example, with "0110", position 2
     * reads index 1, which is '1', so the result is true; positions 0 and 5 return false.
     */
    public boolean getPurpose(String purposeString, int position) {
        boolean enabledCMP = false;
        if (purposeString.isEmpty()) {
            return enabledCMP;
        }

        if (purposeString.length() >= position && position >= 1) {
            enabledCMP = purposeString.charAt(position - 1) == '1';
        }
        return enabledCMP;
    }

    /**
     * Stores the remote switches and phase lengths. It then either starts ads at once, checks the
     * status with or without a reset, or does nothing.
     */
    public void setIsOpen(boolean isOpen, boolean reset1, boolean reset2, double phase_1, double phase_2, double phase_3) {
        cmp_switch = isOpen;
        cmp_reset_1_switch = reset1;
        cmp_reset_2_switch = reset2;

        CMP_phase_1 = phase_1;
        CMP_phase_2 = phase_2;
        CMP_phase_3 = phase_3;

        Log.i(TAG, "setIsOpen---: " + isOpen + "--" + reset1 + "--" + reset2 + "--" + phase_1 + "--" + phase_2 + "--" + phase_3);
        boolean agree_cmp = isAgree_CMP();
        Log.i(TAG, "isAgree---: " + agree_cmp);

        // With the switch off, the normal SDK starts without a form. With it on and agreement
        // already stored, initCMP runs without a reset, so the saved consent is kept.
        if (!isOpen || agree_cmp) {
            if (isOpen) {
                initCMP(false, false);
            } else {
                initializeNormalAdSdk();
            }
            return;
        }

        // Whole days since first_open. The very first call stores today and returns 0, so on day 0
        // the status is only checked, never reset.
        double subDay = getSubDay();
        Log.i(TAG, "subDay-----: " + subDay + "---" + isFirstClickView());
        if (subDay == 0) {
            getInstance().setGameCmpView(false);
            return;
        }

        boolean isNeedOpen = false;
        // With the default phases, a last_open 3 days ago gives 3/2 = 1.5, so the user is asked
        // again; 1 day ago gives 0.5, so the status is only checked. When no last_open is stored
        // the value is 0, so there is no reset.
        if (subDay <= CMP_phase_3) { // 1-7 阶段激活
            double last_subDay = getLastOpenDay();
            Log.i(TAG, "last_subDay00---: " + last_subDay);

            // With cmp_reset_1_switch off, nothing is called on this path, so no ad start is
            // triggered from setIsOpen.
            if (cmp_reset_1_switch) {
                isNeedOpen = (last_subDay / CMP_phase_1) >= 1;
                getInstance().setGameCmpView(isNeedOpen);
            }

        } else { // 7 后阶段激活
            if (cmp_reset_2_switch) {
                double last_subDay = getLastOpenDay();

                Log.i(TAG, "last_subDay11---: " + last_subDay);
                // Before day phase_2 + phase_3 (14 by default) the numerator is forced to 0, so
                // there is no reset. For example, subDay 20 with last_open 8 days ago gives 8/7 ≥
                // 1 and resets; 6 days ago gives 6/7 and only checks.
                isNeedOpen = ((subDay < CMP_phase_2 + CMP_phase_3 ? 0 : last_subDay) / CMP_phase_2) >= 1;
                Log.i(TAG, "isNeedOpen---: " + isNeedOpen);

                getInstance().setGameCmpView(isNeedOpen);
            }
        }
    }

    /**
     * Agreement means a non-empty "agree_cmp" item exists; initCMP writes "1" there when purpose 1
     * is granted.
     */
    public boolean isAgree_CMP() {
        String isAgreeCMP = Cocos2dxLocalStorage.getItem("agree_cmp");
        Log.i(TAG, "isAgreeCMP:" + isAgreeCMP);
        boolean isAgree = true;
        if (cmp_switch) {
            isAgree = isAgreeCMP != null && !isAgreeCMP.isEmpty();
        }
        Log.i(TAG, "isAgree:" + isAgree);
        return isAgree;
    }

    /**
     * reset clears the saved consent so the form shows again. isSend makes a purpose-1 refusal
     * record today as last_open even after the first choice.
     */
    public void initCMP(Boolean reset, Boolean isSend) {
        // 防止重复弹出
        if (isCmpShowing) {
            Log.i(TAG, "cmp is showing");
            return;
        }

        ConsentDebugSettings debugSettings = this.getDebugSetting();
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setConsentDebugSettings(debugSettings)
                .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        // Discarding the saved choice makes loadAndShowConsentFormIfRequired treat the user as
        // undecided.
        if (reset) {
            consentInformation.reset();
        }
        Log.i(TAG, "needReset---- " + reset);

        // Both callbacks run later; the status check and ad start after this call run before them.
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> {
                    Log.i(TAG, "requestConsentInfoUpdate--success--");
                    isCmpShowing = true;

                    // The consent information state was updated.
                    // You are now ready to check if a form is available.
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            activity,
                            loadAndShowError -> {
                                if (loadAndShowError != null) {
                                    // Consent gathering failed.
                                    Log.w(TAG, String.format("%s: %s",
                                            loadAndShowError.getErrorCode(),
                                            loadAndShowError.getMessage()));
                                }
                                Log.i(TAG, "canRequestAds11--" + consentInformation.canRequestAds());
                                Log.i(TAG, "requestConsentInfoUpdate11--getConsentStatus--" + consentInformation.getConsentStatus());

                                // Reads the IAB TCF purpose consent string, which holds one '0' or
                                // '1' per purpose, from the default shared preferences.
                                SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                                String purposeConsent = defaultPreferences.getString("IABTCF_PurposeConsents", "");
                                updateTheConsentStatusToFirebase(false);

                                if (!purposeConsent.isEmpty()) {
                                    // 第一个字符对应 Purpose 1（设备存储）
                                    char purposeOneString = purposeConsent.charAt(0);
                                    Log.i(TAG, "purposeOneString---" + purposeOneString);

                                    if (purposeOneString == '0') {
                                        Log.i(TAG, "purposeOneString--用户拒绝存储--");
                                        // last_open is written on the first refusal, or when the
                                        // caller passed isSend, so the next re-ask gap counts from
                                        // today.
                                        if (isFirstClickView() || isSend) {
                                            sendLastOpenDay();
                                        }
                                        // A reset form always logs the refusal and restarts the
                                        // last_open count.
                                        if (reset) {
                                            AppActivity.analyticsLogEvent("CMP_purpose_1_Off");
                                            sendLastOpenDay();
                                        }
                                        // Must come after the isFirstClickView checks above,
                                        // because it ends the "first click" state they test.
                                        setFirstClickView();
                                        initLimitedAdSdk();
                                    } else if (purposeOneString == '1') {
                                        Log.i(TAG, "purposeOneString--用户同意存储--");
                                        // isAgree_CMP reads this flag, so later setIsOpen calls
                                        // take the early path.
                                        Cocos2dxLocalStorage.setItem("agree_cmp", "1");
                                        if (reset) {
                                            AppActivity.analyticsLogEvent("CMP_purpose_1_On");
                                            // isFirstClickView is false when a choice was already
                                            // recorded earlier, so this logs a change to "on"
                                            // after that earlier choice.
                                            if (!isFirstClickView()) {
                                                AppActivity.analyticsLogEvent("CMP_purpose_1_OffToOn");
                                            }
                                        }

                                        setFirstClickView();
                                        // The normal SDK starts only when the UMP reports that ads
                                        // may be requested; otherwise this branch starts nothing.
                                        if (consentInformation.canRequestAds()) {
                                            initializeNormalAdSdk();
                                        }
                                    }
                                } else {
                                    // No purpose string is stored, so the normal SDK starts.
                                    initializeNormalAdSdk();
                                }

                                // Cleared after handling, so a later initCMP can show the form
                                // again.
                                isCmpShowing = false;
                            });
                },
                requestConsentError -> {
                    isCmpShowing = false;
                    Log.i(TAG, "requestConsentInfoUpdate--failed--");
                    Log.w(TAG, String.format("%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                });

        // Runs right after the request is issued, before its callbacks. If the consent already
        // held allows ads, one SDK start happens now. The shared flag then makes the start calls
        // in the form callback return without effect.
        getInstance().getConsentStatus();
        if (consentInformation.canRequestAds()) {
            if (isAgree_CMP()) {
                initializeNormalAdSdk();
            } else {
                initLimitedAdSdk();
            }
        }
    }

    /**
     * needReset asks for the user to be prompted again; it reaches initCMP as its reset argument.
     */
    public void setGameCmpView(Boolean needReset) {
        ConsentDebugSettings debugSettings = this.getDebugSetting();
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setConsentDebugSettings(debugSettings)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> {
                    // The consent information state was updated.
                    // You are now ready to check if a form is available.
                    int consentStatus = consentInformation.getConsentStatus();
                    Log.i(TAG, "setGameCmpView----contentStatus----" + consentStatus);

                    // While the status is UNKNOWN, polling continues every cmpInterval.
                    if (consentStatus == ConsentInformation.ConsentStatus.UNKNOWN) {
                        setTimeLoopStatus(consentStatus, needReset, consentInformation.canRequestAds());
                    } else if (consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                        updateTheConsentStatusToFirebase(true);
                        if (consentInformation.canRequestAds()) {
                            initializeNormalAdSdk();
                        }
                    } else {
                        // The remaining statuses are REQUIRED and OBTAINED; isSend is true only
                        // for REQUIRED.
                        boolean isSend = consentStatus == ConsentInformation.ConsentStatus.REQUIRED;
                        // A re-ask for a user whose consent is already OBTAINED is handed to the
                        // script's window.showCmpView, but only when cocosReady is true; otherwise
                        // nothing happens. Every other case goes to initCMP.
                        if (needReset && !isSend) {
                            if (AppActivity.cocosReady) {
                                // Script evaluation is posted to the GL thread with runOnGLThread,
                                // because this callback is not on that thread.
                                Cocos2dxHelper.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i(TAG, "showCmpView---- ");
                                        Cocos2dxJavascriptJavaBridge.evalString("window.showCmpView()");
                                    }
                                });
                            }
                        } else {
                            getInstance().initCMP(needReset, isSend);
                        }
                    }

                },
                requestConsentError -> {
                    // Handle the error.
                    int consentStatus = consentInformation.getConsentStatus();
                    Log.i(TAG, "setGameCmpView----requestConsentError----" + consentStatus);
                    // On failure the status already held decides: UNKNOWN polls again,
                    // NOT_REQUIRED starts the normal SDK, and any other status stops here.
                    setTimeLoopStatus(consentStatus, needReset, consentInformation.canRequestAds());
                });

    }

    /**
     * Outside test builds, plain settings are used. In test builds, EEA geography is forced and
     * the device's hashed id is registered, so the form appears on that device.
     */
    private ConsentDebugSettings getDebugSetting() {
        if (!AppActivity.getIsTest()) {
            return new ConsentDebugSettings.Builder(activity).build();
        }

        String deviceId = AppActivity.getDeviceIdStr();
        Log.i(TAG, "deviceId---- " + deviceId);
        return new ConsentDebugSettings.Builder(activity)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId(deviceId)
                .build();
    }

    public void setTimeLoopStatus(int consentStatus, boolean needReset, boolean canRequestAds) {
        Log.i(TAG, "----setTimeLoopStatus----" + consentStatus + needReset + canRequestAds);
        if (consentStatus == ConsentInformation.ConsentStatus.UNKNOWN) {
            // 状态未知时定时重新查询
            cmpRunnable = new Runnable() {
                @Override
                public void run() {
                    // The field is cleared before the call, so the new check can post another
                    // retry and the ad start methods only cancel a retry that is still queued.
                    cmpRunnable = null;
                    setGameCmpView(needReset);
                }
            };
            // Requires init to have created mainHandler. Retries every 30000 ms until the status
            // is known or an ad start cancels the retry.
            mainHandler.postDelayed(cmpRunnable, cmpInterval);
        } else if (consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            updateTheConsentStatusToFirebase(true);
            if (canRequestAds) {
                initializeNormalAdSdk();
            }
        }

    }

    public void updateTheConsentStatusToFirebase(boolean is_gdpr_not_required) {

    }

    // 检测cmp数据
    public int getConsentStatus() {
        ConsentDebugSettings debugSettings = this.getDebugSetting();
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setConsentDebugSettings(debugSettings)
                .build();
        // This also replaces the consentInformation field that the other methods read.
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> {
                },
                requestConsentError -> {
                });
        Log.i(TAG, "getConsentStatus----" + consentInformation.getConsentStatus());
        // The update above has empty callbacks, so any change it brings shows only in later reads.
        return consentInformation.getConsentStatus();
    }

    public static void resetCmpView() {
        Log.i(TAG, "resetCmpView----");
        // Discards the saved consent and shows the form again.
        getInstance().initCMP(true, false);
    }

    public static void setShowCmpView() {
        Log.i(TAG, "setShowCmpView----");
        // Records today as last_open, restarting the re-ask gap used by setIsOpen.
        getInstance().sendLastOpenDay();
    }

    public static void initMaxSdk() {
        Log.i(TAG, "initMaxSdk----");
        int consentStatus = getInstance().getConsentStatus();
        // A REQUIRED status shows the form with a reset; any other status starts the limited SDK
        // directly.
        if (consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
            getInstance().initCMP(true, false);
        } else {
            getInstance().initLimitedAdSdk();
        }
    }

    // 全部数据部分
    public void initializeNormalAdSdk() {
        if (isMobileAdsInitializeCalled.getAndSet(true)) { // 保证只初始化一次
            return;
        }

        Log.i(TAG, "initializeNormalAdSdk---");
        // Consent is passed to the AppLovin SDK before the ad SDK is started.
        AppLovinPrivacySettings.setHasUserConsent(true, activity);

        // Stops a pending status poll, since the SDK is now started.
        if (cmpRunnable != null) {
            mainHandler.removeCallbacks(cmpRunnable);
        }

        AppActivity.analyticsLogEvent("ad_start_cmp_agree");
        AdManager.getInstance().initAdSdk(false);
    }

    // 有限数据部分
    public void initLimitedAdSdk() {
        if (isMobileAdsInitializeCalled.getAndSet(true)) { // 保证只初始化一次
            return;
        }

        Log.i(TAG, "initLimitedAdSdk----");
        // Both the AppLovin setting and the Unity Ads "privacy.consent" metadata are set to false
        // before the SDK starts.
        AppLovinPrivacySettings.setHasUserConsent(false, activity);
        MetaData metaData = new MetaData(activity);
        metaData.set("privacy.consent", false);
        metaData.commit();

        if (cmpRunnable != null) {
            mainHandler.removeCallbacks(cmpRunnable);
        }

        AppActivity.analyticsLogEvent("ad_start_cmp_disagree");

        AdManager.getInstance().initAdSdk(false);
    }

    // 设置第一次点击
    public boolean isFirstClickView() {
        // True until setFirstClickView stores the day of the user's first purpose-1 choice.
        String first_click_play = Cocos2dxLocalStorage.getItem("first_click");
        if (first_click_play == null || first_click_play.isEmpty()) {
            return true;
        }
        return false;
    }

    public void setFirstClickView() {
        Date currentTime = new Date(System.currentTimeMillis());
        currentTime = getStartTime(currentTime);
        String firstPlayTime = String.valueOf(currentTime.getTime());
        // Stored as milliseconds of today's local midnight in decimal, the format
        // getSubDay(String) parses.
        Cocos2dxLocalStorage.setItem("first_click", firstPlayTime);
    }

    // 设置上次游戏开始时间
    public boolean isFirstOpen() {
        // Reads "last_open", which is written by sendLastOpenDay.
        String firstOpenTime = Cocos2dxLocalStorage.getItem("last_open");
        if (firstOpenTime == null || firstOpenTime.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Returns 0 both when nothing is stored and when the stored day is today.
     */
    public double getLastOpenDay() {
        String lastOpenTime = Cocos2dxLocalStorage.getItem("last_open");
        Log.i(TAG, "lastOpenTime: " + lastOpenTime);
        long subDay = 0;
        if (lastOpenTime != null && !lastOpenTime.isEmpty()) {
            try {
                subDay = getSubDay(lastOpenTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "last_subDay: " + subDay);
        return subDay;
    }

    public void sendLastOpenDay() {
        Date currentTime = new Date(System.currentTimeMillis());
        // Storing local midnight instead of the current time makes the day counts step over at
        // midnight.
        currentTime = getStartTime(currentTime);
        String lastOpenTime = String.valueOf(currentTime.getTime());
        Cocos2dxLocalStorage.setItem("last_open", lastOpenTime);
    }

    /**
     * Counts days from the "first_open" item and creates that item on the first call.
     */
    public double getSubDay() {
        String firstOpenTime = Cocos2dxLocalStorage.getItem("first_open");
        Log.i(TAG, "firstOpenTime: " + firstOpenTime);
        if (firstOpenTime != null && !firstOpenTime.isEmpty()) {
            long subDay = 0;
            try {
                subDay = getSubDay(firstOpenTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "subDay: " + subDay);
            return subDay;
        } else {
            Date currentTime = new Date(System.currentTimeMillis());
            currentTime = getStartTime(currentTime);
            firstOpenTime = String.valueOf(currentTime.getTime());
            Cocos2dxLocalStorage.setItem("first_open", firstOpenTime);
            return 0;
        }
    }

    /**
     * Whole days by integer division, 0 when the stored time is in the future. For example, a
     * midnight value with the clock 36 hours later gives 129600000 / 86400000 = 1; at 23:00 the
     * same day it gives 0.
     */
    public static long getSubDay(String oldTime) throws ParseException {
        long oldTimeMills = Long.valueOf(oldTime);
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - oldTimeMills;
        if (diff < 0) {
            return 0;
        }

        return diff / 1000 / 60 / 60 / 24;// 计算相差天数
    }

    /**
     * Hour, minute and second are set to 0 while the milliseconds field keeps the input's value;
     * day counts in getSubDay are not changed by that remainder.
     */
    public static Date getStartTime(Date date) {
        Calendar todayStart = Calendar.getInstance();
        todayStart.setTime(date);
        todayStart.set(Calendar.HOUR_OF_DAY, 0); // ! clear would not reset the hour of day !
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        return todayStart.getTime();
    }
}
