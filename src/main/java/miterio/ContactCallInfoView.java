/*
 * Fills the full-size card layout for a caller already in the contacts: a contact icon, the name
 * or number as tag, the number with its carrier, the location, and a header label from the start
 * time. All values come from the constructor. The action button is offered only for a missed call
 * when the call-phone permission is granted; it then dials the number and closes the popup.
 * getAdContainer exposes the layout's ad slot.
 */
package miterio;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelix.fsdk.callmonitor.model.PhoneNumberInfo;

public class ContactCallInfoView extends CallCardView {

    private ImageView iconView;
    private TextView tagView;
    private TextView numberServerView;
    private TextView locView;
    private Button actButton;

    private LinearLayout adContainer;

    private View rootView;

    public ContactCallInfoView(
            PhoneNumberInfo callPhoneInfo, String mPackageName,
            int mSid, String mAdType, int mInfoType, boolean mMissed,
            long mDurationMillis, long mCallStartTimeMillis, boolean mCallTracked) {
        super(callPhoneInfo, mPackageName, mSid, mAdType, mInfoType, mMissed, mDurationMillis,
                mCallStartTimeMillis, mCallTracked);
    }

    @Override
    public void createViews() {
        if (contextRef != null) {
            Context context = contextRef.get();
            // Inflates the same layout as CallInfoFullView, so both cards share view ids and the
            // ad container.
            rootView = View.inflate(context,
                    AppResources.LayoutRes.renrelix_callinfo_full_layout, null);
            iconView = (ImageView) rootView
                    .findViewById(AppResources.IdRes.renrelix_icon);
            tagView = (TextView) rootView
                    .findViewById(AppResources.IdRes.renrelix_tag);
            numberServerView = (TextView) rootView
                    .findViewById(AppResources.IdRes.renrelix_numb_server);
            locView = (TextView) rootView
                    .findViewById(AppResources.IdRes.renrelix_loc);
            actButton = (Button) rootView
                    .findViewById(AppResources.IdRes.renrelix_btn);
            adContainer = (LinearLayout) rootView
                    .findViewById(AppResources.IdRes.renrelix_ad_container);
        }
    }

    @Override
    protected void setBackground(int drawableId) {
        if (rootView != null) {
            rootView.setBackgroundResource(drawableId);
        }
    }

    @Override
    public void bindData() {
        if (contextRef != null && callInfo != null) {
            // The header label holds only the relative date; with startTime 0 it stays empty, and
            // bindHeader then hides the info line.
            StringBuilder labelBuilder = new StringBuilder();
            if (startTime > 0) {
                labelBuilder.append(TimeLabelFormatter.formatRelativeDate(
                        startTime));
            }

            bindHeader(rootView, labelBuilder.toString());
            iconView.setImageResource(AppResources.DrawableRes.dc_icon_contact);
            // Same two-space "number  carrier" join as in the full card; a null carrier becomes
            // the text null.
            StringBuilder numServer = new StringBuilder(callInfo.number).append(
                    "  ").append(callInfo.carrier);
            if (!TextUtils.isEmpty(callInfo.name)) {
                tagView.setText(callInfo.name);
            } else {
                tagView.setText(callInfo.number);
            }

            numberServerView.setText(numServer.toString());
            locView.setText(callInfo.location);

            // Type 8 hides the button whatever the call state; every other type needs both a
            // missed call and the call-phone permission to show it.
            if (infoType == 8) {
                actButton.setVisibility(View.GONE);
            } else if (missed) {
                if (PermissionUtils
                        .hasCallPhonePermission()) {
                    actButton
                            .setText(AppResources.StringRes.du_caller_call);
                    actButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dials the number shown on the card, then closes the popup through
                            // the shared listener.
                            TelephonyUtils
                                    .callNumber(callInfo.number);
                            if (closeListener != null) {
                                closeListener.onClose();
                            }
                        }
                    });
                } else {
                    actButton.setVisibility(View.GONE);
                }
            } else {
                actButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public LinearLayout getAdContainer() {
        return adContainer;
    }

}
