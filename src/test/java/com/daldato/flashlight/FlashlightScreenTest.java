/*
 * Robolectric tests that drive FlashLightActivity through its views and lifecycle controller. They
 * cover the lamp and blink LED modes, the three screen-light fragments, the settings round trip,
 * the recommend block, the start counter, and how the two LED modes exclude each other. setUp
 * clears light-on-start, so each launch starts dark unless a test sets it. withFlash and
 * withLedFlash must run before launch, since the activity reads flash support through
 * FlashlightApp. The helpers share the controller and activity fields, so launch must come before
 * click, visibility or shown, and each relaunch replaces them. Timing is driven by advancing the
 * main looper, with real sleeps where the blink loop runs on its own thread.
 */
package com.daldato.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renlefen.ads.bd.settings.CallerSettingsActivity;
import com.xxoxx.play.flashlight.R;

import miterio.FlashSupport;
import miterio.FlashlightPrefs;
import miterio.ListDialog;
import miterio.PoliceLightFragment;
import miterio.SharedPrefsHelper;
import miterio.WarningLightFragment;
import miterio.WhiteScreenFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The flashlight screen's jobs, each through the real FlashLightActivity and its
 * buttons. Robolectric's device has no camera flash unless a test adds one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlashlightScreenTest.PlatformBack.class)
public class FlashlightScreenTest {
    /**
     * Package of the recommended app; both the store-page check and the install test use it.
     */
    private static final String DUPLAY = "com.daldato.optimizer.duplay";
    private Application app;
    private CameraManager cameraManager;
    private ActivityController<FlashLightActivity> controller;
    private FlashLightActivity activity;
    /**
     * Synchronized because blinking switches the torch from its own thread while the test thread
     * reads and clears the list.
     */
    private final List<Boolean> torchChanges = Collections.synchronizedList(new ArrayList<Boolean>());

    /** Robolectric's Activity.onBackPressed only finishes; this runs the platform's own BACK. */
    @Implements(Activity.class)
    public static class PlatformBack extends ShadowActivity {
        @RealObject
        private Activity realActivity;

        @Implementation
        @Override
        protected void onBackPressed() {
            // Runs Activity's real onBackPressed, so a shown fragment is popped from the back
            // stack instead of the activity simply finishing.
            Shadow.directlyOn(realActivity, Activity.class, "onBackPressed");
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        cameraManager = app.getSystemService(CameraManager.class);
        // Every test starts with light-on-start off, so a launch leaves every light off unless the
        // test stores true itself.
        FlashlightPrefs.setLightOnStart(app, false);
    }

    /** A device with a camera flash: the feature, then the app's start check again. */
    private void withFlash() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // The app keeps its own flashSupported value. After the feature is added, that value is
        // set again from FlashSupport so the activity sees the flash.
        ReflectionHelpers.setField(FlashlightApp.getInstance(), "flashSupported", FlashSupport.isFlashSupported(app));
    }

    /** ... whose LED the torch API drives (camera "0"); every torch switch is recorded. */
    private void withLedFlash() {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameraManager).addCamera("0", characteristics);
        // The callback records every torch switch, which lets the blink test count on/off changes
        // rather than sample the current mode.
        cameraManager.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                torchChanges.add(enabled);
            }
        }, null);
        // withFlash runs after the camera is added, so the feature, the app's value and the LED
        // camera all describe one device.
        withFlash();
    }

    private FlashLightActivity launch(Intent intent) {
        // setup runs create, start, postCreate, resume and visible; idle then runs whatever those
        // steps queued on the main looper.
        controller = Robolectric.buildActivity(FlashLightActivity.class, intent).setup();
        idle();
        // Stored in the fields that the other helpers read.
        return activity = controller.get();
    }

    private FlashLightActivity launch() {
        return launch(new Intent(app, FlashLightActivity.class));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void later(long millis) {
        // idle runs only tasks that are due now. later moves the main looper's clock forward, so
        // delayed posts such as the flashing fragments' colour changes also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private boolean torchOn() {
        return shadowOf(cameraManager).getTorchMode("0");
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private Fragment shown() {
        return activity.getFragmentManager().findFragmentById(R.id.flashlight_activity_container);
    }

    private static int color(Fragment fragment) {
        // Screen-light fragments paint through a ColorDrawable background; the cast fails if a
        // fragment uses any other drawable.
        return ((ColorDrawable) fragment.getView().getBackground()).getColor();
    }

    private int background(int id) {
        // Returns the resource the button's background was created from, which tells the pressed
        // image (_p) from the normal one.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    // job 1
    @Test
    public void lampTurnsTheLedOnWithTapSoundAndOffByTapOrBack() {
        withLedFlash();
        launch();
        click(R.id.dengpao);
        assertTrue(torchOn());
        assertEquals(View.VISIBLE, visibility(R.id.toolbox_led_light_press_layout));
        // The activity's SoundPool is read directly to check which raw resources were played.
        SoundPool sounds = ReflectionHelpers.getField(activity, "soundPool");
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.tap));

        click(R.id.dengpao);
        assertFalse(torchOn());
        assertEquals(View.GONE, visibility(R.id.toolbox_led_light_press_layout));

        // The sound preference is read on the next tap, without a relaunch.
        FlashlightPrefs.setSoundEnabled(app, false);
        shadowOf(sounds).clearPlayed();
        click(R.id.dengpao);
        assertTrue(torchOn());
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.tap));
        // BACK with the lamp on only hides the overlay and keeps the activity open. The LED is
        // checked as off only after the looper has advanced 500 ms.
        activity.onBackPressed();
        assertEquals(View.GONE, visibility(R.id.toolbox_led_light_press_layout));
        assertFalse(activity.isFinishing());
        later(500);
        assertFalse(torchOn());
    }

    // job 1, without a torch-API LED: the camera's torch mode
    @Test
    public void lampUsesTheCameraTorchModeWithoutLedController() {
        withFlash();
        // Camera 0 is added without a torch-API LED, so the activity falls back to the Camera
        // API's torch flash mode with a running preview.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        launch();
        click(R.id.dengpao);
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());

        click(R.id.dengpao);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        // Switching off also releases the camera.
        assertTrue(shadowOf(camera).isReleased());
    }

    // job 2
    @Test
    public void sunShowsTheWhiteScreenAndBackPopsIt() {
        launch();
        click(R.id.sun);
        // The fragment fills the container. BACK pops it, which leaves the container empty and the
        // activity open.
        assertTrue(shown() instanceof WhiteScreenFragment);
        assertEquals(Color.WHITE, color(shown()));

        activity.onBackPressed();
        idle();
        assertNull(shown());
        assertFalse(activity.isFinishing());
    }

    // job 3
    @Test
    public void blinkingFlashesTheLedUntilTappedAgainOrPausedWithOneLoop() throws Exception {
        withLedFlash();
        launch();
        click(R.id.light);
        assertEquals(View.VISIBLE, visibility(R.id.toolbox_led_flash_press_layout));
        assertEquals(R.drawable.light_p, background(R.id.light));
        // later runs the delayed start, and the real sleep lets BlinkThread switch the LED. At
        // least four recorded changes, both on and off, mean at least two full cycles.
        later(500);
        Thread.sleep(1000);
        assertTrue(torchChanges.size() >= 4);
        assertTrue(torchChanges.contains(true) && torchChanges.contains(false));

        click(R.id.light);
        assertEquals(View.GONE, visibility(R.id.toolbox_led_flash_press_layout));
        // The real sleep gives the loop thread time to end, and the looper time to run what was
        // posted. Then the LED must be off, and no change may arrive during a further 300 ms.
        Thread.sleep(500);
        later(500);
        assertFalse(torchOn());
        torchChanges.clear();
        Thread.sleep(300);
        assertTrue(torchChanges.isEmpty());

        click(R.id.light);
        later(500);
        Thread.sleep(300);
        // Pausing the activity must stop the loop too: the LED is off and no later change is
        // recorded.
        controller.pause();
        Thread.sleep(500);
        assertFalse(torchOn());
        torchChanges.clear();
        Thread.sleep(300);
        assertTrue(torchChanges.isEmpty());
        controller.stop().destroy();

        // Tapped on, off and on again within the start delay: one loop.
        launch();
        click(R.id.light);
        click(R.id.light);
        click(R.id.light);
        later(500);
        Thread.sleep(100);
        assertEquals(1, blinkLoops());
        controller.pause().stop().destroy();

        // Blink mode stored without light on start: no loop behind a hidden control.
        FlashlightPrefs.setLightMode(app, 2);
        launch();
        later(1000);
        assertEquals(0, blinkLoops());
        controller.pause().stop().destroy();

        // Light on start in blink mode: one loop drives the LED.
        FlashlightPrefs.setLightOnStart(app, true);
        launch();
        later(1000);
        long loops = blinkLoops();
        controller.pause();
        assertEquals(1, loops);
    }

    /**
     * Counts only live BlinkThread instances tied to the current activity, so loops left over from
     * earlier launches in the same test are not counted.
     */
    private long blinkLoops() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread ->
                thread instanceof FlashLightActivity.BlinkThread && thread.isAlive()
                        && ReflectionHelpers.getField(thread, "this$0") == activity).count();
    }

    // job 4
    @Test
    public void helpShowsTheFlashingWarningLight() {
        launch();
        click(R.id.help);
        Fragment warning = shown();
        assertTrue(warning instanceof WarningLightFragment);
        assertEquals(0xFFFFA000, color(warning));
        // 250 ms per phase, the period WarningLightFragment passes to ScreenLightFragment: amber,
        // then black, then amber again.
        later(250);
        assertEquals(Color.BLACK, color(warning));
        later(250);
        assertEquals(0xFFFFA000, color(warning));
    }

    // job 5
    @Test
    public void policeShowsAlternatingRedAndBlue() {
        launch();
        click(R.id.plice);
        Fragment police = shown();
        assertTrue(police instanceof PoliceLightFragment);
        assertEquals(Color.RED, color(police));
        // 300 ms per phase here: red, then blue, then red again.
        later(300);
        assertEquals(Color.BLUE, color(police));
        later(300);
        assertEquals(Color.RED, color(police));
    }

    // job 6
    @Test
    public void withoutFlashTheLampModeFallsBackAndLedModesWarn() {
        // The lamp mode with light-on-start, on a device without a flash. At launch the mode
        // becomes 1 and light-on-start is cleared, so nothing is shown.
        FlashlightPrefs.setLightMode(app, 0);
        FlashlightPrefs.setLightOnStart(app, true);
        launch();
        assertFalse(FlashlightApp.getInstance().isFlashSupported());
        assertEquals(1, FlashlightPrefs.getLightMode(app));
        assertFalse(FlashlightPrefs.isLightOnStart(app));
        assertNull(shown());

        String warning = app.getString(R.string.not_support_led_warning);
        click(R.id.dengpao);
        assertEquals(warning, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visibility(R.id.toolbox_led_light_press_layout));
        click(R.id.light);
        // The blink button adds a second toast and shows no overlay either.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(View.GONE, visibility(R.id.toolbox_led_flash_press_layout));
        // A pause and resume must not start a blink loop on a flashless device.
        controller.pause().resume();
        later(1000);
        assertEquals(0, blinkLoops());
    }

    // job 7
    @Test
    public void lightOnStartStartsTheStoredModeButNotOnTheSettingsRestart() {
        withLedFlash();
        FlashlightPrefs.setLightOnStart(app, true);
        launch();
        assertEquals(View.VISIBLE, visibility(R.id.toolbox_led_light_press_layout));
        assertTrue(torchOn());
        controller.pause().stop().destroy();

        // The extra set to false, as sent by the restart after settings, suppresses light-on-start
        // for this launch only.
        launch(new Intent(app, FlashLightActivity.class).putExtra("extra_light_on_flashlight", false));
        assertEquals(View.GONE, visibility(R.id.toolbox_led_light_press_layout));
        assertFalse(torchOn());
        controller.pause().stop().destroy();

        // A screen light comes on by itself too.
        FlashlightPrefs.setLightMode(app, 4);
        launch();
        assertTrue(shown() instanceof PoliceLightFragment);
    }

    // job 8
    @Test
    public void settingsOpenForResultAndSetWhatTheScreenReads() {
        launch();
        click(R.id.btn_setting);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Settings open for a result with request code 101, into SettingsActivity.
        assertEquals(101, request.requestCode);
        Intent started = request.intent;
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        assertEquals(app.getString(R.string.flash_settings_title),
                ((TextView) settings.findViewById(R.id.title_text)).getText().toString());
        // Each row toggles its preference at once, without a save step: light-on-start turns on
        // and sound turns off.
        settings.findViewById(R.id.settings_light_on_start).performClick();
        settings.findViewById(R.id.settings_sound).performClick();
        assertTrue(FlashlightPrefs.isLightOnStart(app));
        assertFalse(FlashlightPrefs.isSoundEnabled(app));

        settings.findViewById(R.id.settings_light_mode).performClick();
        ListDialog dialog = (ListDialog) ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.list);
        assertEquals(5, list.getCount());
        // The dialog lists five modes and checks the stored mode, 1.
        assertEquals(1, list.getCheckedItemPosition());
        // Picking row 3 closes the dialog, stores mode 3 and shows its warning label. It also sets
        // result 1, the result that makes the main screen restart.
        shadowOf(list).performItemClick(3);
        assertFalse(dialog.isShowing());
        assertEquals(3, FlashlightPrefs.getLightMode(app));
        assertEquals(app.getString(R.string.flash_mode_warning),
                ((TextView) settings.findViewById(R.id.settings_light_mode_value)).getText().toString());
        assertEquals(1, shadowOf(settings).getResultCode());

        settings.findViewById(R.id.settings_caller).performClick();
        assertEquals(CallerSettingsActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // The settings view's own control finishes the screen with result 2.
        settings.findViewById(R.id.settings).performClick();
        assertEquals(2, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
    }

    // job 8: what the main screen does with the settings' result
    @Test
    public void settingsResultOneRestartsWithLightOffAndTwoCloses() {
        launch();
        click(R.id.btn_setting);
        Intent request = shadowOf(activity).getNextStartedActivity();
        // Result 0 is ignored. Result 1 finishes the activity and restarts it with light-on-start
        // off and CLEAR_TOP set.
        shadowOf(activity).receiveResult(request, 0, null);
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(request, 1, null);
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlashLightActivity.class.getName(), restart.getComponent().getClassName());
        assertFalse(restart.getBooleanExtra("extra_light_on_flashlight", true));
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        launch();
        click(R.id.btn_setting);
        request = shadowOf(activity).getNextStartedActivity();
        // Result 2 only finishes the activity, with no restart.
        shadowOf(activity).receiveResult(request, 2, null);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // job 9
    @Test
    public void recommendOpensTheStorePageOrWarnsWithoutApp() {
        launch();
        // checkActivities(true) makes a start fail when no activity matches, so the tap shows the
        // no-store toast instead.
        shadowOf(app).checkActivities(true);
        click(R.id.btn_recommend_master);
        assertEquals(app.getString(R.string.toolbox_no_browser_play), ShadowToast.getTextOfLatestToast());

        shadowOf(app).checkActivities(false);
        // With the store package installed and the check off, the store intent is started from the
        // application context, which is why NEW_TASK is required.
        install("com.android.vending");
        click(R.id.btn_recommend_master);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + DUPLAY), store.getData());
        assertEquals("com.android.vending", store.getPackage());
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    // job 9: the recommended app installed while the screen is open, and at launch
    @Test
    public void installingTheRecommendedAppChangesTheRecommendBlock() {
        launch();
        assertEquals(View.VISIBLE, visibility(R.id.btn_recommend_master));
        install(DUPLAY);
        // Robolectric registers the manifest's receiver without its <data android:scheme="package"/>,
        // so it is registered here again with the manifest's filter.
        IntentFilter manifestFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        manifestFilter.addDataScheme("package");
        app.registerReceiver(new PackageChangeReceiver(), manifestFilter);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + DUPLAY)));
        idle();
        // no LED here: updateRecommendVisibility hides the whole block
        assertEquals(View.GONE, visibility(R.id.recommend_layout));
        controller.pause().stop().destroy();

        // At a launch with the app already installed, the button is hidden and the text shows the
        // usage warning instead.
        launch();
        assertEquals(View.GONE, visibility(R.id.btn_recommend_master));
        assertEquals(app.getString(R.string.flashlihgt_use_warning),
                ((TextView) activity.findViewById(R.id.recommend_master_textview)).getText().toString());
    }

    /**
     * A package record carrying only its name, enough for the package manager to report it as
     * installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    // job 10: the launch counter and the daily stat's day
    @Test
    public void launchCountsStartsAndMarksTheDailyStatDay() {
        // The helper's static instance is cleared so it does not keep a context or preferences
        // from an earlier test's application.
        ReflectionHelpers.setStaticField(SharedPrefsHelper.class, "instance", null);
        SharedPreferences counter = app.getSharedPreferences("startIndex", 0);
        launch();
        assertEquals(1, counter.getInt("startIndex", 0));
        // The day is stored as yyyyMMdd using the US locale.
        assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()),
                app.getSharedPreferences("flashlight_daily_stat", 0).getString("last_day", null));
        controller.pause().stop().destroy();

        launch();
        // The second launch raises the counter to 2.
        assertEquals(2, counter.getInt("startIndex", 0));
    }

    // rule: each LED mode hides the other's overlay and resets its button
    @Test
    public void lampAndBlinkingReplaceEachOther() {
        withLedFlash();
        launch();
        click(R.id.dengpao);
        assertEquals(R.drawable.dengpao_p, background(R.id.dengpao));
        // Starting blinking hides the lamp overlay and restores the lamp button's normal image;
        // the lamp tap that follows does the reverse.
        click(R.id.light);
        assertEquals(View.GONE, visibility(R.id.toolbox_led_light_press_layout));
        assertEquals(R.drawable.dengpao, background(R.id.dengpao));
        assertEquals(View.VISIBLE, visibility(R.id.toolbox_led_flash_press_layout));
        click(R.id.dengpao);
        assertEquals(View.GONE, visibility(R.id.toolbox_led_flash_press_layout));
        assertEquals(R.drawable.light, background(R.id.light));
        assertEquals(View.VISIBLE, visibility(R.id.toolbox_led_light_press_layout));
    }
}
