/*
 * Robolectric tests that drive the ad layer through the app's own entry points. They cover
 * AdUnitCache creating and caching one unit per placement, platform start-up and its failures, the
 * flashlight screen's ad card and app wall, the exit and full-screen controllers' load rules, and
 * a native unit's error path. Callbacks reach the main looper only when a test calls idle, so
 * every load is followed by idle before its result is checked. The controllers are singletons that
 * keep their state between tests, which is why each test resets or re-initialises them first.
 */
package miterio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldato.flashlight.FlashLightActivity;
import com.renlefen.ads.an.AppnextAdPlatform;
import com.renlefen.ads.mix.MixAdPlatform;
import com.xxoxx.play.flashlight.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdLayerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric answers a bind with a null binder, on which the Facebook SDK's advertising id
        // lookup fails; a device without Play services refuses the bind, as here.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    private static void idle() {
        // Runs every task already queued on the main looper, where listener callbacks and
        // broadcast receivers run; without it the assertions would see the state before delivery.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void goOffline() {
        // With no active network info, getActiveNetworkInfo returns null, and the ad code is
        // expected to read that as offline for the rest of the test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Records what a unit tells its listener. */
    static class Recorder implements AdUnitListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onAdLoaded(AdUnit adUnit) {
            events.add("loaded");
        }

        @Override
        public void onError(AdUnit adUnit, AdLoadResult result) {
            // The result code goes into the event text, so a test can match one failure, such as
            // "error " followed by NO_FILL.
            events.add("error " + result.getCode());
        }

        @Override
        public void onClick(AdUnit adUnit) {
            events.add("click");
        }
    }

    @Test
    public void appStartInitialisesThePlatformsAndDispatchesEachPlacement() {
        // The provider is expected to hand out the mixed platform, and each placement name maps to
        // its own unit type: banner to the Appnext cached unit, native to the Facebook native
        // unit.
        BaseAdPlatform platform = AdPlatformProvider.getInstance();
        assertTrue(platform instanceof MixAdPlatform);
        assertTrue(AdUnitCache.createAdUnit(app, "banner") instanceof AppnextCachedAd);
        assertTrue(AdUnitCache.createAdUnit(app, "native") instanceof FacebookNativeAd);
        // Baidu started the caller SDK with Gson's config: the caller slot from the
        // resources and manifest, each baidu placement as a native slot.
        assertEquals(1001, SdkContext.getPid());
        assertEquals("flashlight-caller", SdkConfigInitializer.getPlacementId(1001));
        assertEquals("flashlight-native", SdkConfigInitializer.getPlacementId(1002));
        // Appnext was initialised: its unit loads.
        AdUnit unit = AdUnitCache.createAdUnit(app, "banner");
        Recorder recorder = new Recorder();
        unit.setListener(recorder);
        // The load result comes back through the main looper, so idle runs before the events are
        // read.
        unit.load();
        idle();
        assertEquals("[loaded]", recorder.events.toString());
        assertNotNull(unit.getTitle());
    }

    @Test
    public void unknownPlacementPlatformOrAppIdFails() {
        try {
            AdUnitCache.createAdUnit(app, "nowhere");
            fail();
        } catch (RuntimeException e) {
            assertEquals("No definition of placement nowhere", e.getMessage());
        }
        // A placement whose platform is not in all_platforms.
        Context onlyBaidu = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                Resources base = super.getResources();
                return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String[] getStringArray(int id) {
                        return new String[] {"com.renlefen.ads.bd.BaiduAdPlatform"};
                    }
                };
            }
        };
        try {
            new MixAdPlatform().init(onlyBaidu);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Ad platform appnext not found", e.getMessage());
        }
        // Appnext needs its placement id from the app's meta-data.
        Context otherPackage = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "no.such.app";
            }
        };
        try {
            new AppnextAdPlatform().init(otherPackage);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("App id invalid", e.getMessage());
        }
    }

    @Test
    public void mainScreenCardShowsTheLoadedAdAndOpensItOnClick() {
        // setup() takes the activity through create, start and resume, and right after that the
        // card is expected to be hidden.
        ActivityController<FlashLightActivity> controller = Robolectric.buildActivity(FlashLightActivity.class).setup();
        FlashLightActivity activity = controller.get();
        View card = activity.findViewById(R.id.layout_ad);
        assertEquals(View.GONE, card.getVisibility());
        // From the second resume a connectivity change refreshes the hidden card.
        controller.pause().resume();
        // The broadcast reaches the registered receivers only once idle runs the main looper.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(View.VISIBLE, card.getVisibility());
        // The activity's banner unit is the same cached unit, so the card must show its title and
        // call-to-action unchanged and add no AdChoices view.
        AdUnit banner = AdUnitCache.getAdUnit(activity, "banner");
        assertEquals(banner.getTitle(), ((TextView) activity.findViewById(R.id.card_name)).getText().toString());
        assertEquals(banner.getCallToAction(),
                ((TextView) activity.findViewById(R.id.toolbox_game_normal_listitem_free_btn)).getText().toString());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ad_choices_container)).getChildCount());
        assertTrue(FlashlightPrefs.isAdLoaded(app));

        card.performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("market://details?id="));
    }

    @Test
    public void bannerErrorOnlyLogsAndKeepsTheCardHidden() {
        FlashLightActivity activity = Robolectric.buildActivity(FlashLightActivity.class).setup().get();
        // Releasing the banner cached during setup leaves only the refresh after going back to
        // decide the card.
        AdUnitCache.getAdUnit(app, "banner").release();
        // The white screen opens, and idle runs before the network drops, so only the later
        // refresh finds no network.
        activity.findViewById(R.id.sun).performClick();
        idle();
        goOffline();
        // Back from the white screen refreshes: the screen still counts as online, the stand-in
        // finds no network.
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_ad).getVisibility());
        assertFalse(FlashlightPrefs.isAdLoaded(app));
    }

    @Test
    public void appWallShowsItsAdInTheContainer() {
        FlashLightActivity activity = Robolectric.buildActivity(FlashLightActivity.class).setup().get();
        // The app wall fills during setup; idle delivers it before its single child is checked and
        // clicked.
        idle();
        ViewGroup wall = activity.findViewById(R.id.appwall);
        assertEquals(View.VISIBLE, wall.getVisibility());
        assertEquals(1, wall.getChildCount());
        wall.getChildAt(0).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("market://details?id="));
    }

    @Test
    public void layoutCacheKeepsOneUnitPerPlacementAndRendersIt() {
        // Two requests for the same placement, the second with an extra 0 argument, are expected
        // to return the very same unit.
        AdUnit cached = AdUnitCache.getAdUnit(app, "splash");
        assertSame(cached, AdUnitCache.getAdUnit(app, "splash", 0));

        AdUnit unit = AdUnitCache.createAdUnit(app, "exit");
        unit.preload();
        idle();
        assertEquals(3, unit.getAdCount());
        FrameLayout frame = new FrameLayout(app);
        // renderInto must write the title into exactly one view, and after addAdChoices the frame
        // still holds a single direct child.
        AdUnitCache.renderInto(frame, unit);
        ArrayList<View> found = new ArrayList<>();
        frame.findViewsWithText(found, unit.getTitle(), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        AdUnitCache.addAdChoices(frame, unit);
        assertEquals(1, frame.getChildCount());

        TextView empty = new TextView(app);
        TextView full = new TextView(app);
        // hideIfEmpty hides a view that has no text and returns true; given text, it returns false
        // and the view stays visible.
        assertTrue(AdUnitCache.hideIfEmpty(empty, ""));
        assertFalse(AdUnitCache.hideIfEmpty(full, "text"));
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, full.getVisibility());
    }

    /**
     * Re-initialises the shared controller on every call, so each check runs against the
     * preferences as they stand at that moment; true when the load produced ad data.
     */
    private boolean exitAdLoads() {
        ExitAdController controller = ExitAdController.getInstance();
        controller.init(app);
        controller.loadAds();
        idle();
        return controller.getAdData() != null;
    }

    @Test
    public void exitAdPreloadsOnlyWhenItsRulesAllow() {
        assertFalse("organic users have the exit switch off", exitAdLoads());
        AdLimitPrefs.setOrganicUser(app, false);
        assertTrue(exitAdLoads());

        // Starting the show window now with a count of 4 is expected to hit the show limit.
        AdLimitPrefs.markExitBegin(app);
        AdLimitPrefs.setExitShowCount(app, 4);
        assertFalse("show limit reached within 24 hours", exitAdLoads());
        // Moving ex_begin back 25 hours (25 × 3600 × 1000 = 90,000,000 ms) puts the window start
        // past 24 hours, so the next load starts over with the count at 0.
        app.getSharedPreferences("outer_ads_limit_config", Context.MODE_PRIVATE).edit()
                .putLong("ex_begin", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
        assertTrue(exitAdLoads());
        assertEquals(0, AdLimitPrefs.getExitShowCount(app));

        // A nonzero ex_pro_time blocks the load. Writing 0 back clears that rule, so the offline
        // check below fails only because of the network.
        app.getSharedPreferences("outer_ad_data_pipe", Context.MODE_PRIVATE).edit().putInt("ex_pro_time", 6).commit();
        assertFalse("inside the protection time", exitAdLoads());
        app.getSharedPreferences("outer_ad_data_pipe", Context.MODE_PRIVATE).edit().putInt("ex_pro_time", 0).commit();

        goOffline();
        assertFalse("offline", exitAdLoads());
    }

    @Test
    public void fullScreenAdLoadsOnceAtATimeAndReportsLoadedOrFailed() {
        FullScreenAdController controller = FullScreenAdController.getInstance(app);
        // reset clears the card and load state left by an earlier test.
        controller.reset();
        final List<String> events = new ArrayList<>();
        FullScreenAdCallback callback = new FullScreenAdCallback() {
            @Override
            public void onLoaded(AdData adData) {
                // A null ad would be recorded as "null", so "[loaded]" also proves the ad was
                // present.
                events.add(adData == null ? "null" : "loaded");
            }

            @Override
            public void onFailed(int code) {
                events.add("failed " + code);
            }
        };
        controller.setListener(callback);
        // The second loadAd comes while the first is still pending and is expected to be ignored,
        // so only one loaded event follows.
        controller.loadAd();
        controller.loadAd();
        idle();
        assertEquals("[loaded]", events.toString());
        assertTrue(controller.getAdCard() instanceof FullscreenCardView);

        controller.reset();
        assertNull(controller.getAdCard());
        // The listener is set again after reset. The offline load is expected to report code 200,
        // and the earlier event stays in the list.
        controller.setListener(callback);
        goOffline();
        controller.loadAd();
        idle();
        assertEquals("[loaded, failed 200]", events.toString());
    }

    @Test
    public void baiduUnitEndsInItsErrorPath() throws InterruptedException {
        AdUnit unit = AdUnitCache.createAdUnit(app, "native");
        Recorder recorder = new Recorder();
        unit.setListener(recorder);
        unit.load();
        // The Facebook SDK fails on its own threads when it cannot reach its servers.
        for (int i = 0; i < 300 && recorder.events.isEmpty(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertEquals("[error " + AdLoadResult.NO_FILL + "]", recorder.events.toString());
        assertNull(unit.getAdData());
    }
}
