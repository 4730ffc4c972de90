package miterio;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Compact tag card with a time row and a close button. Tag taps follow the same once-per-number
 * rule as FullTagCardView.
 */
public class CallInfoTagCardView extends CallCardView implements OnClickListener {

    private View mCardView;
    private TextView mTagSpam, mTagServices, mTagScam, mTagOthers, mTime;
    private TextView mPhoneNumberTv, mServerTv;
    private ImageView closeBtn;

    public CallInfoTagCardView(Activity contextRef) {
        super(contextRef);
    }

    @Override
    public void createViews() {
        if (contextRef != null) {
            mCardView = View.inflate(contextRef.get(),
                    R.layout.renrelix_tag_layout, null);

            mTagSpam = (TextView) mCardView
                    .findViewById(R.id.du_caller_tag_spam);
            mTagServices = (TextView) mCardView
                    .findViewById(R.id.du_caller_tag_services);
            mTagScam = (TextView) mCardView
                    .findViewById(R.id.du_caller_tag_scam);
            mTagOthers = (TextView) mCardView
                    .findViewById(R.id.du_caller_tag_others);
            mTime = (TextView) mCardView
                    .findViewById(R.id.du_caller_call_info_time);
            mPhoneNumberTv = (TextView) mCardView
                    .findViewById(R.id.du_caller_call_info_number);
            mServerTv = (TextView) mCardView
                    .findViewById(R.id.du_caller_call_info_server);

            closeBtn = (ImageView) mCardView
                    .findViewById(R.id.du_caller_call_info_close);
        }
    }

    @Override
    protected void setBackground(int resId) {
        if (mCardView != null) {
            mCardView.setBackgroundResource(R.drawable.renrelix_ad_header_bg);
        }
    }

    @Override
    public void bindData() {
        if (contextRef == null || callInfo == null) {
            return;
        }

        mTagSpam.setOnClickListener(this);
        mTagServices.setOnClickListener(this);
        mTagScam.setOnClickListener(this);
        mTagOthers.setOnClickListener(this);

        // A start time of zero or less means no time is known, so the time row is removed instead
        // of being left empty.
        if (startTime > 0) {
            mTime.setText(TimeLabelFormatter.formatRelativeDate(startTime));
        } else {
            mTime.setVisibility(View.GONE);
        }

        mPhoneNumberTv.setText(callInfo.number);
        mServerTv.setText(callInfo.carrier);

        // The close button shares this listener, and onClick tells it apart before the report
        // check.
        closeBtn.setOnClickListener(this);
    }

    @Override
    public View getRootView() {
        return mCardView;
    }

    @Override
    public void onClick(View v) {

        // Close is handled first, so it still works after the number has been reported.
        if (v == closeBtn) {
            if (closeListener != null) {
                closeListener.onClose();
            }
        } else {
            // This uses the same preference key as FullTagCardView. A number reported from either
            // card counts as reported in both.
            SdkPreferences sp = SdkPreferences.getInstance();
            boolean isReport = sp.getBoolean(callInfo.number,
                    false);
            if (isReport) {
                Toast.makeText(SdkContext.getAppContext(),
                        R.string.du_caller_report_second, Toast.LENGTH_LONG).show();
                return;
            }
            if (v == mTagScam) {
                Toast.makeText(SdkContext.getAppContext(),
                        R.string.du_caller_thanks, Toast.LENGTH_LONG).show();
                sp.putBoolean(callInfo.number,
                        true);
                NumberQueryApi.reportNumber(callInfo.number, callInfo.formattedNumber, "Scam",
                        13);
            } else if (v == mTagSpam) {
                Toast.makeText(SdkContext.getAppContext(),
                        R.string.du_caller_thanks, Toast.LENGTH_LONG).show();
                sp.putBoolean(callInfo.number,
                        true);
                NumberQueryApi.reportNumber(callInfo.number, callInfo.formattedNumber, "Spam",
                        14);
            } else if (v == mTagServices) {
                Toast.makeText(SdkContext.getAppContext(),
                        R.string.du_caller_thanks, Toast.LENGTH_LONG).show();
                sp.putBoolean(callInfo.number,
                        true);
                NumberQueryApi.reportNumber(callInfo.number, callInfo.formattedNumber, "Services",
                        1);
            } else if (v == mTagOthers) {
                // The others tag records the number locally without a server report.
                Toast.makeText(SdkContext.getAppContext(),
                        R.string.du_caller_thanks, Toast.LENGTH_LONG).show();
                sp.putBoolean(callInfo.number,
                        true);
            }
        }
    }

}
