/*
 * Runs app start-up, in the main process only. It sets up statistics, a stored user id and the
 * analytics tracker, and records an install channel for new users. It then runs session, ad and
 * lock-screen setup between subclass hooks called in a fixed order: onPreInit, onPostInit,
 * onAfterAds, onReady. The lock screen is turned on for a first launch with a non-empty channel,
 * or for an updated install where the user never set it. It also schedules a wake-up alarm and
 * drops startActivity calls for "/details?" links while a freeze window set through
 * setFreezeDuration is open.
 */
package miterio;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.renlefen.base.AliveBroadcastReceiver;
import com.renlefen.base.app.KeepAliveService;

import java.util.List;

public abstract class BaseApplication extends AppBase implements Statistics.StatsListener, LifecycleCallbacks {

	/**
	 * Static and assigned from DebugFlags in onCreate, so it reads false until then.
	 */
	protected static boolean debug;

	private Handler handler = new Handler();
	/**
	 * Wall-clock millis until which startActivity drops links containing "/details?"; 0 means no
	 * freeze.
	 */
	private long freezeUntil;

	@Override
	public void onCreate() {
		super.onCreate();
		debug = DebugFlags.isEnabled();
		if (debug) Logger.debug("BaseApplication", "app onCreate");
		// Any non-main process returns here and skips all of the setup below.
		if (!ProcessHelper.isMainProcess(this)) {
			if (debug) Logger.debug("BaseApplication", "app onCreate not main process");
			return;
		}
		if (debug) Logger.debug("BaseApplication", "app onCreate success");

		// init statistics
		Statistics.init(this);

		// get or init user id
		boolean newUser = false;
		UserIdManager userIdManager = UserIdManager.getInstance(this);
		// A null id means none was ever stored, so this launch counts as a new user. That flag
		// later drives the channel and lock-screen logic.
		if (userIdManager.getUserId() == null) {
			userIdManager.createUserId();
			newUser = true;
		}

		// register analytics tracker
		AnalyticsTracker tracker = createTracker();
		// init runs before setInstance, so code reached from onStart cannot yet get this tracker
		// through getInstance.
		tracker.init(this);
		AnalyticsTracker.setInstance(tracker);

		String channel = null;
		// The channel is read only on a first launch; on later launches it stays null.
		if (newUser) {
			// read install channel
			channel = ChannelReader.read(this);
			Logger.debug("BaseApplication", "Channel is " + channel);
			// A non-empty channel marks the user as non-organic and is also sent as an analytics
			// event name.
			if (!TextUtils.isEmpty(channel)) {
				UpdateTracker.getInstance(this).setChannel(channel);
				tracker.onEvent(channel);

				AdLimitPrefs.setOrganicUser(this, false);
				Statistics.setChannel(channel);
			}
		}

		onPreInit();

		onPostInit();

		// check whether the app was updated
		int versionCode = 0;
		try {
			// If the package lookup fails, versionCode stays 0 and is passed to checkUpdate as is.
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		UpdateTracker updateTracker = UpdateTracker.getInstance(this);
		boolean updated = updateTracker.checkUpdate(versionCode);
		// Difference between the tracker's current and last times, handed to the session as its
		// time offset.
		long offset = updateTracker.getCurrentTime() - updateTracker.getLastTime();
		Session session = Session.getInstance();
		session.start(this, debug);
		session.setTimeOffset(offset);

		Initializer.init(this);

		// keep alive
		startService(new Intent(this, KeepAliveService.class));

		// setup view factory
		AdPlatformProvider.getInstance().init(this);

		// init ads
		initAds();
		onAfterAds();

		// setup lock screen
		LockScreenManager.setup(debug, false);
		LockScreenManager lockScreenManager = LockScreenManager.getInstance(this);
		lockScreenManager.setConfig(getLockScreenConfig());
		lockScreenManager.setBannerItems(getBannerItems());

		// Example: a first launch with a non-empty channel turns the lock screen on. An install
		// where checkUpdate returned true turns it on only if the user never set it.
		if (newUser && !TextUtils.isEmpty(channel)) {
			// if it is not organic user, enable lock screen
			Logger.debug("BaseApplication", "First use from non-organic user, enable lock screen");
			lockScreenManager.enable();
		} else if (updated && !UserPrefs.getInstance(this).isLockScreenSet()) {
			// If user updates from previous old version and he never enable lock screen,
			// that means he won't know this app has lock screen feature.
			// So let's enable it
			Logger.debug("BaseApplication", "Update user, never enable lock screen, let's enable it");
			lockScreenManager.enable();
		}

		scheduleAlarm();

		onReady();

		// initialize AdManager
		AdManager.init(this, this);

		// release scheduler after 10 seconds
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs ten seconds after start-up through this class's own handler, on the thread
				// that created this object.
				Scheduler.getInstance(BaseApplication.this).release();
			}
		}, 10 * 1000);
	}

	abstract public LockScreenManager.LockScreenConfig getLockScreenConfig();

	abstract public List<BannerItem> getBannerItems();

	protected void onPreInit() {
	}

	protected void onPostInit() {
	}

	/**
	 * The default tracker does nothing; subclasses override this to report events.
	 */
	protected AnalyticsTracker createTracker() {
		return new NoOpTracker();
	}

	/**
	 * Needs AdPlatformProvider to be set up first, as onCreate does just before calling this; each
	 * interval is looked up by its placement name.
	 */
	protected void initAds() {
		AdScreenManager adConfig = AdScreenManager.getInstance();
		adConfig.init(this);
		BaseAdPlatform adPlatform = AdPlatformProvider.getInstance();

		adConfig.setSplashInterval(adPlatform.getInterval(this, "splash"));
		adConfig.setFullscreenInterval(adPlatform.getInterval(this, "fullscreen"));
		adConfig.setNotificationInterval(adPlatform.getInterval(this, "notification"));
		adConfig.setExitInterval(adPlatform.getInterval(this, "exit"));
		adConfig.loadExitAd();
	}

	protected void onAfterAds() {
	}

	private void scheduleAlarm() {
		final int alarmTimeoutInHours = 12;
		Intent intent = new Intent(getApplicationContext(), AliveBroadcastReceiver.class);
		intent.setAction("alarm_receiver");
		// FLAG_NO_CREATE returns null only when no matching PendingIntent exists. So an alarm is
		// set only then, and repeated launches don't restart the 12-hour timer.
		if (PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_NO_CREATE) == null) {
			PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					// 12 * 60 * 60 * 1000 = 43,200,000 ms, which still fits in an int. setExact is
					// used from KITKAT on, where set may be deferred.
					alarm.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + alarmTimeoutInHours * 60 * 60 * 1000, pendingIntent);
				} else {
					alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + alarmTimeoutInHours * 60 * 60 * 1000, pendingIntent);
				}
			} catch (SecurityException e) {
				// ignore
			}
		}
	}

	public void onReady() {
	}

	@Override
	public void onChannel(String channel) {
		// ignore
	}

	@Override
	public void postDelayed(Runnable runnable, long interval) {
		handler.postDelayed(runnable, interval);
	}

	@Override
	public void setFreezeDuration(long duration) {
		// Example: a duration of 5000 blocks store links for five seconds from now; a later call
		// replaces the window rather than extending it.
		freezeUntil = System.currentTimeMillis() + duration;
	}

	@Override
	public void startActivity(Intent intent) {
		Logger.debug("BaseApplication", "startActivity " + intent);
		// ignore market click during market freeze time.
		boolean launchMarket = intent.getDataString() != null && intent.getDataString().contains("/details?");
		// Only intents whose data string contains "/details?" are blocked; every other intent goes
		// through to the normal startActivity.
		if (launchMarket && System.currentTimeMillis() < freezeUntil) {
			Logger.debug("BaseApplication", "Market still freezing");
			return;
		}

		super.startActivity(intent);
	}
}
