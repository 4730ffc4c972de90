/*
 * Compact card for a call identified only by its number and, possibly, a contact name. With a name
 * it offers a call button whose wording depends on callTracked. Without a name it offers to add
 * the number as a contact. setBackground is empty, so the layout's own background stays.
 * createViews must run before bindData, since bindData uses the views it finds.
 */
package miterio;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class OnlyNumberCard extends CallCardView {

    private TextView timeText;

    private TextView nameText;

    private TextView tipText;

    private TextView numberText;

    private Button actionButton;

    private View cardView;

    public OnlyNumberCard(Activity activity) {
        super(activity);
    }

    @Override
    public void createViews() {
        if (contextRef != null) {
            cardView = View.inflate(contextRef.get(), AppResources.LayoutRes.renrelix_onlynumcard_layout, null);
            timeText = (TextView) cardView.findViewById(AppResources.IdRes.du_caller_time);
            nameText = (TextView) cardView.findViewById(AppResources.IdRes.du_caller_name);
            tipText = (TextView) cardView.findViewById(AppResources.IdRes.du_caller_tip);
            numberText = (TextView) cardView.findViewById(AppResources.IdRes.du_caller_number);
            actionButton = (Button) cardView.findViewById(AppResources.IdRes.du_caller_btn);
        }
    }

    @Override
    protected void setBackground(int resId) {
    }

    @Override
    public void bindData() {
        if (contextRef != null && callInfo != null) {
            View.OnClickListener actionListener;
            boolean hasCallPermission;
            // A non-empty name selects the call branch; otherwise the number takes the name's
            // place as the title.
            if ((callInfo.name != null) && !TextUtils.isEmpty(callInfo.name)) {
                nameText.setText(callInfo.name);
                // callTracked true picks the outgoing tip and the "call again" text; false picks
                // the incoming tip and the "call back" text.
                if (callTracked) {
                    tipText.setText(AppResources.StringRes.du_caller_cont_out_tip);
                    actionButton.setText(AppResources.StringRes.du_caller_call_again);
                } else {
                    tipText.setText(AppResources.StringRes.du_caller_cont_in_tip);
                    actionButton.setText(AppResources.StringRes.du_caller_call_back);
                }
                actionListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dials the number, then notifies closeListener if one is set.
                        TelephonyUtils.callNumber(callInfo.number);
                        if (closeListener != null) {
                            closeListener.onClose();
                        }
                    }
                };
                actionButton.setOnClickListener(actionListener);
                hasCallPermission = PermissionUtils.hasCallPhonePermission();
                // The listener is attached first, so without permission the button is only made
                // INVISIBLE and keeps its space.
                if (!hasCallPermission) {
                    actionButton.setVisibility(View.INVISIBLE);
                }
            } else {
                // In this branch the number appears both as the title and on the number line.
                nameText.setText(callInfo.number);
                tipText.setText(AppResources.StringRes.du_caller_nocont_tip);
                actionButton.setText(AppResources.StringRes.du_caller_add_contact);
                actionListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hands the whole callInfo to the contact-insert helper, then notifies
                        // closeListener.
                        ContactHelper.openInsertContact(callInfo);
                        if (closeListener != null) {
                            closeListener.onClose();
                        }
                    }
                };
                actionButton.setOnClickListener(actionListener);
            }
            // A non-positive startTime clears the time label instead of hiding it.
            if (startTime > 0) {
                timeText.setText(TimeLabelFormatter.formatRelativeDate(startTime));
            } else {
                timeText.setText("");
            }
            numberText.setText(callInfo.number);
        }
    }


    @Override
    public View getRootView() {
        return cardView;
    }
}
