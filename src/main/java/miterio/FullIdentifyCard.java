/*
 * Renders a full-size card for an identified caller, with one layout for missed calls and another
 * for received calls. The missed flag chooses the layout in both createViews and bindData. The
 * missed layout shows the number with its carrier and the location. The received layout shows only
 * the number, plus spam and not-spam buttons that this card handles itself in onClick. Each number
 * can be answered once: onClick stores a flag under the number in SdkPreferences, and later taps
 * only show a second-report message. missed must not change between createViews and bindData,
 * because each branch touches only its own layout's views.
 */
package miterio;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelix.fsdk.callmonitor.model.PhoneNumberInfo;

public class FullIdentifyCard extends CallCardView implements View.OnClickListener {

    private Button spamButton;

    private TextView tagText;

    private TextView numberText;

    private TextView locationText;

    private View cardView;

    private LinearLayout adContainer;

    private Button notSpamButton;

    public FullIdentifyCard(PhoneNumberInfo callInfo, String packageName, int sid, String adType, int infoType, boolean missed, long duration, long startTime, boolean callTracked) {
        super(callInfo, packageName, sid, adType, infoType, missed, duration, startTime, callTracked);
    }

    @Override
    public void createViews() {
        if (contextRef != null) {
            // In the missed layout spamButton and notSpamButton stay null, and in the received
            // layout tagText and locationText stay null.
            if (missed) {
                cardView = View.inflate(contextRef.get(), AppResources.LayoutRes.renrelix_identify_full_layout, null);
                tagText = (TextView) cardView.findViewById(AppResources.IdRes.renrelix_tag);
                numberText = (TextView) cardView.findViewById(AppResources.IdRes.renrelix_numb_server);
                locationText = (TextView) cardView.findViewById(AppResources.IdRes.renrelix_loc);
                adContainer = (LinearLayout) cardView.findViewById(AppResources.IdRes.renrelix_ad_container);
            } else {
                cardView = View.inflate(contextRef.get(), AppResources.LayoutRes.renrelix_identify_received_full_layout, null);
                numberText = (TextView) cardView.findViewById(AppResources.IdRes.renrelix_number);
                spamButton = (Button) cardView.findViewById(AppResources.IdRes.renrelix_btn_spam);
                notSpamButton = (Button) cardView.findViewById(AppResources.IdRes.renrelix_btn_notspam);
                adContainer = (LinearLayout) cardView.findViewById(AppResources.IdRes.renrelix_ad_container);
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
            StringBuilder timeSb = new StringBuilder();
            if (startTime > 0) {
                timeSb.append(TimeLabelFormatter.formatRelativeDate(startTime));
            }
            // Only the missed branch appends a status string. For a received call the header is
            // just the time, or empty when startTime is not positive.
            if (missed) {
                timeSb.append("  ").append(contextRef.get().getString(AppResources.StringRes.du_caller_call_miss));
                // The line reads "number  carrier"; the received branch below shows the bare
                // number.
                StringBuilder str = new StringBuilder(callInfo.number).append("  ").append(callInfo.carrier);
                numberText.setText(str.toString());
                locationText.setText(callInfo.location);
            } else {
                numberText.setText(callInfo.number);
                // The card is its own click handler for both buttons; see onClick.
                notSpamButton.setOnClickListener(this);
                spamButton.setOnClickListener(this);
            }
            bindHeader(cardView, timeSb.toString());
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

    @Override
    public void onClick(View view) {
        SdkPreferences preferences = SdkPreferences.getInstance();
        // The key is the raw number, the same key SpamCallCard reads and writes. A stored true
        // sends both buttons to the second-report toast.
        if (preferences.getBoolean(callInfo.number, false)) {
            Toast.makeText(SdkContext.getAppContext(), AppResources.StringRes.du_caller_report_second, Toast.LENGTH_LONG).show();
        } else {
            // Spam sends a report through NumberQueryApi with the fixed arguments "Spam" and 14;
            // not-spam only records the flag locally. Both show a thank-you toast and set the
            // flag, so the next tap takes the branch above.
            if (view == spamButton) {
                Toast.makeText(contextRef.get(), AppResources.StringRes.du_caller_thanks, Toast.LENGTH_LONG).show();
                NumberQueryApi.reportNumber(callInfo.number, callInfo.formattedNumber, "Spam", 14);
                preferences.putBoolean(callInfo.number, true);
            } else if (view == notSpamButton) {
                Toast.makeText(contextRef.get(), AppResources.StringRes.du_caller_thanks, Toast.LENGTH_LONG).show();
                preferences.putBoolean(callInfo.number, true);
            }
        }
    }
}
