/*
 * Base type for every card that the call popup stacks. It carries the data of one call, read
 * either from the intent extras of the launching activity or from constructor arguments, and holds
 * the application context weakly. Subclasses build their views in createViews, fill them in
 * bindData and expose the result through getRootView. CallPopupView calls setCloseListener,
 * createViews, bindData, setBackground and getRootView in that order. bindHeader wires a shared
 * header's back and settings buttons and its two text lines.
 */
package miterio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelix.fsdk.ad.ui.ADFullCardFloatViewFactory;
import com.renrelix.fsdk.callmonitor.model.PhoneNumberInfo;

import java.lang.ref.WeakReference;

public abstract class CallCardView {

    protected DismissListener dismissListener = null;

    protected PhoneNumberInfo callInfo;

    /**
     * Refers to the application context rather than the activity passed to the constructor, so
     * subclasses inflate their layouts with that context.
     */
    protected WeakReference<Context> contextRef = new WeakReference<Context>(
            SdkContext.getAppContext());

    protected String packageName;

    /**
     * Defaults to SdkContext.getPid() when the intent has no sid extra.
     */
    protected int sid;

    protected String adType;

    /**
     * Picks the card class in CallPopupView and changes how subclasses bind; it defaults to 3 when
     * the extra is missing.
     */
    protected int infoType;

    protected boolean missed;

    protected long duration;

    /**
     * Start time of the call; 0 makes subclasses hide the time label or leave the date out of
     * their header label.
     */
    protected long startTime;

    protected boolean callTracked;

    /**
     * Leaves every call field at its default of null, 0 or false; CallReminderView relies on this
     * constructor.
     */
    public CallCardView() {
    }

    /**
     * Reads each field from the activity's intent; a missing extra falls back to null, 0 or false,
     * except info_type, which falls back to 3, and sid, which falls back to the SDK pid.
     */
    public CallCardView(Activity activity) {
        Intent intent = activity.getIntent();
        callInfo = intent.getParcelableExtra(
                "call_info");
        sid = intent.getIntExtra("sid",
                SdkContext.getPid());
        adType = intent.getStringExtra("ad_type");
        infoType = intent.getIntExtra("info_type",
                3);
        missed = intent.getBooleanExtra("missed", false);
        duration = intent.getLongExtra("duration", 0);
        startTime = intent.getLongExtra("startTime", 0);
        packageName = intent.getStringExtra("packageName");
        callTracked = intent.getBooleanExtra("callT", false);
    }

    public CallCardView(
            PhoneNumberInfo callPhoneInfo, String mPackageName,
            int mSid, String mAdType, int mInfoType, boolean mMissed,
            long mDurationMillis, long mCallStartTimeMillis, boolean mCallTracked) {
        callInfo = callPhoneInfo;
        packageName = mPackageName;
        sid = mSid;
        adType = mAdType;
        infoType = mInfoType;
        missed = mMissed;
        duration = mDurationMillis;
        startTime = mCallStartTimeMillis;
        callTracked = mCallTracked;
    }

    public abstract void createViews();

    public abstract void bindData();

    protected abstract void setBackground(int drawableId);

    /**
     * Does nothing by default; AdBannerView overrides it to cancel its ad loader.
     */
    public void onPause(int closeReason) {

    }

    public abstract View getRootView();

    /**
     * Cards without an ad slot return null; CallInfoFullView and ContactCallInfoView return the
     * container from their layout.
     */
    public LinearLayout getAdContainer() {
        return null;
    }

    /**
     * Does nothing when contentView is null; otherwise it expects the back, title, info and
     * settings ids to exist in the given view.
     */
    protected void bindHeader(View contentView, String cardInfo) {
        if (contentView != null) {
            ImageView backView = (ImageView) contentView
                    .findViewById(AppResources.IdRes.renrelix_btn_back);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after bindHeader still takes
                    // effect.
                    if (closeListener != null) {
                        closeListener.onClose();
                    }
                }
            });

            TextView headTitle = (TextView) contentView
                    .findViewById(AppResources.IdRes.renrelix_display_label);
            // A null or empty app label hides the title; a set label scrolls as a single-line
            // marquee, which needs the view to be selected and focusable.
            String label = SdkPreferences.getInstance().getAppLabel();
            if (label != null && !TextUtils.isEmpty(label)) {
                headTitle.setText(label);
            } else {
                headTitle.setVisibility(View.GONE);
            }
            if (headTitle != null) {
                headTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                headTitle.setSingleLine(true);
                headTitle.setSelected(true);
                headTitle.setFocusable(true);
                headTitle.setFocusableInTouchMode(true);
            }

            TextView headInfo = (TextView) contentView
                    .findViewById(AppResources.IdRes.renrelix_display_info);
            // cardInfo is the label a subclass builds, for example a relative date; an empty
            // string hides the info line.
            if (cardInfo != null && !TextUtils.isEmpty(cardInfo)) {
                headInfo.setText(cardInfo);
            } else {
                headInfo.setVisibility(View.GONE);
            }

            ImageView configView = (ImageView) contentView
                    .findViewById(AppResources.IdRes.renrelix_btn_setting);
            configView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ADFullCardFloatViewFactory.getInstance().showSettingCard(
                            13);
                }
            });
        }
    }

    public void setCloseListener(CloseListener listener) {
        closeListener = listener;
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    public interface CloseListener {

        public void onClose();

    }

    public interface DismissListener {

        public void onDismiss();

    }

    /**
     * Set through setCloseListener; while it is null, the close actions of the cards do nothing.
     */
    protected CloseListener closeListener;

}
