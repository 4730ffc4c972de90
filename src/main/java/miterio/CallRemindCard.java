/*
 * Shows a compact reminder card for a call, with the layout chosen when createViews runs. The
 * caller-info layout is used when the caller has a name or tag and is not a contact. Every other
 * case uses the remind layout. The two layouts expose different views: callTypeText exists only in
 * the remind layout, while callInfoText and tagText exist only in the caller-info layout. The
 * unused fields stay null, which is why bindData null-checks them. bindData must follow
 * createViews, and callInfo must already be set when createViews runs because the layout choice
 * reads it.
 */
package miterio;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrelix.fsdk.callmonitor.model.CallMessage;

public class CallRemindCard extends CallCardView {

    private TextView callTypeText;

    private TextView numberText;

    private TextView nameText;

    private TextView timeText;

    private TextView locationText;

    private TextView serverText;

    private Button callButton;

    private TextView callInfoText;

    private TextView tagText;

    private View cardView;

    public CallRemindCard(Activity activity) {
        super(activity);
    }

    @Override
    public void createViews() {
        if (contextRef != null) {
            // callInfo is read here without a null check, so it must be set before createViews. A
            // non-empty name or tag leads to the contact test below.
            if (!TextUtils.isEmpty(callInfo.name) || !TextUtils.isEmpty(callInfo.tag)) {
                if (!CallMessage.isContact()) {
                    cardView = View.inflate(contextRef.get(), AppResources.LayoutRes.renrelix_call_info_layout, null);
                    nameText = (TextView) cardView.findViewById(AppResources.IdRes.du_caller_call_title);
                    callInfoText = (TextView) cardView.findViewById(AppResources.IdRes.du_caller_call_info);
                    numberText = (TextView) cardView.findViewById(AppResources.IdRes.du_caller_call_info_number);
                    timeText = (TextView) cardView.findViewById(AppResources.IdRes.du_caller_call_info_time);
                    tagText = (TextView) cardView.findViewById(AppResources.IdRes.du_caller_call_tag);
                    locationText = (TextView) cardView.findViewById(AppResources.IdRes.du_caller_call_loc);
                    serverText = (TextView) cardView.findViewById(AppResources.IdRes.du_caller_call_info_server);
                    callButton = (Button) cardView.findViewById(AppResources.IdRes.du_caller_call_info_act);
                } else {
                    cardView = View.inflate(contextRef.get(), AppResources.LayoutRes.renrelix_remind_layout, null);
                    callTypeText = (TextView) cardView.findViewById(AppResources.IdRes.du_caller_remind_call_type);
                    nameText = (TextView) cardView.findViewById(AppResources.IdRes.du_caller_remind_name);
                    numberText = (TextView) cardView.findViewById(AppResources.IdRes.du_caller_remind_number);
                    timeText = (TextView) cardView.findViewById(AppResources.IdRes.du_caller_remind_time);
                    locationText = (TextView) cardView.findViewById(AppResources.IdRes.du_caller_remind_loc);
                    serverText = (TextView) cardView.findViewById(AppResources.IdRes.du_caller_remind_server);
                    callButton = (Button) cardView.findViewById(AppResources.IdRes.du_caller_phone_call);
                }
            } else {
                cardView = View.inflate(contextRef.get(), AppResources.LayoutRes.renrelix_remind_layout, null);
                callTypeText = (TextView) cardView.findViewById(AppResources.IdRes.du_caller_remind_call_type);
                nameText = (TextView) cardView.findViewById(AppResources.IdRes.du_caller_remind_name);
                numberText = (TextView) cardView.findViewById(AppResources.IdRes.du_caller_remind_number);
                timeText = (TextView) cardView.findViewById(AppResources.IdRes.du_caller_remind_time);
                locationText = (TextView) cardView.findViewById(AppResources.IdRes.du_caller_remind_loc);
                serverText = (TextView) cardView.findViewById(AppResources.IdRes.du_caller_remind_server);
                callButton = (Button) cardView.findViewById(AppResources.IdRes.du_caller_phone_call);
            }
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
            // Only the remind layout has a call-type label, and it is always set to the
            // missed-call string.
            if (callTypeText != null) {
                callTypeText.setText(AppResources.StringRes.du_caller_call_miss);
            }

            // numberText, timeText, locationText and serverText are looked up in both layouts and
            // are used without null checks.
            numberText.setText(callInfo.number);

            if (nameText != null) {
                // An empty name falls back to the number, so the title shows the number for
                // unnamed callers.
                if (TextUtils.isEmpty(callInfo.name)) {
                    nameText.setText(callInfo.number);
                } else {
                    nameText.setText(callInfo.name);
                }

            }

            // A non-positive startTime writes an empty string, which also clears any text the
            // layout set.
            if (startTime > 0) {
                timeText.setText(TimeLabelFormatter.formatRelativeDate(startTime));
            } else {
                timeText.setText("");
            }

            if (tagText != null) {
                // An empty tag hides the tag view entirely instead of leaving a blank label.
                if (!TextUtils.isEmpty(callInfo.tag)) {
                    tagText.setText(callInfo.tag);
                } else {
                    tagText.setVisibility(View.GONE);
                }
            }

            locationText.setText(callInfo.location);
            serverText.setText(callInfo.carrier);

            // findViewById returns null when an id is absent, so the button is guarded like the
            // other optional views.
            if (callButton != null) {
                callButton.setText(AppResources.StringRes.du_caller_call);
                callButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dials the stored number, then notifies closeListener if one is set.
                        TelephonyUtils.callNumber(callInfo.number);

                        if (closeListener != null) {
                            closeListener.onClose();
                        }

                    }
                });
                // Without permission the listener stays attached, but the button is made INVISIBLE
                // and keeps its space in the layout.
                if (!PermissionUtils.hasCallPhonePermission()) {
                    callButton.setVisibility(View.INVISIBLE);
                }
            }

            // Only the caller-info layout has this tip view.
            if (callInfoText != null) {
                callInfoText.setText(AppResources.StringRes.du_caller_identity_tips);
            }
        }
    }


    @Override
    public View getRootView() {
        return cardView;
    }
}
