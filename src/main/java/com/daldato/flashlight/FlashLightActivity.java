/*
 * Runs a flashlight screen with five modes: a steady lamp (0), a white-screen fragment (1),
 * blinking (2), a warning-light fragment (3) and a police fragment (4). Buttons call switchMode,
 * which shows or hides overlay layouts, swaps fragments, and turns the light on or off. The light
 * goes through turnOnFlash/turnOffFlash, which use LedFlashController when hasLedFlash is set and
 * otherwise the Camera torch. The main thread and BlinkThread share the camera under cameraLock
 * and share the volatile blinking flag. onResume reopens the camera and restores the lamp or the
 * blinking, and onPause turns the light off and releases the camera; a native ad card and a
 * recommend block are refreshed as connectivity and lifecycle change.
 */
package com.daldato.flashlight;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xxoxx.play.flashlight.R;

import miterio.AdLoadResult;
import miterio.AdUnitCache;
import miterio.AdUnit;
import miterio.AdUnitListener;
import miterio.AppWall;
import miterio.BaseActivity;
import miterio.DailyStatReporter;
import miterio.FlashSupport;
import miterio.FlashlightPrefs;
import miterio.FragmentHost;
import miterio.FragmentTransactionBuilder;
import miterio.ImageLoader;
import miterio.ImageLoaderProvider;
import miterio.LaunchJsonBuilder;
import miterio.LedFlashController;
import miterio.Logger;
import miterio.NetworkUtils;
import miterio.PackageUtils;
import miterio.PoliceLightFragment;
import miterio.SharedPrefsHelper;
import miterio.StatsReporter;
import miterio.AdPlatformProvider;
import miterio.WarningLightFragment;
import miterio.WhiteScreenFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The activity is the click listener for its own buttons, and onClick maps each button to a mode
 * number; the handler below is an anonymous inner Handler that holds this activity.
 */
@SuppressLint("HandlerLeak")
public class FlashLightActivity extends BaseActivity implements OnClickListener{

    private static final String TAG = FlashLightActivity.class.getSimpleName();
    /**
     * These What codes are read by handler.handleMessage; the handler is created with the activity
     * on the main thread, so all work they trigger runs there.
     */
    private static final int MSG_RESUME_CAMERA_PREVIEW = 0;
    private static final int MSG_START_BLINKING = 1;
    private static final int MSG_TURN_ON_FLASH = 2;
    private static final int MSG_TURN_OFF_FLASH = 3;
    private static final int MSG_RELEASE_CAMERA = 5;

    private Camera camera;
    private SurfaceView previewSurface;
    private RelativeLayout rootLayout;
    private RelativeLayout ledFlashLayout;
    private RelativeLayout ledLightLayout;
    private LedFlashController ledController;
    private SoundPool soundPool;
    private int soundId;
    private ImageView warningLightButton;
    private ImageView policeButton;
    private ImageView blinkButton;
    private ImageView whiteScreenButton;
    private ImageView lampButton;
    private Button settingButton ;
    private ImageView recommendMasterButton ;
    private LinearLayout recommendLayout;
    private TextView recommendText;
    /**
     * Milliseconds the light stays on per blink cycle; runBlinkLoop sleeps this long after each
     * turn-on.
     */
    private int onDelay = 100;
    /**
     * Milliseconds the light stays off per blink cycle; both Runnable blinkers also use it as
     * their post delay.
     */
    private int offDelay = 100 ;
    /**
     * Selects the LedFlashController path over the Camera torch path in every on/off method.
     */
    private boolean hasLedFlash;
    /**
     * When true, turnOnCamera and turnOffCamera skip startPreview/stopPreview.
     */
    private boolean needsPreview = false;
    /**
     * Seeded from FlashlightApp and cleared when LedFlashController cannot be built; modes 0 and 2
     * refuse to start while it is false.
     */
    private boolean ledSupported;
    /**
     * Read from prefs in loadSettings; when still true after the intent check, onCreate calls
     * switchMode(mode).
     */
    private boolean autoStart;
    /**
     * True while the mode 0 lamp is meant to be lit; onResume relights the flash only when mode is
     * 0 and this is true.
     */
    private boolean lampOn = false;
    /**
     * Volatile because BlinkThread reads it in its loop while the main thread writes it; setting
     * it false ends the loop at its next check.
     */
    private volatile boolean blinking = false ;
    /**
     * The most recently started blink thread, replaced on each MSG_START_BLINKING.
     */
    private BlinkThread blinkThread;
    private ViewGroup appWall;
    /**
     * Current mode, 0 through 4 as handled in switchMode; loaded from prefs in onCreate and reset
     * to 0 when blinking is stopped.
     */
    private int mode;
    private FragmentTransactionBuilder fragmentTransaction;
    private FragmentHost fragmentHelper;
    private static final int MSG_UPDATE_RECOMMENDED = 7;
    private static final int MSG_NO_BROWSER_PLAY = 8;
    private AdUnit bannerAd;
    /**
     * Set in onCreate and updated by connectivityReceiver; gates refreshAd and chooses the key
     * reportStat sends.
     */
    private boolean online;
    private ImageLoader adImageLoader;
    private ViewGroup adLayout;
    private ImageView adIcon;
    private TextView adName;
    private TextView adDesc;
    private TextView adButton;
    private ViewGroup adChoicesContainer;
    /**
     * Incremented on every onResume, so the first resume after creation sees 1 and neither
     * onResume nor the receiver refreshes the ad until a later resume.
     */
    private int resumeCount;
    /**
     * Read once in onCreate; refreshAd checks this copy, while onResume and the receiver read the
     * pref again each time.
     */
    private boolean adEnabled;
    private BroadcastReceiver connectivityReceiver;
    /**
     * Listens for connectivity changes on the main thread; the receiver is unregistered in
     * onDestroy. On connect it refreshes the ad only if the card is hidden, ads are enabled and
     * the activity has resumed more than once; on disconnect it only clears online.
     */
    private void registerConnectivityReceiver() {
        // register network state receiver
        IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (NetworkUtils.isConnected(context)) {
                    online = true;
                    if (adLayout.getVisibility() == View.GONE &&FlashlightPrefs.isAdEnabled(getApplicationContext())
                            && resumeCount > 1) {
                        refreshAd();
                    }

                } else {
                    online = false;
                }
            }
        };
        registerReceiver(connectivityReceiver, connectivityFilter);
    }
    /**
     * Leaves camera null when the device has no camera; otherwise opens it only if not already
     * open, and swallows any failure so camera stays null.
     */
    private void openCamera() {
        if(!FlashSupport.hasCamera())
        {
            camera = null;
            return ;
        }
        try {
            if(camera == null)
                camera = Camera.open();
        } catch (Exception e) {}
    }
    /**
     * Stops the preview and releases the camera under cameraLock, then nulls the field so
     * turnOnCamera or openCamera opens it again later.
     */
    private void releaseCamera() {
        synchronized (cameraLock) {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    }
    /**
     * Order matters here: loadSettings must run before autoStart is used, initViews before
     * initPreview because the preview is added to rootLayout, and initSound before switchMode
     * because mode 0 plays the tap sound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the starting value; loadSettings clears it if the LED controller cannot be built.
        ledSupported = FlashlightApp.getInstance().isFlashSupported();
        mode = FlashlightPrefs.getLightMode(this);
        fragmentHelper = getFragmentHost();
        keepScreenOn();
        // without LED support, fall back from the lamp mode to the screen light
        if (!ledSupported && mode == 0) {
            FlashlightPrefs.setLightMode(this, 1);
            FlashlightPrefs.setLightOnStart(this, false);
            mode = 1;
        }
        // Cleared on each creation so onResume does not show the ad card until
        // adListener.onAdLoaded sets the flag again.
        FlashlightPrefs.setAdLoaded(getApplicationContext(), false);
        
        // do init ad
        online = NetworkUtils.isConnected(this);
        adImageLoader = ImageLoaderProvider.getLoader(getApplicationContext());
        bannerAd = AdUnitCache.getAdUnit(this, "banner");
        bannerAd.setListener(adListener);
        adEnabled = FlashlightPrefs.isAdEnabled(this);
        
        initViews();
        loadSettings();
        initPreview();
        initSound();
        // With the recommended app installed, the warning text replaces the button; otherwise a
        // package listener waits for the install and then posts MSG_UPDATE_RECOMMENDED.
        if (PackageUtils.isRecommendedAppInstalled(this)) {
			recommendText.setText(getResources().getString(R.string.flashlihgt_use_warning));
			recommendMasterButton.setVisibility(View.GONE);
		} else {
			PackageChangeReceiver.addListener(packageChangeListener );
			recommendMasterButton.setVisibility(View.VISIBLE);
		}
        handler.sendEmptyMessageDelayed(6, 500);
        // The extra defaults to true, so only an explicit false, as sent by the restart in
        // onActivityResult, stops the saved mode from starting.
        if (!getIntent().getBooleanExtra("extra_light_on_flashlight", true)) {
            autoStart = false;
        }
        if (autoStart) {
            switchMode(mode);
        }
        
        //report a stat of launch
        StatsReporter.getInstance(this).reportJson("flashlight_device", LaunchJsonBuilder.buildLaunchJson(getCurrentTime(), "alt"));
        //report daily stat
        DailyStatReporter.report(this);
        // The reporter is stopped and then started again after the launch and daily reports are
        // queued.
        StatsReporter.getInstance(this).stop();
        StatsReporter.getInstance(this).start();
        
        // Both branches store count + 1 and differ only in the log: a stored 0 becomes 1 and logs
        // FIRST, and a stored 3 becomes 4 and logs "FIRST = 4".
        int count = SharedPrefsHelper.getInstance(this).getInt("startIndex", "startIndex");
        if (count==0) {
        	SharedPrefsHelper.getInstance(this).setInt("startIndex", "startIndex", ++count);
		    Log.v(TAG, "FIRST");
		} else {
			SharedPrefsHelper.getInstance(this).setInt("startIndex", "startIndex", ++count);
			Log.v(TAG, "FIRST = "+count);
		} 
    }

    /**
     * Inflates the layout, binds each button to this listener, attaches the app wall and looks up
     * the ad card views; it also registers the connectivity receiver, so it must run only once per
     * creation.
     */
    private void initViews() {
        rootLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_flashlight, null);
        setContentView(rootLayout);
        ledFlashLayout = (RelativeLayout) findViewById(R.id.toolbox_led_flash_press_layout);
        ledLightLayout = (RelativeLayout) findViewById(R.id.toolbox_led_light_press_layout);
        recommendMasterButton = (ImageView) findViewById(R.id.btn_recommend_master);
        warningLightButton = (ImageView) findViewById(R.id.help);
        warningLightButton.setOnClickListener(this);
        policeButton = (ImageView) findViewById(R.id.plice);
        policeButton.setOnClickListener(this);
        blinkButton = (ImageView) findViewById(R.id.light);
        blinkButton.setOnClickListener(this);
        whiteScreenButton = (ImageView) findViewById(R.id.sun);
        whiteScreenButton.setOnClickListener(this);
        lampButton = (ImageView) findViewById(R.id.dengpao);
        lampButton.setOnClickListener(this);
        recommendMasterButton = (ImageView) findViewById(R.id.btn_recommend_master);
		recommendLayout = (LinearLayout) findViewById(R.id.recommend_layout);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int densityDpi =displayMetrics.densityDpi;
		// Screens below the default density of 160 dpi hide the recommend block but keep its
		// space, because the visibility is INVISIBLE rather than GONE.
		if(densityDpi<DisplayMetrics.DENSITY_DEFAULT){
			recommendLayout.setVisibility(View.INVISIBLE);
		}
        settingButton = (Button) findViewById(R.id.btn_setting);
		appWall = (ViewGroup) findViewById(R.id.appwall);
		recommendText = (TextView) findViewById(R.id.recommend_master_textview);
		settingButton.setOnClickListener(this);
		// This local AppWall shadows the field of the same name; this.appWall is the container it
		// attaches to.
		AppWall appWall = AdPlatformProvider.getInstance().createAppWall(this);
		if (appWall != null) {
			appWall.attach(this.appWall);
			appWall.load();
		}
        recommendMasterButton.setOnClickListener(this);
        adLayout = (ViewGroup) findViewById(R.id.layout_ad);
        // A click anywhere on the card is forwarded to adIcon, which is the view onAdLoaded
        // registers with bannerAd.
        adLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    adIcon.performClick();
			}
		});
        adIcon = (ImageView) findViewById(R.id.card_icon);
        adName = (TextView) findViewById(R.id.card_name);
        adDesc = (TextView) findViewById(R.id.card_short_des);
        adButton = (TextView) findViewById(R.id.toolbox_game_normal_listitem_free_btn);
        adChoicesContainer = (ViewGroup) findViewById(R.id.ad_choices_container);
        registerConnectivityReceiver();
    }
    
    /**
     * Runs on the main thread through MSG_UPDATE_RECOMMENDED. With LED support it swaps in the
     * warning text and hides the button; without it the whole block is hidden.
     */
    private void updateRecommendVisibility() {
		if (ledSupported) {
			recommendText.setText(getResources().getString(R.string.flashlihgt_use_warning));
			recommendMasterButton.setVisibility(View.GONE);
		} else {
			recommendLayout.setVisibility(View.GONE);
		}
	}

    /**
     * Handles only request 101, the settings screen opened from onClick. RESULT_RESTART finishes
     * and relaunches with the auto-start extra set to false, RESULT_EXIT just finishes, and any
     * other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if (resultCode == SettingsActivity.RESULT_RESTART) {
                finish();
                Intent intent = new Intent(this, FlashLightActivity.class);
                intent.putExtra("extra_light_on_flashlight", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return;
            } else if (resultCode == SettingsActivity.RESULT_EXIT) {
                finish();
                return;
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
	@SuppressWarnings("unused")
    private String getCurrentTime() {
        Date date = new Date();
        SimpleDateFormat sdf =   new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
       return sdf.format(date);
    }

    /**
     * Back closes one layer at a time: the lamp overlay first, then the blink overlay, and then a
     * fragment mode, where it reports a stat and refreshes or hides the ad before super pops the
     * fragment. In the overlay branches the flash goes off 500 ms later through the handler.
     */
    @Override
    public void onBackPressed() {
        if (ledLightLayout.getVisibility() != View.GONE) {
            ledLightLayout.setVisibility(View.GONE);
            lampButton.setBackgroundResource(R.drawable.dengpao);
            lampOn = false;
            handler.sendEmptyMessageDelayed(MSG_TURN_OFF_FLASH, 500);
            refreshAd();
        } else if (ledFlashLayout.getVisibility() != View.GONE) {
            ledFlashLayout.setVisibility(View.GONE);
            blinkButton.setBackgroundResource(R.drawable.light);
            blinking = false;
            // Leaving blink mode falls back to mode 0 with lampOn false, so onResume will not
            // relight anything.
            mode = 0;
            handler.sendEmptyMessageDelayed(MSG_TURN_OFF_FLASH, 500);
            refreshAd();
        } else if (fragmentHelper.findFragmentById(R.id.flashlight_activity_container) != null) {
             
            reportStat();
            if (online) {
                refreshAd();
            } else {
                if (adLayout != null && adLayout.getVisibility() == View.VISIBLE) {
                    adLayout.setVisibility(View.GONE);
                }
            }

            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * If LedFlashController throws, ledSupported is cleared but hasLedFlash stays true, so ledOn
     * and ledOff then do nothing because ledController is null.
     */
    public void loadSettings() {
        autoStart = FlashlightPrefs.isLightOnStart(this);
        hasLedFlash = FlashSupport.hasLedFlash();
        needsPreview = FlashSupport.needsPreview();
        if (hasLedFlash) {
            try {
                ledController = new LedFlashController();
            } catch (Exception e) {
                ledSupported = false;
            }
        }
    }

    /**
     * The window flag keeps the display awake while this activity is showing.
     */
    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * A fragment transaction is begun on every call, but only modes 1, 3 and 4 commit it. Mode 0
     * and mode 2 toggle their overlays, and a second press turns the light off. An unknown mode
     * only updates this.mode.
     */
    public void switchMode(int mode) {
        this.mode = mode;
        fragmentTransaction = fragmentHelper.beginTransaction();
        fragmentTransaction.setAnimations(R.anim.fragment_scale_fade_in, android.R.anim.fade_out);
        switch (mode) {
            case 0:
                if (!ledSupported) {
                    Toast.makeText(FlashLightActivity.this, getResources().getString(R.string.not_support_led_warning),
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                blinking = false;
                ledFlashLayout.setVisibility(View.GONE);
                blinkButton.setBackgroundResource(R.drawable.light);
                if (ledLightLayout.getVisibility() == View.GONE) {
                    ledLightLayout.setVisibility(View.VISIBLE);
                    lampButton.setBackgroundResource(R.drawable.dengpao_p);
                    // Turning on is posted to the preview surface's queue, so it runs after the
                    // pending UI work; turnOnCamera uses that surface's holder.
                    previewSurface.post(new Runnable() {
                        @Override
                        public void run() {
                            if (FlashlightPrefs.isSoundEnabled(FlashLightActivity.this)) {
                                soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
                            }
                            turnOnFlash();
                        }
                    });
                    // Set at once, although the flash only comes on when the posted runnable runs.
                    lampOn = true;
                } else {
                    if (FlashlightPrefs.isSoundEnabled(this)) {
                        soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
                    }
                    ledLightLayout.setVisibility(View.GONE);
                    lampButton.setBackgroundResource(R.drawable.dengpao);
                    // Turning off happens at once here, unlike the other modes, which delay it by
                    // 500 ms.
                    turnOffFlash();
                    lampOn = false;
                    refreshAd();
                }
                break;
            case 1:
                {
                    lampOn = false;
                    ledLightLayout.setVisibility(View.GONE);
                    lampButton.setBackgroundResource(R.drawable.dengpao);
                    ledFlashLayout.setVisibility(View.GONE);
                    blinkButton.setBackgroundResource(R.drawable.light);
                    // Each fragment mode goes on the back stack, so Back pops it through the
                    // fragment branch of onBackPressed.
                    fragmentTransaction.replace(R.id.flashlight_activity_container, new WhiteScreenFragment());
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    blinking = false;
                    // Any LED left lit by the lamp or blink mode is turned off 500 ms later.
                    handler.sendEmptyMessageDelayed(MSG_TURN_OFF_FLASH, 500);
                }
                break;
            case 2:
                {
                    if (!ledSupported) {
                        Toast.makeText(FlashLightActivity.this, getResources().getString(R.string.not_support_led_warning),
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    lampOn = false;
                    ledLightLayout.setVisibility(View.GONE);
                    lampButton.setBackgroundResource(R.drawable.dengpao);
                    if (ledFlashLayout.getVisibility() == View.GONE) {
                        ledFlashLayout.setVisibility(View.VISIBLE);
                        blinkButton.setBackgroundResource(R.drawable.light_p);
                        // Set before the start message so runBlinkLoop sees it as true when its
                        // thread starts.
                        blinking = true;
                        // Blinking runs on a new BlinkThread started 500 ms later.
                        handler.sendEmptyMessageDelayed(MSG_START_BLINKING, 500);
                    } else {
                        ledFlashLayout.setVisibility(View.GONE);
                        blinkButton.setBackgroundResource(R.drawable.light);
                        blinking = false;
                        this.mode = 0;
                        handler.sendEmptyMessageDelayed(MSG_TURN_OFF_FLASH, 500);
                        refreshAd();
                    }
                }
                break;
            case 3:
                ledLightLayout.setVisibility(View.GONE);
                lampButton.setBackgroundResource(R.drawable.dengpao);
                ledFlashLayout.setVisibility(View.GONE);
                blinkButton.setBackgroundResource(R.drawable.light);
                fragmentTransaction.replace(R.id.flashlight_activity_container, new WarningLightFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                lampOn = false;
                blinking = false;
                handler.sendEmptyMessageDelayed(MSG_TURN_OFF_FLASH, 500);
                break;
            case 4:
                ledLightLayout.setVisibility(View.GONE);
                lampButton.setBackgroundResource(R.drawable.dengpao);
                ledFlashLayout.setVisibility(View.GONE);
                blinkButton.setBackgroundResource(R.drawable.light);
                fragmentTransaction.replace(R.id.flashlight_activity_container, new PoliceLightFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                lampOn = false;
                blinking = false;
                handler.sendEmptyMessageDelayed(MSG_TURN_OFF_FLASH, 500);
                break;
            default:
                break;
        }
    }

	/**
	 * The pool holds up to 10 streams on the system stream; soundId is played by mode 0 toggles,
	 * and the pool is released in onDestroy.
	 */
	private void initSound() {
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundId = soundPool.load(this, R.raw.tap, 1);
    }

    /**
     * Reopens the camera released in onPause and restores a lit lamp or an open blink overlay. The
     * ad card shows only when online, an ad has loaded during this creation, ads are enabled and
     * resumeCount is above 1; for example, the first resume (count 1) always hides it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumeCount++;
        
        reportStat();
        
        openCamera();
        if (mode == 0) {
            if (lampOn) {
                previewSurface.post(new Runnable() {
                    @Override
                    public void run() {
                        turnOnFlash();
                    }
                });
            }
        } else if (mode == 2 && ledFlashLayout.getVisibility() == View.VISIBLE) {
            blinking = true;
            // On resume the blink loop starts after 1000 ms, compared with 500 ms when switching
            // modes; a start still pending from onCreate is dropped, so one loop runs.
            handler.removeMessages(MSG_START_BLINKING);
            handler.sendEmptyMessageDelayed(MSG_START_BLINKING, 1000);
        }
        if (online && FlashlightPrefs.isAdLoaded(getApplicationContext())
                && FlashlightPrefs.isAdEnabled(getApplicationContext()) && resumeCount > 1) {
            Logger.debug(TAG, "resumeCount ---> " + resumeCount);
            refreshAd();
            adLayout.setVisibility(View.VISIBLE);
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the blink loop before turning off so the loop cannot relight the flash, then queues
     * the camera release so it runs after work already on the handler.
     */
    @Override
    public void onPause() {
        super.onPause();
        blinking = false;
        turnOffFlash();
        handler.sendEmptyMessage(MSG_RELEASE_CAMERA);
    }

    /**
     * Turns the light off again when the activity is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        turnOffFlash();
    }

    /**
     * Undoes onCreate's registrations: the package listener, the connectivity receiver and the
     * sound pool.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PackageChangeReceiver.removeListener(packageChangeListener);
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        soundPool.release();
    }

    /**
     * Initializes a 1x1 preview for camera and puts it into the view hierarchy.
     */
    private void initPreview() {
        // this surface is used to display the preview, needs size 1x1
        previewSurface = new SurfaceView(this);
        previewSurface.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
        previewSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        rootLayout.addView(previewSurface, 0);
    }

    /**
     * Uses the LED controller when present; otherwise it drives the camera torch through
     * turnOnCamera.
     */
    private void turnOnFlash() {
        if (hasLedFlash) {
            ledOn();
        } else {
            turnOnCamera();
        }
    }

    private void turnOffFlash() {
        if (hasLedFlash) {
            ledOff();
        } else {
            turnOffCamera();
        }
        // From Lollipop on, every turn-off also releases the camera, so the next camera turn-on
        // opens it again.
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.LOLLIPOP) {
            releaseCamera();
        }
    }

    /**
     * Serializes every use of the camera between the main thread and the blink loop.
     */
    private final Object cameraLock = new Object();

    /**
     * Works in three steps under cameraLock: open and start the preview, attach the surface and
     * set torch mode, then open and start the preview again. If step two throws, for example
     * because camera is still null, the method returns with the torch not set.
     */
    private void turnOnCamera() {
        synchronized (cameraLock) {
            try {
                if (camera == null) {
                    camera = Camera.open();
                }
                if (!needsPreview && camera != null) {
                    camera.startPreview();
                }
            } catch (Exception e) {}
            try {
                camera.setPreviewDisplay(previewSurface.getHolder());
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
            } catch (Exception e) {
                return;
            }
            // start the preview again once the torch mode is set
            try {
                if (camera == null) {
                    camera = Camera.open();
                }
                if (!needsPreview && camera != null) {
                    camera.startPreview();
                }
            } catch (Exception e) {}
        }
    }

    /**
     * Sets flash mode off and stops the preview unless needsPreview; the camera itself stays open
     * until releaseCamera.
     */
    private void turnOffCamera() {
        synchronized (cameraLock) {
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                if (!needsPreview) {
                    camera.stopPreview();
                }
            }
        }
    }

    /**
     * Does nothing when the controller could not be built.
     */
    private void ledOn() {
        if (ledController != null) {
            ledController.setFlashOn(true);
        }
    }

    private void ledOff() {
        if (ledController != null) {
            ledController.setFlashOn(false);
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so every message below runs
     * there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Restarts the preview only on an open camera; a failure is logged and otherwise
                // ignored.
                case MSG_RESUME_CAMERA_PREVIEW:
                    if (camera != null) {
                        try {
                            camera.startPreview();
                        } catch (Exception e) {
                            Logger.error(TAG, "Failed to startPreview");
                        }
                    }
                    break;

                case MSG_START_BLINKING:
                    // an older loop still running ends at its interrupt, so one loop blinks
                    if (blinkThread != null) {
                        blinkThread.interrupt();
                    }
                    blinkThread = new BlinkThread();
                    blinkThread.start();
                    break;

                case MSG_TURN_ON_FLASH:
                    turnOnFlash();
                    break;

                case MSG_TURN_OFF_FLASH:
                    turnOffFlash();
                    break;

                // Queued from onPause so the release runs after the turn-off already done there.
                case MSG_RELEASE_CAMERA:
                    releaseCamera();
                    break;
                case MSG_UPDATE_RECOMMENDED:
                    updateRecommendVisibility();
                    break;
                case MSG_NO_BROWSER_PLAY:
                    Toast.makeText(FlashLightActivity.this, R.string.toolbox_no_browser_play, Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressWarnings("unused")
    private final Runnable blinkOnRunnable = new Runnable() {
        @Override
        public void run() {
            if (blinking) {
                if (hasLedFlash) {
                    ledOn();
                } else {
                    torchOn();
                }
                handler.postDelayed(blinkOffRunnable, offDelay);
            }
        }
    };

    private final Runnable blinkOffRunnable = new Runnable() {
        @Override
        public void run() {
            if (blinking) {
                if (hasLedFlash) {
                    ledOff();
                } else {
                    torchOff();
                }
                handler.postDelayed(blinkOnRunnable, offDelay);
            }
        }
    };

    /**
     * Runs on a BlinkThread: on for onDelay, off for offDelay, so 100 + 100 = 200 ms per cycle,
     * about 5 flashes a second. Once blinking is false the loop ends with the light off. Any
     * exception, including an interrupt, ends the loop quietly.
     */
    @SuppressWarnings("unused")
    private void runBlinkLoop() {
        // The Loop To Blink
        try {
            if (blinking) {
                turnOnFlash();
            }
            while (blinking) {
                Thread.sleep(onDelay);
                if (hasLedFlash) {
                    ledOff();
                } else {
                    torchOff();
                }
                Thread.sleep(offDelay);
                if (!blinking) {
                    break;
                }
                if (hasLedFlash) {
                    ledOn();
                } else {
                    torchOn();
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Changes only the flash mode; it neither opens the camera nor starts a preview, so
     * runBlinkLoop first calls turnOnFlash to set those up.
     */
    private void torchOn() {
        synchronized (cameraLock) {
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
            }
        }
    }

    /**
     * Counterpart of torchOn; it leaves the preview running so the next torchOn can relight at
     * once.
     */
    private void torchOff() {
        synchronized (cameraLock) {
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            }
        }
    }

    /**
     * Opens the store details page for a fixed package. When the store app is installed, the
     * intent is pinned to it with NEW_TASK; otherwise any viewer may handle the link. If none can,
     * the exception is caught and a toast is shown through the handler.
     */
    private void openStorePage() {
        String pkName = "com.daldato.optimizer.duplay";
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + pkName));
        if (PackageUtils.isInstalled(this, "com.android.vending")) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.android.vending");
        }
        try {
            startActivity(intent);
        } catch (Exception e) {
            handler.sendMessage(handler.obtainMessage(MSG_NO_BROWSER_PLAY));
        }
    }
    
    /**
     * Settings opens for result with request 101; the other buttons map to modes: lamp 0, white
     * screen 1, blink 2, warning 3 and police 4.
     */
    @Override
    public void onClick(View v) {
        if (v == settingButton) {
            Intent intent = new Intent(FlashLightActivity.this, SettingsActivity.class);
            intent.putExtra("isFromFlashActivity", true);
            startActivityForResult(intent, 101);
        }else if (v == recommendMasterButton) {
			openStorePage();
        } else if (v == lampButton) {
            switchMode(0);
        } else if (v == policeButton) {
            switchMode(4);
        } else if (v == blinkButton) {
            switchMode(2);
        } else if (v == whiteScreenButton) {
            switchMode(1);
        } else if (v == warningLightButton) {
            switchMode(3);
        }
    }

    /**
     * Keeps the Thread.sleep calls of runBlinkLoop off the main thread.
     */
    class BlinkThread extends Thread {
        @Override
        public void run() {
            runBlinkLoop();
        }
    }

    /**
     * Reacts only to the recommended package with state 1, and goes through the handler so the
     * view update runs on the main thread.
     */
    private PackageChangeReceiver.Listener packageChangeListener = new PackageChangeReceiver.Listener(){
		@Override
		public void onPackageChanged(Context context, String packageName,
				int packageState, int state) {
			if ("com.daldato.optimizer.duplay".equals(packageName)&&state==1) {
				handler.sendEmptyMessage(MSG_UPDATE_RECOMMENDED);
			}			
		}
    	
    };
    /**
     * Errors are only logged and clicks are only reported; onAdLoaded fills the card on the UI
     * thread, because the callback thread is not fixed here.
     */
    AdUnitListener adListener = new AdUnitListener() {

		@Override
		public void onError(AdUnit adUnit, AdLoadResult result) {
			Logger.debug(TAG, "onError : " + result.getCode());
		}

		@Override
		public void onClick(AdUnit adUnit) {
			Logger.debug(TAG, "onClick : click ad");
			StatsReporter.getInstance(getApplicationContext())
					.reportStat("flashlight", "ac", 1);
		}

		@Override
		public void onAdLoaded(final AdUnit adUnit) {
			Logger.debug(TAG, "onAdLoaded : " + adUnit.getTitle());
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// A placeholder icon is shown until the image loader fills in the ad's icon
					// URL.
					adIcon.setImageResource(R.drawable.icon_zhanwei);
					adName.setText(adUnit.getTitle());
					adImageLoader.displayImage(adUnit.getIconUrl(), adIcon);
					adDesc.setText(adUnit.getDescription());
					adButton.setText(adUnit.getCallToAction());
					bannerAd.registerView(adIcon);
					// Old choices views are cleared first so repeated loads do not stack them.
					adChoicesContainer.removeAllViews();
					AdUnitCache.addAdChoices(adChoicesContainer, adUnit);
					// Marks that an ad has loaded during this creation, which onResume needs
					// before it will show the card.
					if (!FlashlightPrefs.isAdLoaded(getApplicationContext())) {
						FlashlightPrefs.setAdLoaded(getApplicationContext(), true);
					}

					if (adLayout.getVisibility() == View.GONE) {
						adLayout.setVisibility(View.VISIBLE);
					}

					StatsReporter.getInstance(getApplicationContext())
							.reportStat("flashlight", "as", 1);
				}
			});
		}
	};
    /**
     * Requests a new ad only when ads were enabled at creation, the device is online and the SDK
     * level is above 8; the result arrives through adListener.
     */
    private void refreshAd() {
        Logger.debug(TAG, "refreshAD");
        if (adEnabled && online && android.os.Build.VERSION.SDK_INT > 8) {
            Logger.debug(TAG, "refreshAD==");
            bannerAd.refresh();
        }
    }

    /**
     * Sends one counter per call, and the key depends on whether the device is online at that
     * moment.
     */
    private void reportStat() {
        if (online) {
            StatsReporter.getInstance(getApplicationContext()).reportStat("flashlight", "mshn", 1);
        } else {
            StatsReporter.getInstance(getApplicationContext()).reportStat("flashlight", "msnn", 1);
        }
    }
}
