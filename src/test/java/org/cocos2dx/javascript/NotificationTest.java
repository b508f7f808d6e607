/*
 * Checks NotificationHelper's permission request, its WorkManager scheduling and its settings
 * shortcut. Results are read from the shadow NotificationManager, the started intents and the
 * logged lines. TestApp.launch resets the helper singleton and installs a test WorkManager with a
 * synchronous executor, so a worker started by the TestDriver has posted its notification by the
 * time the driver call returns. Work is found by unique name, and that name ends with the value
 * passed in.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);

    /**
     * Fails unless the unique name holds exactly one request, so a repeated setup must not add a
     * second one. The id it returns feeds the TestDriver.
     */
    private UUID workId(String name) throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get();
        assertEquals(1, infos.size());
        return infos.get(0).getId();
    }

    private TestDriver driver() {
        return WorkManagerTestInitHelper.getTestDriver(context);
    }

    @Test
    public void onlyTheFirstSetupAsksForThePermission() throws Exception {
        // With notifications turned off, the first setup must ask for POST_NOTIFICATIONS.
        shadowOf(notifications).setNotificationsEnabled(false);
        Activity first = TestApp.launch();
        assertTrue(TestApp.logs("NotificationHelper").contains("notification权限=false"));
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(first).getLastRequestedPermission().requestedPermissions);

        Activity second = TestApp.launch();
        assertNull(shadowOf(second).getLastRequestedPermission());
        // The counter is kept in shared preferences, which the singleton reset does not clear. The
        // test expects it to read 3 after the two launches.
        assertEquals(3, context.getSharedPreferences("Notify_Permission_Request", 0).getInt("count", 0));
    }

    @Test
    public void onceWorkPostsItsNotificationWhenTheDelayIsMet() throws Exception {
        AppActivity activity = TestApp.launch();
        NotificationHelper helper = NotificationHelper.getInstance(activity);
        helper.setUpOnceNotificationWork(30, false, "Title", "Body");
        UUID id = workId("OnceNotificationWork30");
        assertEquals(0, shadowOf(notifications).size());

        // This uses the same unique name with new text. The first request is kept (the id is
        // unchanged), so the notification below still shows Title and Body.
        helper.setUpOnceNotificationWork(30, false, "Other", "Other");
        assertEquals(id, workId("OnceNotificationWork30"));
        // Runs the worker at once on the synchronous executor.
        driver().setInitialDelayMet(id);

        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Title", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(context.getApplicationInfo().icon, posted.getSmallIcon().getResId());
        // Tapping the notification must open AppActivity.
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void testModeOnceWorkWithoutTextUsesTheDefaults() throws Exception {
        // In test mode the work name ends in 1 even though 30 is passed, and null or empty text
        // falls back to the defaults.
        NotificationHelper.getInstance(TestApp.launch()).setUpOnceNotificationWork(30, true, null, "");
        driver().setInitialDelayMet(workId("OnceNotificationWork1"));

        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Take A Break", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Exercise your brain to keep it young!", posted.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void periodicWorkSkipsOnlyItsFirstRun() throws Exception {
        // The static counter survives from one test to the next, so it is reset before scheduling.
        NotificationWorker.notificationId = 0;
        NotificationHelper.getInstance(TestApp.launch()).setUpPeriodicNotificationWork(60, false, "T", "C");
        UUID id = workId("PeriodicNotificationWork60");
        // Nothing is posted at enqueue time; meeting the first period then posts one notification.
        assertEquals(0, shadowOf(notifications).size());

        driver().setPeriodDelayMet(id);
        assertEquals(1, shadowOf(notifications).size());

        // Clearing the posted notifications lets the next count start from zero.
        notifications.cancelAll();
        NotificationWorker.notificationId = 0; // the next period runs in a new process
        driver().setPeriodDelayMet(id);
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void settingsPageAndItsResult() throws Exception {
        AppActivity activity = TestApp.launch();
        NotificationHelper.getInstance(activity).requestNotificationPermissionInSetting();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(context.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
        // At API 25 the helper must put the package under the extra app_package instead. The level
        // is set back right after the call.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        NotificationHelper.getInstance(activity).requestNotificationPermissionInSetting();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        assertEquals(context.getPackageName(), shadowOf(activity).getNextStartedActivity().getStringExtra("app_package"));

        // Result code 12 must not log a grant; only code 11 does.
        shadowOf(activity).callOnActivityResult(12, Activity.RESULT_OK, null);
        assertTrue(TestApp.logs("NotificationHelper").stream().noneMatch(msg -> msg.contains("is granted")));
        shadowOf(activity).callOnActivityResult(11, Activity.RESULT_OK, null);
        assertTrue(TestApp.logs("NotificationHelper").contains("The notification permission is granted"));
    }
}
