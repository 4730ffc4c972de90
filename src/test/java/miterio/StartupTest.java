/*
 * Tests the start-up chain by calling onCreate again on the Robolectric application, and tests the
 * background receivers by sending their broadcasts. Robolectric keeps statics between tests, so
 * setUp and tearDown null each singleton's "instance" field by reflection, and setUp also clears
 * the listed preference files. Channel meta-data and version code are changed in the shadow
 * package manager's mutable package info before onCreate reads them. Results are read from
 * preferences, the started-service queue, and the scheduled alarm whose intent action is
 * "alarm_receiver". Process lists and installed packages are set on the shadows to steer the
 * process check and ProcessCleaner.
 */
package miterio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.daldato.flashlight.FlashlightApp;
import com.renlefen.base.app.KeepAliveService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Start-up chain (BaseApplication.onCreate through FlashlightApp) and the background receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * The period of the alive alarm, which the alarm tests check against.
     */
    private static final long HOURS_12 = 12 * 60 * 60 * 1000L;
    /**
     * Preference files that the start-up chain and receivers write; each one is emptied before
     * every test.
     */
    private static final String[] PREFS = {"renlefen.user", "renlefen.update", "renlefen.user_prefs",
            "outer_ads_limit_config", "referrer"};

    private FlashlightApp app;

    @Before
    public void setUp() throws Exception {
        app = (FlashlightApp) RuntimeEnvironment.getApplication();
        freshState();
    }

    @After
    public void tearDown() throws Exception {
        // One test sets a lock-session id, and it is reset here so later tests start with no
        // session.
        LockSession.sid = 0;
        resetSingletons();
    }

    /** Robolectric keeps statics between tests: forget the singletons and the stored state. */
    private void freshState() throws Exception {
        resetSingletons();
        for (String name : PREFS) {
            // commit() writes synchronously, so the files are empty before the test body runs.
            app.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
        }
        // Services started by Robolectric's own application start are dropped, so keepAliveStarted
        // only sees starts made by this test.
        shadowOf(app).clearStartedServices();
    }

    private static void resetSingletons() throws Exception {
        for (Class<?> c : Arrays.asList(UserIdManager.class, UpdateTracker.class, UserPrefs.class,
                LockScreenManager.class, PresentCallbackManager.class, ProcessCleaner.class, Scheduler.class)) {
            // Each listed class must declare a static field named "instance". If one does not,
            // getDeclaredField throws and the test fails in setUp.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void setChannel(String channel) {
        // This is the application meta-data bundle that onCreate reads the "channel" value from.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        metaData.putString("channel", channel);
    }

    private void setVersionCode(int code) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = code;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private ShadowAlarmManager.ScheduledAlarm aliveAlarm() {
        ShadowAlarmManager.ScheduledAlarm found = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // Alarms are matched by the action of the intent saved in their PendingIntent. The
            // assertNull makes a second matching alarm fail the test.
            if ("alarm_receiver".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                assertNull("alarm_receiver is set once", found);
                found = alarm;
            }
        }
        return found;
    }

    private boolean keepAliveStarted() {
        Intent intent;
        // Drains the started-service queue. Each call consumes what it reads, so a later call only
        // sees services started after it.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (KeepAliveService.class.getName().equals(intent.getComponent().getClassName())) return true;
        }
        return false;
    }

    // Job 1: the whole chain in the main process, for a new organic user.
    @Test
    public void mainProcessStartRunsEveryStep() throws Exception {
        long before = System.currentTimeMillis();
        app.onCreate();

        assertNotNull("user id created", UserIdManager.getInstance(app).getUserId());
        assertTrue(AnalyticsTracker.getInstance() instanceof NoOpTracker);
        // The current package version code, 1 here, is stored under "version_code" in
        // "renlefen.update".
        assertEquals(1, app.getSharedPreferences("renlefen.update", 0).getInt("version_code", 0));
        assertTrue("organic by default", AdLimitPrefs.isOrganicUser(app));
        assertFalse("organic new user: no lock screen", UserPrefs.getInstance(app).isLockScreenSet());
        assertTrue(keepAliveStarted());

        ShadowAlarmManager.ScheduledAlarm alarm = aliveAlarm();
        assertNotNull(alarm);
        // Set once, at the application's first start (Robolectric's).
        assertTrue(alarm.triggerAtTime > before + HOURS_12 - 60000 && alarm.triggerAtTime <= System.currentTimeMillis() + HOURS_12);
        // On a second start an alarm already exists, so the same ScheduledAlarm must still be the
        // only match.
        app.onCreate();
        assertSame("not set again on the next start", alarm, aliveAlarm());

        // The app is the LifecycleCallbacks that AdManager gets; the freeze blocks store links only.
        LifecycleCallbacks callbacks = app;
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=x")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With a 60 s freeze, a market link is not started but an http link is; a duration of 0
        // lets the market link through again.
        callbacks.setFreezeDuration(60000);
        app.startActivity(market);
        assertNull(shadowOf(app).getNextStartedActivity());
        app.startActivity(web);
        assertNotNull(shadowOf(app).getNextStartedActivity());
        callbacks.setFreezeDuration(0);
        app.startActivity(market);
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    // Job 1 branch: a channel on first run makes a non-organic user with the lock screen on.
    @Test
    public void channelOnFirstRunMakesNonOrganicUser() {
        // The channel is set before the first onCreate, which is the only start that reads it.
        setChannel("promo_ch");
        app.onCreate();

        assertEquals("promo_ch", app.getSharedPreferences("renlefen.update", 0).getString("channel", null));
        assertFalse(AdLimitPrefs.isOrganicUser(app));
        assertTrue(UserPrefs.getInstance(app).isLockScreenSet());
    }

    // Job 1 branch: a returning user keeps his id and the channel is not read again.
    @Test
    public void returningUserKeepsIdAndSkipsChannel() {
        app.onCreate();
        String id = UserIdManager.getInstance(app).getUserId();
        // Setting the channel after the first run has no effect. The user stays organic, the lock
        // screen stays off and no channel is stored.
        setChannel("promo_ch");
        app.onCreate();

        assertEquals(id, UserIdManager.getInstance(app).getUserId());
        assertTrue(AdLimitPrefs.isOrganicUser(app));
        assertFalse(UserPrefs.getInstance(app).isLockScreenSet());
        assertNull(app.getSharedPreferences("renlefen.update", 0).getString("channel", null));
    }

    // Job 1 branch: an update of a user who never set the lock screen switches it on.
    @Test
    public void updatedUserGetsLockScreen() {
        app.onCreate();
        // Two starts with the same version code do not count as an update, so the lock screen
        // stays off.
        app.onCreate();
        assertFalse("same version is no update", UserPrefs.getInstance(app).isLockScreenSet());
        // Raising the version code to 2 makes the next onCreate an update, which switches the lock
        // screen on and stores 2.
        setVersionCode(2);
        app.onCreate();

        assertTrue(UserPrefs.getInstance(app).isLockScreenSet());
        assertEquals(2, app.getSharedPreferences("renlefen.update", 0).getInt("version_code", 0));
    }

    // Job 2: a secondary process stops after the process check.
    @Test
    public void secondaryProcessStopsEarly() {
        // This process's pid is listed under a ":remote" name, so the process check sees a
        // secondary process.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":remote", Process.myPid(), new String[]{app.getPackageName()});
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(info));
        assertFalse(ProcessHelper.isMainProcess(app));
        app.onCreate();

        // Nothing past the process check has run: there is no user id, no keep-alive service and
        // no stored version code.
        assertNull(UserIdManager.getInstance(app).getUserId());
        assertFalse(keepAliveStarted());
        assertEquals(0, app.getSharedPreferences("renlefen.update", 0).getInt("version_code", 0));
    }

    private void sendReferrer(String referrer) {
        // The broadcast carries the referrer in the "referrer" extra; the idle runs the receiver.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        idle();
    }

    // Job 3: a paid referrer reaches UpdateTracker, the tracker, the organic flag, the lock screen
    // and FlashlightApp.onReferrerReceived.
    @Test
    public void installReferrerIsHandedOn() {
        app.onCreate();
        final List<String> tracked = new ArrayList<String>();
        // The tracker is replaced after onCreate, so only the referrer receiver's call is
        // captured.
        AnalyticsTracker.setInstance(new NoOpTracker() {
            @Override
            public void setReferrer(String referrer) {
                tracked.add(referrer);
            }
        });
        sendReferrer("pid=camp7&utm_medium=cpc");

        assertEquals("pid=camp7&utm_medium=cpc", app.getSharedPreferences("renlefen.update", 0).getString("referrer", null));
        assertEquals(Collections.singletonList("pid=camp7&utm_medium=cpc"), tracked);
        assertFalse(AdLimitPrefs.isOrganicUser(app));
        assertTrue(UserPrefs.getInstance(app).isLockScreenSet());
        // getReferrer gives the pid value of the stored referrer, "camp7" from
        // "pid=camp7&utm_medium=cpc", and the receiver also records an install time.
        assertEquals("camp7", ReferrerUtils.getReferrer(app));
        assertTrue(app.getSharedPreferences("referrer", 0).getLong("installtime", 0) > 0);
    }

    // Job 3 branch: an organic referrer is stored but leaves the user organic.
    @Test
    public void organicReferrerKeepsUserOrganic() {
        app.onCreate();
        sendReferrer("utm_source=google-play&utm_medium=organic");

        assertTrue(AdLimitPrefs.isOrganicUser(app));
        assertFalse(UserPrefs.getInstance(app).isLockScreenSet());
        assertEquals("", ReferrerUtils.getReferrer(app));
        assertEquals("utm_source=google-play&utm_medium=organic",
                app.getSharedPreferences("renlefen.update", 0).getString("referrer", null));
    }

    // Job 4: the alive alarm runs Initializer.init and sets the next alarm 12 hours on.
    @Test
    public void aliveAlarmReinitsAndRearms() {
        app.onCreate();
        ShadowAlarmManager.ScheduledAlarm alarm = aliveAlarm();
        // The service queue is cleared so that a keep-alive start found later must come from the
        // fired alarm.
        shadowOf(app).clearStartedServices();
        long before = System.currentTimeMillis();
        // fireAlarm sends the alarm's PendingIntent; the idle runs the receiver and
        // Initializer.init.
        alarms().fireAlarm(alarm);
        idle();

        assertTrue(keepAliveStarted());
        ShadowAlarmManager.ScheduledAlarm next = aliveAlarm();
        assertNotNull(next);
        // The new trigger is at least 12 h after the moment the alarm fired.
        assertTrue(next.triggerAtTime >= before + HOURS_12);
    }

    // Job 5: unlocking during a lock-screen session reaches the registered callbacks.
    @Test
    public void userPresentNotifiesOnlyDuringLockSession() {
        // A one-element array lets the anonymous callback change the count.
        final int[] calls = {0};
        PresentCallbackManager.getInstance(app).register(new PresentCallbackManager.PresentCallback() {
            @Override
            public void onPresent() {
                calls[0]++;
            }
        });
        // With sid still 0 there is no lock session, so the callback is not called.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        assertEquals("no session: only a warning", 0, calls[0]);

        // Once a session id is set, 3 here, the next unlock calls each registered callback once.
        LockSession.sid = 3;
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        assertEquals(1, calls[0]);
    }

    private void runningPackages(String... packages) {
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        // This app's own process comes first with the real pid. Each extra package gets a fake pid
        // of 1000 + list size, so the first gets 1001 and the next 1002.
        list.add(new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), new String[]{app.getPackageName()}));
        for (String pkg : packages) {
            list.add(new ActivityManager.RunningAppProcessInfo(pkg, 1000 + list.size(), new String[]{pkg}));
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Registering the package with the shadow package manager lets an icon lookup for it
        // succeed.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    // Job 6: the lock screen's running packages, with up to 8 icons, on a pool thread.
    @Test
    public void loadRunningAppsGivesPackagesAndUpTo8Icons() throws Exception {
        // Ten packages are running but all except index 1 are installed. Icons are looked up only
        // for the first 8, where index 1 has none, so 7 icons come back with all 10 names.
        String[] packages = new String[10];
        for (int i = 0; i < packages.length; i++) {
            packages[i] = "com.example.app" + i;
            if (i != 1) install(packages[i]);
        }
        runningPackages(packages);
        final List<Object> result = new ArrayList<Object>();
        final CountDownLatch done = new CountDownLatch(1);
        // The caller's thread is kept so the callback can show that it ran on a different thread.
        final Thread main = Thread.currentThread();
        ProcessCleaner.getInstance(app).loadRunningApps(new ProcessCleaner.ResultListener() {
            @Override
            public void onResult(List<String> pkgs, List<Drawable> icons) {
                result.add(pkgs);
                result.add(icons.size());
                result.add(Thread.currentThread() != main);
                done.countDown();
            }
        });
        // The work runs on a pool thread, so the test waits on the latch for up to 10 s instead of
        // idling the main looper.
        assertTrue(done.await(10, TimeUnit.SECONDS));

        assertEquals(Arrays.asList(packages), result.get(0));
        assertEquals("first 8 packages, one without an icon", 7, result.get(1));
        assertEquals(true, result.get(2));
    }

    // Job 6: clean marks the cleanup and kills each listed package.
    @Test
    public void cleanMarksAndKills() {
        List<String> pkgs = Arrays.asList("com.example.a", "com.example.b");
        // clean returns how many packages it handled, 2 here, and records the time of the cleanup.
        assertEquals(2, ProcessCleaner.getInstance(app).clean(pkgs));

        assertTrue(app.getSharedPreferences("renlefen.user_prefs", 0).getLong("last_clean_time", 0) > 0);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow keeps only the last package passed to killBackgroundProcesses, so
        // "com.example.b" shows the list was worked through to its end.
        assertEquals("com.example.b", shadowOf(am).getBackgroundPackage());
        // A null list handles nothing and returns 0.
        assertEquals(0, ProcessCleaner.getInstance(app).clean(null));
    }

    // Job 6 branch: without the permission nothing is killed and all count as killed.
    @Test
    public void cleanWithoutPermissionCountsAll() {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Emptying the requested permissions leaves the app without the permission that clean
        // checks for.
        info.requestedPermissions = new String[0];
        info.requestedPermissionsFlags = new int[0];
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The last killed package is recorded beforehand so the test can show that clean killed
        // nothing new.
        String killedBefore = shadowOf(am).getBackgroundPackage();

        assertEquals(2, ProcessCleaner.getInstance(app).clean(Arrays.asList("com.example.c", "com.example.d")));
        assertEquals(killedBefore, shadowOf(am).getBackgroundPackage());
    }
}
