/*
 * Shows an ad as a status-bar notification and replays its click when the notification is tapped.
 * The constructor renders the ad into a FrameLayout that only this class holds. show posts a
 * notification whose tap broadcasts an app-specific action. click later taps the first child that
 * render placed in that layout.
 */
package miterio;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.FrameLayout;

import com.xxoxx.play.flashlight.R;

/**
 * The ad as a notification with its title and description. Tapping it sends clickAction, on which
 * NotificationAdController calls click.
 */
public class NotificationCardView extends AdCard {
    /**
     * A fixed id means each new show replaces the earlier ad notification instead of adding
     * another.
     */
    private static final int NOTIFICATION_ID = 20170;
    private static final String ACTION_CLICK = ".outerads.NOTIFICATION_CLICK";

    private final FrameLayout cardView;

    public NotificationCardView(Context context, AdData adData) {
        super(context, adData);
        cardView = new FrameLayout(context);
        adData.render(cardView);
    }

    @Override
    public boolean show() {
        // setPackage keeps the broadcast inside this app. Request code 0 with FLAG_UPDATE_CURRENT
        // reuses one PendingIntent, so repeated shows update it rather than create a new one.
        PendingIntent click = PendingIntent.getBroadcast(context, 0,
                new Intent(clickAction(context)).setPackage(context.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
        // Auto-cancel removes the notification from the shade once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon_zhanwei)
                .setContentTitle(adData.getTitle())
                .setContentText(adData.getDescription())
                .setContentIntent(click)
                .setAutoCancel(true);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, builder.build());
        return true;
    }

    /**
     * Prefixing the package name keeps the action distinct per app, e.g. package a.b gives
     * "a.b.outerads.NOTIFICATION_CLICK".
     */
    static String clickAction(Context context) {
        return context.getPackageName() + ACTION_CLICK;
    }

    /**
     * Clicks the ad: its click is registered on the card it was rendered into.
     */
    void click() {
        // Needs render to have added at least one child: with none, getChildAt returns null and
        // this call throws.
        cardView.getChildAt(0).performClick();
    }
}
