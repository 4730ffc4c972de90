/*
 * Shows ads as notifications after the user unlocks. start keeps the application context, creates
 * the "notification" ad unit and registers a receiver for the card's click action. Each
 * onUserPresent then checks the display rules and, if they pass, reloads the unit and shows the
 * loaded ad as a notification card. start must run before onUserPresent, or the checks stop at the
 * not-started step. The show count, the window start and the last show time live in AdLimitPrefs,
 * shared by the checks and the load listener.
 */
package miterio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateUtils;

/**
 * 通知栏广告控制器: on user present, loads the "notification" unit and shows the NOTIFICATION
 * card as a notification when the rules of OuterAdConfig/AdLimitPrefs allow it.
 */
public class NotificationAdController {
    private static NotificationAdController instance;

    private static final String TAG = NotificationAdController.class.getSimpleName();

    private Context context;
    private AdUnit adUnit;
    /** The card in the notification, which a tap on it clicks. */
    private NotificationCardView shownCard;

    private NotificationAdController() {
    }

    public static NotificationAdController getInstance() {
        if (instance == null) {
            synchronized (NotificationAdController.class) {
                if (instance == null) {
                    instance = new NotificationAdController();
                }
            }
        }
        return instance;
    }

    public void start(Context context) {
        this.context = context.getApplicationContext();
        adUnit = AdUnitCache.createAdUnit(this.context, "notification");
        // A tap on the notification sends the click action. The receiver forwards it to the card
        // shown last, and does nothing before any card has shown.
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (shownCard != null) {
                    shownCard.click();
                }
            }
        }, new IntentFilter(NotificationCardView.clickAction(this.context)));
    }

    /**
     * ScreenOnReceiver calls this on user present. Drops the ad shown last and loads a new one.
     */
    public void onUserPresent() {
        if (!canShowNotificationAd()) {
            return;
        }
        Logger.debug(TAG, "loading ads...");
        adUnit.release();
        adUnit.setListener(new AdUnitListener() {
            @Override
            public void onAdLoaded(AdUnit unit) {
                AdCard card = AdCardFactory.createCard(context, AdCardType.NOTIFICATION, unit.getAdData());
                // The counters move only when the card is actually shown; a failed show leaves the
                // limits as they were.
                if (card != null && card.show()) {
                    shownCard = (NotificationCardView) card;
                    int count = AdLimitPrefs.getNotificationShowCount(context);
                    // The first show of a window stamps its start, from which the 24-hour reset in
                    // the check is measured.
                    if (count == 0) {
                        AdLimitPrefs.markNotificationBegin(context);
                    }
                    AdLimitPrefs.setNotificationShowCount(context, count + 1);
                    AdLimitPrefs.recordNotificationShowTime(context);
                }
            }

            @Override
            public void onError(AdUnit unit, AdLoadResult result) {
                Logger.debug(TAG, "load failed " + result.getCode());
            }

            @Override
            public void onClick(AdUnit unit) {
                Logger.debug(TAG, "onClick");
            }
        });
        adUnit.load();
    }

    /**
     * 检测是否能显示
     */
    private boolean canShowNotificationAd() {
        // 0. 是否已启动
        if (adUnit == null) {
            Logger.debug(TAG, "Not started");
            return false;
        }

        // 1. 是否开关打开
        boolean isOrganic = AdLimitPrefs.isOrganicUser(context);
        if (!OuterAdConfig.getNotificationSwitch(context, isOrganic)) {
            Logger.debug(TAG, "isOrganic = " + isOrganic + " ,notification ad switch is off");
            return false;
        }

        // 2. 是否在保护时间之外 (hours)
        int protime = OuterAdConfig.getNotificationProTime(context, isOrganic);
        // Protect time is in hours against the time since first active: with protime 2, ads wait
        // until 7,200,000 ms have passed; the long multiply cannot overflow an int.
        if (protime * DateUtils.HOUR_IN_MILLIS > TimeProvider.getInstance().getTimeSinceFirstActive()) {
            Logger.debug(TAG, "isOrganic = " + isOrganic + " ,notification in protect time, protime = " + protime);
            return false;
        }

        // 3. 是否超出显示次数 (per 24 hours from the first show of the window)
        long nowtime = System.currentTimeMillis();
        // The count resets once more than a day has passed since the window began; the new
        // window's start is only stamped at its first show. For example, with limit 3 and 3 shows,
        // ads stay blocked until 24 hours after the first show.
        if (nowtime - AdLimitPrefs.getNotificationBegin(context) > DateUtils.DAY_IN_MILLIS) {
            AdLimitPrefs.setNotificationShowCount(context, 0);
        }
        int showlimit = OuterAdConfig.getNotificationShowLimit(context, isOrganic);
        int currentshowcount = AdLimitPrefs.getNotificationShowCount(context);
        if (showlimit <= currentshowcount) {
            Logger.debug(TAG, "isOrganic = " + isOrganic + " ,notification in show limit, showLimit = " + showlimit + " ,showCount = " + currentshowcount);
            return false;
        }

        // 4. 是否超过间隔时间 (hours since the last show)
        int interval = OuterAdConfig.getNotificationIntervalTime(context, isOrganic);
        // With interval 4 the next show waits 14,400,000 ms after the last one; an interval of 0
        // does not block.
        if (nowtime - AdLimitPrefs.getNotificationShowTime(context) < interval * DateUtils.HOUR_IN_MILLIS) {
            Logger.debug(TAG, "isOrganic = " + isOrganic + " ,notification in interval, interval = " + interval);
            return false;
        }

        // 5. 是否有网络支持
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Logger.debug(TAG, "no network");
            return false;
        }

        return true;
    }
}
