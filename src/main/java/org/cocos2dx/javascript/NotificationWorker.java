/*
 * Runs as a WorkManager job that posts one local notification built from its input data:
 * "isPeriodic", "time", "title" and "content". For a periodic request, the first run of each
 * request id only records that id in preferences keyed by "time" and returns. Later runs, and
 * every one-time run, fill in default text, log an analytics event named after "time", make sure
 * the channel exists, clear the app's notifications and post one that opens AppActivity.
 */
package org.cocos2dx.javascript;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.analytics.FirebaseAnalytics;

public class NotificationWorker extends Worker {
    private String TAG = "NotificationWorker";
    public String notificationTitle = "Take A Break";
    public String notificationContent = "Exercise your brain to keep it young!";
    /**
     * Static, so one counter is shared by every worker instance in the process and restarts at 0
     * in a new process; it rises on every run, skipped periodic runs included.
     */
    public static int notificationId = 0;

    public NotificationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.i(TAG, "do work");
        try {
            notificationId ++;

            int isPeriodic = getInputData().getInt("isPeriodic", 0);
            // A periodic run is skipped only when it is the first run of its request. The request's
            // id is kept in preferences, so the later runs notify in a new process too.
            SharedPreferences periodicRuns = getApplicationContext().getSharedPreferences("Notify_Periodic_Run", Context.MODE_PRIVATE);
            // String concatenation turns a missing "time" into the key "idnull", so all such
            // requests share one slot.
            String runKey = "id" + getInputData().getString("time");
            // getId() is the UUID of the work request, which stays the same across repetitions of
            // a periodic request, so only the first run finds a different stored value.
            if (isPeriodic == 1 && !getId().toString().equals(periodicRuns.getString(runKey, ""))) {
                // commit() writes synchronously, so the id is stored before the job reports
                // success.
                periodicRuns.edit().putString(runKey, getId().toString()).commit();
                Log.i(TAG, "循环第一次不发送通知");
                return Result.success();
            }
            String title = getInputData().getString("title");
            String content = getInputData().getString("content");
            String notificationTime = getInputData().getString("time");

            // Both null and empty input fall back to the default text fields.
            if (title == null || title.isEmpty()) {
                title = notificationTitle;
            }
            if (content == null || content.isEmpty()) {
                content = notificationContent;
            }
            Log.i(TAG, "Prepare to notify: title = " + title + ", content = " + content);

            Context applicationContext = getApplicationContext();

            //Notify_Send
            String event = String.format("Notify_Send_%s", notificationTime);
            // For example, a "time" of "9" logs the event "Notify_Send_9".
            FirebaseAnalytics.getInstance(applicationContext).logEvent(event, null);

            Intent intent = new Intent(applicationContext, AppActivity.class);
            PendingIntent pendingIntent;
            // From Android 12 a PendingIntent must state its mutability, so only older versions
            // use FLAG_UPDATE_CURRENT alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            NotificationManager notificationManager = applicationContext.getSystemService(NotificationManager.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel with an existing id updates it instead of adding another, so
                // doing this on each run is harmless.
                NotificationChannel channel = new NotificationChannel("app_push_id", "app_push_name", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("App Notify");
                notificationManager.createNotificationChannel(channel);
            }

            Notification notification = new NotificationCompat.Builder(applicationContext, "app_push_id")
                    .setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(applicationContext.getApplicationInfo().icon)       //应用在手机桌面上的默认图标,此处需要加上可以不传参
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())     //通知产生的时间，会在通知信息里显示
                    .setAutoCancel(true)//点击后,通知消失
                    .build();

            // Removes every notification the app has posted, so only the newest one stays visible.
            notificationManager.cancelAll();
            notificationManager.notify(notificationId, notification);
        } catch (Exception exception) {
            // The error is only logged, and the run still returns success, so WorkManager does not
            // retry it.
            Log.i(TAG, "Fail to set up notification: " + exception.getMessage());
        }

        return Result.success();
    }
}
