/*
 * Fills a contact-style card with the caller's name, number, tag, location and carrier, plus a
 * relative time label. All of these come from the launching activity's intent through the base
 * constructor. bindData writes into the views that createViews looks up, so createViews must run
 * first.
 */
package miterio;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class AdContactView extends CallCardView {

    private TextView titleView;
    private TextView numberView;
    private TextView timeView;
    private TextView tagView;
    private TextView locView;
    private TextView serverView;

    private View rootView;

    public AdContactView(Activity activity) {
        super(activity);
    }

    @Override
    public void createViews() {
        if (contextRef != null) {
            Context context = contextRef.get();
            // Every view lookup below reads from this inflated layout; before createViews runs,
            // the view fields are null.
            rootView = View.inflate(context,
                    AppResources.LayoutRes.renrelix_adcontact_layout, null);
            titleView = (TextView) rootView.findViewById(AppResources.IdRes.du_caller_call_title);
            numberView = (TextView) rootView.findViewById(AppResources.IdRes.du_caller_call_info_number);
            timeView = (TextView) rootView.findViewById(AppResources.IdRes.du_caller_call_info_time);
            tagView = (TextView) rootView.findViewById(AppResources.IdRes.du_caller_call_tag);
            locView = (TextView) rootView.findViewById(AppResources.IdRes.du_caller_call_loc);
            serverView = (TextView) rootView.findViewById(AppResources.IdRes.du_caller_call_info_server);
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
            // When the name is null or empty, the title keeps the layout's own text; unlike
            // CallInfoView, it does not fall back to the number.
            if (!TextUtils.isEmpty(callInfo.name)) {
                titleView.setText(callInfo.name);
            }
            // A start time of 0, the intent default, hides the time label instead of formatting
            // it.
            if (startTime > 0) {
                timeView.setText(TimeLabelFormatter.formatRelativeDate(startTime));
            } else {
                timeView.setVisibility(View.GONE);
            }
            numberView.setText(callInfo.number);
            // The tag is hidden when tag is null or empty.
            if (TextUtils.isEmpty(callInfo.tag)) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(callInfo.tag);
            }
            // Location and carrier are set as they are; a null value shows as empty text, because
            // TextView treats null as an empty string.
            locView.setText(callInfo.location);
            serverView.setText(callInfo.carrier);
        }
    }

    @Override
    public View getRootView() {
        return rootView;
    }
}
