/*
 * Schedules local notification jobs through WorkManager and handles the notification permission,
 * logging a Firebase Analytics event along the way. getInstance builds the single instance and
 * runs setUpDefault once. setUpDefault cancels all pending work and asks for the permission in-app
 * only on the first launch counted in private preferences, then counts the launch. Callers then
 * enqueue one-shot or periodic NotificationWorker jobs whose title, content, time and isPeriodic
 * flag go in as input data. requestNotificationPermissionInSetting opens the system settings
 * screen for the app's notifications.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;

import java.util.concurrent.TimeUnit;

public class NotificationHelper {
    private String TAG = "NotificationHelper";
    private static NotificationHelper instance;
    private AppActivity activity;
    private WorkManager workManager;
    private String OnceWorkName = "OnceNotificationWork";
    private String PeriodicWorkName = "PeriodicNotificationWork";
    /**
     * Only onActivityResult compares against 11; the in-app permission request uses request code
     * 0.
     */
    private int NOTIFICATION_REQUEST_CODE = 11;

    /**
     * Only the first call's activity is used; later activity arguments are ignored.
     */
    public static NotificationHelper getInstance(AppActivity activity) {
        if (instance == null) {
            instance = new NotificationHelper();
            instance.setUpDefault(activity);
        }
        return instance;
    }

    public void setUpDefault(AppActivity activity) {
        this.activity = activity;
        this.workManager = WorkManager.getInstance(activity);
        // cancelAllWork clears every job the app has enqueued, including ones from earlier
        // launches, so jobs must be scheduled again after this runs.
        workManager.cancelAllWork();

        boolean hadPermission = hadNotificationPermission();
        Log.i(TAG, "notification权限=" + hadPermission);

        SharedPreferences sPreferences = this.activity.getSharedPreferences("Notify_Permission_Request", activity.MODE_PRIVATE);
        // A missing counter reads as 1, so the first launch sees 1.
        int count = sPreferences.getInt("count", 1);
        Log.i(TAG, "count: " + count);

        if (!hadNotificationPermission()) {
            String packageName = this.activity.getPackageName();
            Log.i(TAG, packageName + " had no permission to set up notification.");
            // On the first launch the count is 1, so the request runs and 2 is stored; later
            // launches read 2, 3 and so on and never request here again.
            if (count == 1) {
                requestNotificationPermissionInApp();
            }
        }

        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putInt("count", count + 1);
        // commit writes the counter synchronously before setup returns.
        editor.commit();

        return;
    }

    public void setUpOnceNotificationWork(long minute, boolean isTest, String title, String content) {
        long time = minute;
        // minute is the delay; test mode overrides it to 1 minute.
        if (isTest) {
            time = 1;
        }

        Data.Builder data = new Data.Builder();
        // A null title or content becomes an empty string, so the job always gets both strings.
        if (title == null) {
            data.putString("title", "");
        } else {
            data.putString("title", title);
        }
        if (content == null) {
            data.putString("content", "");
        } else {
            data.putString("content", content);
        }
        data.putString("time", String.format("%d", time));
        data.putInt("isPeriodic", 0);

        Data inputData = data.build();
        Log.i(TAG, "start to set once work: " + minute + ", data = " + inputData + ", time = " + time);

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(NotificationWorker.class)
                .setInitialDelay(time, TimeUnit.MINUTES)
                .setInputData(inputData)
                .build();
        // The unique name carries the delay, e.g. 60 gives "OnceNotificationWork60". KEEP leaves a
        // pending job of the same name in place and drops the new request, while jobs with
        // different delays coexist.
        workManager.enqueueUniqueWork(String.format("%s%d", this.OnceWorkName, time), ExistingWorkPolicy.KEEP, request);

        FirebaseAnalytics.getInstance(activity).logEvent("Work_Once", null);
        return;
    }

    public void setUpPeriodicNotificationWork(long minute, boolean isTest, String title, String content) {
        long time = minute;
        if (isTest) {
            // 15 minutes is WorkManager's minimum repeat interval.
            time = 15;
        }

        Data.Builder data = new Data.Builder();
        if (title == null) {
            data.putString("title", "");
        } else {
            data.putString("title", title);
        }
        if (content == null) {
            data.putString("content", "");
        } else {
            data.putString("content", content);
        }
        data.putString("time", String.format("%d", time));
        data.putInt("isPeriodic", 1);

        Data inputData = data.build();
        Log.i(TAG, "start to set periodic work: " + minute + ", data = " + inputData + ", time = " + time);
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(NotificationWorker.class, time, TimeUnit.MINUTES)
                .setInputData(inputData)
                .build();
        // Named the same way, e.g. 1440 gives "PeriodicNotificationWork1440", and KEEP again keeps
        // an existing job of that name.
        workManager.enqueueUniquePeriodicWork(String.format("%s%d", this.PeriodicWorkName, time), ExistingPeriodicWorkPolicy.KEEP, request);

        FirebaseAnalytics.getInstance(activity).logEvent("Work_Periodic", null);
        return;
    }

    public boolean hadNotificationPermission() {
        // Every call logs Notify_Authorized or Notify_Denied, so setUpDefault logs two events per
        // launch.
        boolean hadPermission = NotificationManagerCompat.from(this.activity).areNotificationsEnabled();
        String event = "Notify_Denied";
        if (hadPermission) {
            event = "Notify_Authorized";
        }
        FirebaseAnalytics.getInstance(activity).logEvent(event, null);
        return hadPermission;
    }

    public void requestNotificationPermissionInApp() {
        Log.i(TAG, "start to request notification permission in app");
        // The system dialog is shown only while POST_NOTIFICATIONS is not granted; its result is
        // not handled in this class.
        if (ActivityCompat.checkSelfPermission(this.activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            FirebaseAnalytics.getInstance(activity).logEvent("Notify_Request_InApp", null);

            String[] permission = {Manifest.permission.POST_NOTIFICATIONS};
            ActivityCompat.requestPermissions(this.activity, permission, 0);
        }
        return;
    }

    public void requestNotificationPermissionInSetting() {
        Log.i(TAG, "start to request notification permission in system setting view");
        try {
            FirebaseAnalytics.getInstance(activity).logEvent("Notify_Request_InSetting", null);

            Intent localIntent = new Intent();
            String packageName = this.activity.getPackageName();
            // NEW_TASK is added when the application context is not an Activity.
            if (!(activity.getApplicationContext() instanceof Activity)) {
                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // From O, the package goes in android.provider.extra.APP_PACKAGE. From LOLLIPOP to
            // before O, it goes in the app_package and app_uid extras. Below GINGERBREAD the
            // method returns, and the remaining levels open the app details screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                localIntent.putExtra("android.provider.extra.APP_PACKAGE", packageName);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                localIntent.putExtra("app_package", packageName);
                localIntent.putExtra("app_uid", this.activity.getApplicationInfo().uid);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                Log.i(TAG, "System version is lower than API 9, there is no need to apply for permissions.");
                return;
            } else {
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.setData(Uri.fromParts("package", this.activity.getPackageName(), null));
            }
            safedk_AppActivity_startActivity_ed3af5fcb570281f804e1e7f38f0f052(this.activity, localIntent);
        } catch (Exception e) {
            Log.i(TAG, "Fail to turn to notification permission view:" + e.getMessage());
        }
        return;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Reacts only to request code 11 and logs whether notifications are now enabled.
        if (requestCode == this.NOTIFICATION_REQUEST_CODE) {
            if (hadNotificationPermission()) {
                Log.i(TAG, "The notification permission is granted");
            } else {
                Log.i(TAG, "The notification permission is still denied");
            }
        }
        return;
    }

    /**
     * Returns on a null intent; otherwise it passes the intent to BrandSafetyUtils.detectAdClick
     * and then starts it from the given activity.
     */
    public static void safedk_AppActivity_startActivity_ed3af5fcb570281f804e1e7f38f0f052(AppActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lorg/cocos2dx/javascript/AppActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "org.coco2dx");
        activity.startActivity(intent);
    }
}
