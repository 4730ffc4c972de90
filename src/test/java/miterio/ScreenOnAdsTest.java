/*
 * Tests the unlock-time ads by seeding two preference files and then sending ACTION_USER_PRESENT:
 * one file holds counters, start times and first activation, the other holds per-kind show limits.
 * The results are read from the overlay windows and the notifications posted, plus the show counts
 * kept by AdLimitPrefs. The splash preload is driven through AdScreenManager.setSplashInterval and
 * checked by reading SplashAdController's private adUnit. allowAll sets every rule to pass, so
 * each blocking test changes exactly one value: organic user, protection time, daily limit,
 * interval or network.
 */
package miterio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Screen-on ads: the app's start-up has run AdScreenManager (BaseApplication.initAds), so an
 * ACTION_USER_PRESENT broadcast reaches the real ScreenOnReceiver; the Appnext stand-in serves.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenOnAdsTest {
    /**
     * One hour in milliseconds, the unit for all seeded times.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private Application app;
    private SharedPreferences limits;
    private SharedPreferences config;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The looper is idled first so that the application's start-up work has run before the
        // tests seed any preferences.
        idle();
        // "outer_ads_limit_config" holds the show counts, start times and first activation;
        // "outer_ad_data_pipe" holds the limits.
        limits = app.getSharedPreferences("outer_ads_limit_config", Context.MODE_PRIVATE);
        config = app.getSharedPreferences("outer_ad_data_pipe", Context.MODE_PRIVATE);
    }

    /** Every rule passes: non-organic, past the 6 h protection, limit 2, nothing shown yet. */
    private void allowAll() {
        AdLimitPrefs.setOrganicUser(app, false);
        // Seven hours ago clears both the 6 h fullscreen protection and the 2 h notification
        // protection.
        limits.edit().putLong("first_active_time", System.currentTimeMillis() - 7 * HOUR).commit();
        // "fs_" keys are for the fullscreen card and "no_" keys for the notification; a limit of 2
        // allows a first show of each.
        config.edit().putInt("fs_show_limit", 2).putInt("no_show_limit", 2).commit();
    }

    private void unlock() {
        // The broadcast alone only queues the receiver; the idle runs it and anything it posts.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
    }

    private static AdUnit splashUnit() {
        // adUnit is private, so it is read by reflection rather than through the controller's API.
        return ReflectionHelpers.getField(SplashAdController.getInstance(), "adUnit");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<android.view.View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void assertNothingShown() {
        assertEquals(0, windows().size());
        assertEquals(0, notifications().size());
    }

    @Test
    public void userPresentShowsFullscreenCardAndCountsIt() {
        allowAll();
        unlock();

        // One window with one child in its ad container means the ad view was placed. The count
        // and show time prove the show was recorded.
        assertEquals(1, windows().size());
        ViewGroup ad = windows().get(0).findViewById(com.xxoxx.play.flashlight.R.id.outer_ad_container);
        assertEquals(1, ad.getChildCount());
        assertEquals(1, AdLimitPrefs.getFullscreenShowCount(app));
        assertTrue(AdLimitPrefs.getFullscreenShowTime(app) > 0);
    }

    @Test
    public void userPresentShowsNotificationWhoseTapClicksTheAd() throws Exception {
        allowAll();
        unlock();

        assertEquals(1, notifications().size());
        Notification n = notifications().get(0);
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TITLE).length() > 0);
        assertEquals(1, AdLimitPrefs.getNotificationShowCount(app));

        n.contentIntent.send();
        idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().startsWith("market://"));
    }

    @Test
    public void splashIntervalCreatesAndPreloadsTheSplashUnit() {
        // An interval of 1 makes the manager create the splash unit and preload it, so it holds at
        // least one ad.
        AdScreenManager.getInstance().setSplashInterval(1);
        idle();

        assertTrue(splashUnit().getAdCount() > 0);
    }

    @Test
    public void organicUserKeepsScreenOnAdsOff() {
        allowAll();
        AdLimitPrefs.setOrganicUser(app, true);
        // Even with non-zero organic limits, an organic user gets neither the card nor the
        // notification.
        config.edit().putInt("fs_org_show_limit", 2).putInt("no_org_show_limit", 2).commit();
        unlock();

        assertNothingShown();
    }

    @Test
    public void protectionTimeSinceFirstActivationBlocks() {
        allowAll();
        // Fullscreen protection 6 h, notification 2 h: 1 h since the first activation is within both.
        limits.edit().putLong("first_active_time", System.currentTimeMillis() - HOUR).commit();
        unlock();

        assertNothingShown();
    }

    @Test
    public void showLimitBlocksWithinTheDayAndResetsAfterIt() {
        allowAll();
        long now = System.currentTimeMillis();
        // Both counts are at the limit of 2, and both periods began an hour ago, so the day is
        // still running.
        limits.edit().putInt("fs_show_count", 2).putLong("fs_begin", now - HOUR)
                .putInt("no_show_count", 2).putLong("no_begin", now - HOUR).commit();
        unlock();
        assertNothingShown();

        // Moving the start times 25 h back ends the day. The counts restart, so after one show
        // each count is 1, not 3.
        limits.edit().putLong("fs_begin", now - 25 * HOUR).putLong("no_begin", now - 25 * HOUR).commit();
        unlock();
        assertEquals(1, windows().size());
        assertEquals(1, notifications().size());
        assertEquals(1, AdLimitPrefs.getFullscreenShowCount(app));
        assertEquals(1, AdLimitPrefs.getNotificationShowCount(app));
    }

    @Test
    public void intervalSinceLastShowBlocks() {
        allowAll();
        unlock();
        assertEquals(1, windows().size());
        assertEquals(1, notifications().size());

        // Fullscreen interval 2 h, notification 1 h: a second unlock right away shows nothing more.
        unlock();
        assertEquals(1, windows().size());
        assertEquals(1, AdLimitPrefs.getFullscreenShowCount(app));
        assertEquals(1, AdLimitPrefs.getNotificationShowCount(app));
    }

    @Test
    public void offlineAsksTheAdServiceForNothing() {
        allowAll();
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        unlock();
        // The splash preload is also triggered offline, to check that it requests nothing either.
        AdScreenManager.getInstance().setSplashInterval(1);
        idle();

        assertNothingShown();
        assertEquals(0, splashUnit().getAdCount());
        // The stand-in logs each request it refuses offline: none may have reached it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Appnext")) {
            assertFalse(item.msg, item.msg.contains("Connection Error"));
        }
    }

    @Test
    public void splashShowLimitBlocksThePreload() {
        // A splash count of 3, begun an hour ago, is enough to skip the preload with no splash
        // limit set in the config.
        limits.edit().putInt("sp_show_count", 3).putLong("sp_begin", System.currentTimeMillis() - HOUR).commit();
        AdScreenManager.getInstance().setSplashInterval(1);
        idle();

        assertEquals(0, splashUnit().getAdCount());
    }
}
