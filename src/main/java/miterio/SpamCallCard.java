/*
 * Compact spam warning for a call, with two layouts chosen by the missed flag in createViews,
 * bindData and setBackground. A missed call shows a spam label, the number, the tag, the time, the
 * location and the carrier on the spam background. A received call shows the number with spam,
 * not-spam and close buttons, all handled here in onClick. Answers are limited to one per number
 * by a SdkPreferences flag keyed by the number, the same key FullIdentifyCard uses. missed must
 * stay the same between createViews and bindData, because each branch touches only its own
 * layout's views.
 */
package miterio;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class SpamCallCard extends CallCardView implements View.OnClickListener {

    private View cardView;

    private ImageView closeButton;

    private TextView infoText;

    private TextView numberText;

    private TextView spamText;

    private TextView timeText;

    private TextView locationText;

    private TextView serverText;

    private LinearLayout locationLayout;

    private Button spamButton;
    private Button notSpamButton;

    public SpamCallCard(Activity activity) {
        super(activity);
    }

    @Override
    public void createViews() {
        if (contextRef != null) {
            // The missed layout leaves the three buttons null, and the received layout leaves
            // spamText, timeText, locationText, serverText and locationLayout null.
            if (missed) {
                cardView = View.inflate(contextRef.get(), AppResources.LayoutRes.renrelix_identify_layout, null);
                infoText = (TextView) cardView.findViewById(AppResources.IdRes.du_caller_spam_info);
                numberText = (TextView) cardView.findViewById(AppResources.IdRes.du_caller_spam_number);
                spamText = (TextView) cardView.findViewById(AppResources.IdRes.du_caller_spam_spam);
                timeText = (TextView) cardView.findViewById(AppResources.IdRes.du_caller_spam_time);

                locationText = (TextView) cardView.findViewById(AppResources.IdRes.du_caller_spam_loc);
                serverText = (TextView) cardView.findViewById(AppResources.IdRes.du_caller_spam_server);
                locationLayout = (LinearLayout) cardView.findViewById(AppResources.IdRes.du_caller_call_spam_loc_ll);
                // The location row gets its own color resource, laid over the card background set
                // below.
                locationLayout.setBackgroundResource(AppResources.ColorRes.red_below_color);
            } else {
                cardView = View.inflate(contextRef.get(), AppResources.LayoutRes.renrelix_identify_received_layout, null);
                infoText = (TextView) cardView.findViewById(AppResources.IdRes.du_caller_spam_info);
                numberText = (TextView) cardView.findViewById(AppResources.IdRes.du_caller_spam_number);

                spamButton = (Button) cardView.findViewById(AppResources.IdRes.du_caller_btn_spam);
                notSpamButton = (Button) cardView.findViewById(AppResources.IdRes.du_caller_btn_notspam);
                closeButton = (ImageView) cardView.findViewById(AppResources.IdRes.du_caller_call_info_close);
            }

            // The background is set right after inflation, based on missed alone.
            if (missed) {
                cardView.setBackgroundResource(AppResources.DrawableRes.renrelix_spam_ad_bg);
            } else {
                cardView.setBackgroundResource(AppResources.DrawableRes.du_caller_blue_header_bg);
            }
        }
    }

    @Override
    protected void setBackground(int resId) {
        // resId is ignored; the background always follows missed, so callers cannot change it
        // through this method.
        if (cardView != null) {
            if (missed) {
                cardView.setBackgroundResource(AppResources.DrawableRes.renrelix_spam_ad_bg);
            } else {
                cardView.setBackgroundResource(AppResources.DrawableRes.du_caller_blue_header_bg);
            }
        }
    }

    @Override
    public void bindData() {
        if (contextRef != null && callInfo != null) {
            if (missed) {
                infoText.setText(AppResources.StringRes.du_caller_call_spam);
                numberText.setText(callInfo.number);
                if (!TextUtils.isEmpty(callInfo.tag)) {
                    spamText.setText(callInfo.tag);
                } else {
                    // An empty tag hides the spam tag view.
                    spamText.setVisibility(View.GONE);
                }
                if (startTime > 0) {
                    timeText.setText(TimeLabelFormatter.formatRelativeDate(startTime));
                } else {
                    // A non-positive startTime hides the time view here, where CallRemindCard only
                    // clears the text.
                    timeText.setVisibility(View.GONE);
                }

                locationText.setText(callInfo.location);
                serverText.setText(callInfo.carrier);
            } else {
                numberText.setText(callInfo.number);
                spamButton.setOnClickListener(this);
                notSpamButton.setOnClickListener(this);
                closeButton.setOnClickListener(this);
            }
        }
    }

    @Override
    public View getRootView() {
        return cardView;
    }

    @Override
    public void onClick(View view) {
        // Close is checked before the report flag, so it works even for a number already answered.
        if (view == closeButton) {
            if (closeListener != null) {
                closeListener.onClose();
            }
        } else {
            SdkPreferences preferences = SdkPreferences.getInstance();

            // A flagged number gets the second-report toast for both spam and not-spam taps.
            if (preferences.getBoolean(callInfo.number, false)) {
                Toast.makeText(SdkContext.getAppContext(), AppResources.StringRes.du_caller_report_second, Toast.LENGTH_LONG).show();
            } else {
                if (view == spamButton) {
                    Toast.makeText(contextRef.get(), AppResources.StringRes.du_caller_thanks, Toast.LENGTH_LONG).show();
                    // Only spam is sent through NumberQueryApi, with the fixed arguments "Spam"
                    // and 14; not-spam only sets the local flag. Either way the next tap on this
                    // number hits the branch above.
                    NumberQueryApi.reportNumber(callInfo.number, callInfo.formattedNumber, "Spam", 14);
                    preferences.putBoolean(callInfo.number, true);
                } else if (view == notSpamButton) {
                    Toast.makeText(contextRef.get(), AppResources.StringRes.du_caller_thanks, Toast.LENGTH_LONG).show();
                    preferences.putBoolean(callInfo.number, true);
                }
            }
        }
    }
}
