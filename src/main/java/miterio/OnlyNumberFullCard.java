/*
 * Full-size card for a call that has only a number and, possibly, a contact name. It shows a
 * header with the relative time, an icon, the name or number, a tip, an action button, and an ad
 * container returned by getAdContainer. A contact name leads to a call action gated by call-phone
 * permission. No name leads to an add-contact action gated by contacts permission. Without the
 * needed permission the button is removed from the layout (GONE), not left disabled. createViews
 * must run before bindData.
 */
package miterio;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelix.fsdk.callmonitor.model.PhoneNumberInfo;

public class OnlyNumberFullCard extends CallCardView {

    private ImageView contactIcon;

    private TextView nameText;

    private TextView tipsText;

    private TextView numberText;

    private Button actionButton;

    private View cardView;

    private LinearLayout adContainer;

    public OnlyNumberFullCard(PhoneNumberInfo callInfo, String packageName, int sid, String adType, int infoType, boolean missed, long duration, long startTime, boolean callTracked) {
        super(callInfo, packageName, sid, adType, infoType, missed, duration, startTime, callTracked);
    }

    @Override
    public void createViews() {
        if (contextRef != null) {
            cardView = View.inflate(contextRef.get(), AppResources.LayoutRes.renrelix_onlynumcard_full_layout, null);
            contactIcon = (ImageView) cardView.findViewById(AppResources.IdRes.renrelix_icon);
            nameText = (TextView) cardView.findViewById(AppResources.IdRes.renrelix_name);
            tipsText = (TextView) cardView.findViewById(AppResources.IdRes.renrelix_tips);
            numberText = (TextView) cardView.findViewById(AppResources.IdRes.renrelix_num);
            actionButton = (Button) cardView.findViewById(AppResources.IdRes.renrelix_btn);
            adContainer = (LinearLayout) cardView.findViewById(AppResources.IdRes.renrelix_ad_container);
        }
    }

    @Override
    protected void setBackground(int resId) {
        if (cardView != null) {
            cardView.setBackgroundResource(resId);
        }
    }

    @Override
    public void bindData() {
        if (contextRef != null && callInfo != null) {
            // The header always gets the formatted startTime, with no check that it is positive
            // and no status string appended.
            bindHeader(cardView, TimeLabelFormatter.formatRelativeDate(startTime));
            View.OnClickListener actionListener;
            boolean hasPermission;
            if ((callInfo.name != null) && !TextUtils.isEmpty(callInfo.name)) {
                contactIcon.setImageResource(AppResources.DrawableRes.dc_icon_contact);
                nameText.setText(callInfo.name);
                numberText.setText(callInfo.number);

                actionListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TelephonyUtils.callNumber(callInfo.number);
                        if (closeListener != null) {
                            closeListener.onClose();
                        }
                    }
                };
                // Call permission decides whether the tip and the button appear at all. With it,
                // the button dials and notifies closeListener.
                hasPermission = PermissionUtils.hasCallPhonePermission();
                if (hasPermission) {
                    tipsText.setVisibility(View.VISIBLE);
                    // callTracked picks "call again" wording over "call back".
                    if (callTracked) {
                        tipsText.setText(AppResources.StringRes.du_caller_cont_out_tip);
                        actionButton.setText(AppResources.StringRes.du_caller_call_again);
                    } else {
                        tipsText.setText(AppResources.StringRes.du_caller_cont_in_tip);
                        actionButton.setText(AppResources.StringRes.du_caller_call_back);
                    }
                    actionButton.setOnClickListener(actionListener);
                } else {
                    // Without call permission both the tip and the button are GONE, so only the
                    // icon, name and number stay visible.
                    tipsText.setVisibility(View.GONE);
                    actionButton.setVisibility(View.GONE);
                }
            } else {
                // Unknown caller: the number becomes the title, and the separate number line is
                // hidden so it does not repeat.
                contactIcon.setImageResource(AppResources.DrawableRes.dc_icon_unknow);
                nameText.setText(callInfo.number);
                numberText.setVisibility(View.GONE);
                // Adding a contact needs contacts permission. Without it only the button is
                // hidden; the tip text is left as the layout set it.
                hasPermission = PermissionUtils.hasContactsPermission();
                if (hasPermission) {
                    actionListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ContactHelper.openInsertContact(callInfo);
                            if (closeListener != null) {
                                closeListener.onClose();
                            }
                        }
                    };
                    tipsText.setText(AppResources.StringRes.du_caller_nocont_tip);
                    actionButton.setText(AppResources.StringRes.du_caller_add_contact);
                    actionButton.setOnClickListener(actionListener);
                } else {
                    actionButton.setVisibility(View.GONE);
                }
            }
            // Runs in both branches; in the unknown-caller branch the view is GONE, so the text is
            // not seen.
            numberText.setText(callInfo.number);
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
