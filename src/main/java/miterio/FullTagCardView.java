package miterio;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelix.fsdk.callmonitor.model.PhoneNumberInfo;

/**
 * Full-size call card with four tag buttons. A tap reports the caller's number at most once.
 */
public class FullTagCardView extends CallCardView implements OnClickListener {

    private View mCardView;
    private TextView mPhoneNumberTv;
    private TextView mServerTv;
    private TextView mTagSpam, mTagServices, mTagScam, mTagOthers;
    private LinearLayout adContainerLayout;

    public FullTagCardView(PhoneNumberInfo callInfo, String packageName, int sid, String adType, int infoType, boolean missed, long duration, long startTime,
            boolean callTracked) {
        super(callInfo, packageName, sid, adType, infoType, missed, duration, startTime, callTracked);
    }

    @Override
    public void createViews() {
        // Views stay null when there is no context reference. bindData returns early in the same
        // case, so it never touches unset views.
        if (contextRef != null) {
            mCardView = View.inflate(contextRef.get(),
                    R.layout.renrelix_tag_full_layout, null);
            mPhoneNumberTv = (TextView) mCardView
                    .findViewById(R.id.renrelix_number);
            mServerTv = (TextView) mCardView
                    .findViewById(R.id.renrelix_server);
            mTagSpam = (TextView) mCardView
                    .findViewById(R.id.renrelix_tag_spam);
            mTagServices = (TextView) mCardView
                    .findViewById(R.id.renrelix_tag_services);
            mTagScam = (TextView) mCardView
                    .findViewById(R.id.renrelix_tag_scam);
            mTagOthers = (TextView) mCardView
                    .findViewById(R.id.renrelix_tag_others);
            adContainerLayout = (LinearLayout) mCardView
                    .findViewById(R.id.renrelix_ad_container);

        }
    }

    @Override
    protected void setBackground(int resId) {
        if (mCardView != null) {
            mCardView.setBackgroundResource(resId);
        }
    }

    @Override
    public void bindData() {
        if (contextRef == null || callInfo == null) {
            return;
        }
        // The header shows the call start time, formatted relative to now.
        bindHeader(mCardView, TimeLabelFormatter.formatRelativeDate(startTime));
        mPhoneNumberTv.setText(callInfo.number);
        mServerTv.setText(callInfo.carrier);

        // Set listener

        mTagSpam.setOnClickListener(this);
        mTagServices.setOnClickListener(this);
        mTagScam.setOnClickListener(this);
        mTagOthers.setOnClickListener(this);
    }

    @Override
    public View getRootView() {
        return mCardView;
    }

    @Override
    public LinearLayout getAdContainer() {
        return adContainerLayout;
    }

    @Override
    public void onClick(View v) {
        // The preference key is the raw number itself. The once-only rule therefore applies per
        // number and is shared with CallInfoTagCardView.
        SdkPreferences sp = SdkPreferences.getInstance();
        boolean isReport = sp.getBoolean(callInfo.number,
                false);
        if (isReport) {
            Toast.makeText(SdkContext.getAppContext(),
                    R.string.du_caller_report_second, Toast.LENGTH_LONG).show();
            return;
        }
        // Each reporting tag sets the flag before sending its report, so any later tap for this
        // number takes the early return above.
        if (v == mTagScam) {
            Toast.makeText(SdkContext.getAppContext(),
                    R.string.du_caller_thanks, Toast.LENGTH_LONG).show();
            sp.putBoolean(callInfo.number, true);
            NumberQueryApi.reportNumber(callInfo.number, callInfo.formattedNumber, "Scam",
                    13);
        } else if (v == mTagSpam) {
            Toast.makeText(SdkContext.getAppContext(),
                    R.string.du_caller_thanks, Toast.LENGTH_LONG).show();
            sp.putBoolean(callInfo.number, true);
            NumberQueryApi.reportNumber(callInfo.number, callInfo.formattedNumber, "Spam",
                    14);
        } else if (v == mTagServices) {
            Toast.makeText(SdkContext.getAppContext(),
                    R.string.du_caller_thanks, Toast.LENGTH_LONG).show();
            sp.putBoolean(callInfo.number, true);
            NumberQueryApi.reportNumber(callInfo.number, callInfo.formattedNumber, "Services",
                    1);
        } else if (v == mTagOthers) {
            // The others tag only marks the number as reported. It sends nothing to
            // NumberQueryApi.
            Toast.makeText(SdkContext.getAppContext(),
                    R.string.du_caller_thanks, Toast.LENGTH_LONG).show();
            sp.putBoolean(callInfo.number, true);
        }
    }
}
