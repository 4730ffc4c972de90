/*
 * Prepares the splash ad unit at startup. init stores the application context and creates the unit
 * through AdUnitCache. It then preloads only while the unit is empty and the show-count, network
 * and unit checks all pass. canShowSplashAd reads both context and adUnit, so it must only run
 * after init has set them.
 */
package miterio;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * 开屏广告控制器: creates the "splash" ad unit and preloads it when the splash rules allow it.
 */
public class SplashAdController {
    private static SplashAdController instance;

    private static final String TAG = SplashAdController.class.getSimpleName();

    private Context context;
    private AdUnit adUnit;

    private SplashAdController() {
    }

    public static SplashAdController getInstance() {
        if (instance == null) {
            synchronized (SplashAdController.class) {
                if (instance == null) {
                    instance = new SplashAdController();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the unit and preloads it unless it already holds ads.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        adUnit = AdUnitCache.createAdUnit(this.context, "splash");
        // canShowSplashAd runs first, so its daily-count reset can happen even when the unit
        // already holds ads and no preload follows.
        if (canShowSplashAd() && adUnit.getAdCount() <= 0) {
            Logger.debug(TAG, "loading ads...");
            adUnit.preload();
        }
    }

    /**
     * 检测是否能显示
     */
    private boolean canShowSplashAd() {
        // 1. 是否超出显示次数 (per 24 hours from the window begin)
        long nowtime = System.currentTimeMillis();
        // Only the count is reset here; the stored begin time stays as it was.
        if (nowtime - AdLimitPrefs.getSplashBegin(context) > DateUtils.DAY_IN_MILLIS) {
            AdLimitPrefs.setSplashShowCount(context, 0);
        }
        int showlimit = OuterAdConfig.getSplashShowLimit(context);
        int currentshowcount = AdLimitPrefs.getSplashShowCount(context);
        // E.g. a limit of 3 with a count of 3 returns false, while a count of 2 passes on to the
        // network check.
        if (showlimit <= currentshowcount) {
            Logger.debug(TAG, "splash in show limit, showLimit = " + showlimit + " ,showCount = " + currentshowcount);
            return false;
        }

        // 2. 是否有网络支持
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Logger.debug(TAG, "no network");
            return false;
        }

        // 3. 广告源是否已经初始化
        if (adUnit == null) {
            Logger.debug(TAG, "Not initialized");
            return false;
        }

        return true;
    }
}
