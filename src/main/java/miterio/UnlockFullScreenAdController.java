/*
 * Decides on each user-present event whether a full-screen ad may be loaded, and counts each one
 * that is shown. start must run first: it keeps the application context and the
 * FullScreenAdController, and until then canShowFullscreenAd refuses. onUserPresent runs the
 * checks, then resets the controller, registers this object as its callback and loads. onLoaded
 * shows the controller's card and, only when show returns true, updates the count, the window
 * start and the last show time in AdLimitPrefs, which the next check reads.
 */
package miterio;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * 锁屏后全屏广告控制器: on user present, loads through FullScreenAdController and shows the
 * FULLSCREEN card when the rules of OuterAdConfig/AdLimitPrefs allow it.
 */
public class UnlockFullScreenAdController implements FullScreenAdCallback {
    private static UnlockFullScreenAdController instance;

    private static final String TAG = UnlockFullScreenAdController.class.getSimpleName();

    private Context context;
    private FullScreenAdController adController;

    private UnlockFullScreenAdController() {
    }

    public static UnlockFullScreenAdController getInstance() {
        if (instance == null) {
            synchronized (UnlockFullScreenAdController.class) {
                if (instance == null) {
                    instance = new UnlockFullScreenAdController();
                }
            }
        }
        return instance;
    }

    public void start(Context context) {
        // Only the application context is kept, so the singleton never holds on to a caller's
        // activity.
        this.context = context.getApplicationContext();
        adController = FullScreenAdController.getInstance(this.context);
    }

    /**
     * ScreenOnReceiver calls this on user present. Releases the previous ad and loads a new one.
     */
    public void onUserPresent() {
        if (canShowFullscreenAd()) {
            Logger.debug(TAG, "loading ads...");
            adController.reset();
            adController.setListener(this);
            adController.loadAd();
        }
    }

    /**
     * 检测是否能显示
     */
    private boolean canShowFullscreenAd() {
        // 0. 是否已启动
        if (adController == null) {
            Logger.debug(TAG, "Not started");
            return false;
        }

        // 1. 是否开关打开
        boolean isOrganic = AdLimitPrefs.isOrganicUser(context);
        if (!OuterAdConfig.getFullscreenSwitch(context, isOrganic)) {
            Logger.debug(TAG, "isOrganic = " + isOrganic + " ,fullscreen ad switch is off");
            return false;
        }

        // 2. 是否在保护时间之外 (hours)
        int protime = OuterAdConfig.getFullscreenProTime(context, isOrganic);
        // The int hours are widened to long before the comparison. With protime 2 the check fails
        // until 7,200,000 ms have passed since the first activation. TimeProvider returns 0 before
        // it is initialised or while no activation is stored, so any positive protime blocks then,
        // while 0 lets the check pass.
        if (protime * DateUtils.HOUR_IN_MILLIS > TimeProvider.getInstance().getTimeSinceFirstActive()) {
            Logger.debug(TAG, "isOrganic = " + isOrganic + " ,fullscreen in protect time, protime = " + protime);
            return false;
        }

        // 3. 是否超出显示次数 (per 24 hours from the first show of the window)
        long nowtime = System.currentTimeMillis();
        // The count is reset only once more than a day has passed since the window's first show.
        // With a first show at 09:00, up to showlimit shows fit before 09:00 the next day.
        if (nowtime - AdLimitPrefs.getFullscreenBegin(context) > DateUtils.DAY_IN_MILLIS) {
            AdLimitPrefs.setFullscreenShowCount(context, 0);
        }
        int showlimit = OuterAdConfig.getFullscreenShowLimit(context, isOrganic);
        int currentshowcount = AdLimitPrefs.getFullscreenShowCount(context);
        // A limit of 0 or less blocks every show.
        if (showlimit <= currentshowcount) {
            Logger.debug(TAG, "isOrganic = " + isOrganic + " ,fullscreen in show limit, showLimit = " + showlimit + " ,showCount = " + currentshowcount);
            return false;
        }

        // 4. 是否超过间隔时间 (hours since the last show)
        int interval = OuterAdConfig.getFullscreenIntervalTime(context, isOrganic);
        // interval 3 needs 10,800,000 ms since the last recorded show; interval 0 never blocks.
        if (nowtime - AdLimitPrefs.getFullscreenShowTime(context) < interval * DateUtils.HOUR_IN_MILLIS) {
            Logger.debug(TAG, "isOrganic = " + isOrganic + " ,fullscreen in interval, interval = " + interval);
            return false;
        }

        // 5. 是否有网络支持
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Logger.debug(TAG, "no network");
            return false;
        }

        return true;
    }

    @Override
    public void onLoaded(AdData adData) {
        AdCard card = adController.getAdCard();
        // The count and times change only when the card reports it was shown. A null card or a
        // failed show leaves the limits as they were, so the next unlock may try again.
        if (card != null && card.show()) {
            int count = AdLimitPrefs.getFullscreenShowCount(context);
            // A count of 0 means this show opens a new 24-hour window: either the first show ever,
            // or the first after the reset in canShowFullscreenAd.
            if (count == 0) {
                AdLimitPrefs.markFullscreenBegin(context);
            }
            AdLimitPrefs.setFullscreenShowCount(context, count + 1);
            AdLimitPrefs.recordFullscreenShowTime(context);
        }
    }

    @Override
    public void onFailed(int code) {
        Logger.debug(TAG, "load failed " + code);
    }
}
