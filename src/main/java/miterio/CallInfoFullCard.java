/*
 * Builds a full-size card for a finished call: who called, the number with its carrier, the
 * location, a call button, and an ad container that getAdContainer hands out. createViews must run
 * before bindData and setBackground, because both use the views it looks up; with no context
 * reference nothing is inflated and the fields stay null. bindData takes one of two branches. The
 * first is the identified-caller branch, for a name or tag on a non-contact. The other branch
 * covers everything else. Each branch builds a header made of a relative time and a status string,
 * then passes it to bindHeader.
 */
package miterio;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelix.fsdk.callmonitor.model.CallMessage;
import com.renrelix.fsdk.callmonitor.model.PhoneNumberInfo;

public class CallInfoFullCard extends CallCardView {

    private ImageView contactIcon;

    private TextView tagText;

    private TextView numberServerText;

    private TextView locationText;

    private Button actionButton;

    private View cardView;

    private LinearLayout adContainer;

    /**
     * Every call detail goes straight to the base class; callInfo, startTime, contextRef and
     * closeListener used below are read from there.
     */
    public CallInfoFullCard(PhoneNumberInfo callInfo, String packageName, int sid, String adType, int infoType, boolean missed, long duration, long startTime, boolean callTracked) {
        super(callInfo, packageName, sid, adType, infoType, missed, duration, startTime, callTracked);
    }

    @Override
    public void createViews() {
        if (contextRef != null) {
            cardView = View.inflate(contextRef.get(), AppResources.LayoutRes.renrelix_callinfo_full_layout, null);
            contactIcon = (ImageView) cardView.findViewById(AppResources.IdRes.renrelix_icon);
            tagText = (TextView) cardView.findViewById(AppResources.IdRes.renrelix_tag);
            numberServerText = (TextView) cardView.findViewById(AppResources.IdRes.renrelix_numb_server);
            locationText = (TextView) cardView.findViewById(AppResources.IdRes.renrelix_loc);
            actionButton = (Button) cardView.findViewById(AppResources.IdRes.renrelix_btn);
            adContainer = (LinearLayout) cardView.findViewById(AppResources.IdRes.renrelix_ad_container);
        }
    }

    @Override
    protected void setBackground(int resId) {
        // cardView is null until createViews has inflated it, so an early call does nothing.
        if (cardView != null) {
            cardView.setBackgroundResource(resId);
        }
    }

    @Override
    public void bindData() {
        if (contextRef != null && callInfo != null) {
            StringBuilder timeSb = new StringBuilder();
            // A startTime of zero or less adds no time, so the header starts with two spaces
            // followed by the status string.
            if (startTime > 0) {
                timeSb.append(TimeLabelFormatter.formatRelativeDate(startTime));
            }
            // Identified branch: needs a non-empty name or tag, and CallMessage.isContact() false.
            // Example: name empty, tag set, not a contact, so the icon and label come from
            // tagType.
            if ((!TextUtils.isEmpty(callInfo.name) || !TextUtils.isEmpty(callInfo.tag)) && !CallMessage.isContact()) {
                timeSb.append("  ").append(contextRef.get().getString(AppResources.StringRes.du_caller_identity_tips));
                bindHeader(cardView, timeSb.toString());
                int resId = ContactHelper.getIconResId(callInfo.tagType);
                contactIcon.setImageResource(resId);

                int tagResId = ContactHelper.getTagResId(callInfo.tagType);

                // A label id of zero or less means tagType has no label, so the raw number is
                // shown instead.
                if (tagResId > 0) {
                    tagText.setText(tagResId);
                } else {
                    tagText.setText(callInfo.number);
                }

                // A non-empty name overrides both the tag label and the tag-based icon set just
                // above.
                if (!TextUtils.isEmpty(callInfo.name)) {
                    tagText.setVisibility(View.VISIBLE);
                    tagText.setText(callInfo.name);
                    contactIcon.setImageResource(AppResources.DrawableRes.dc_icon_idenfied);
                }
            } else {
                timeSb.append("  ").append(contextRef.get().getString(AppResources.StringRes.du_caller_call_miss));
                bindHeader(cardView, timeSb.toString());

                // This branch covers a caller with neither name nor tag, or any contact; only the
                // contact case shows the name and the contact icon.
                if (!CallMessage.isContact()) {
                    tagText.setText(callInfo.number);
                    contactIcon.setImageResource(AppResources.DrawableRes.dc_icon_unknow);
                } else {
                    tagText.setVisibility(View.VISIBLE);
                    tagText.setText(callInfo.name);
                    contactIcon.setImageResource(AppResources.DrawableRes.dc_icon_contact);
                }
            }

            // Produces "number  carrier". callInfo.number must be non-null here, because the
            // StringBuilder(String) constructor rejects null.
            StringBuilder str = new StringBuilder(callInfo.number).append("  ").append(callInfo.carrier);
            // Without call-phone permission the button is removed from the layout (GONE) and gets
            // no listener.
            if (PermissionUtils.hasCallPhonePermission()) {
                actionButton.setText(AppResources.StringRes.du_caller_call);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // After dialing, closeListener is notified if one is set, so the host can
                        // close the card.
                        TelephonyUtils.callNumber(callInfo.number);
                        if (closeListener != null) {
                            closeListener.onClose();
                        }
                    }
                });
            } else {
                actionButton.setVisibility(View.GONE);
            }

            numberServerText.setText(str.toString());
            locationText.setText(callInfo.location);
        }
    }


    @Override
    public View getRootView() {
        return cardView;
    }

    @Override
    public LinearLayout getAdContainer() {
        return adContainer;
    }
}
