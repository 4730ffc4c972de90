/*
 * Shows the basic call card: the caller's name or number as title, a relative time, a tips line,
 * the number, tag, location and carrier, and a button that opens contact insertion and then closes
 * the popup. The call data comes from the launching activity's intent through the base
 * constructor. CallPopupView uses this card for info types 3 and 9 and for any type it does not
 * list.
 */
package miterio;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class CallInfoView extends CallCardView {

    private TextView titleView;
    private TextView infoView;
    private TextView numberView;
    private TextView timeView;
    private TextView tagView;
    private TextView locView;
    private TextView serverView;
    private Button actButton;

    private View rootView;

    public CallInfoView(Activity activity) {
        super(activity);
    }

    @Override
    public void createViews() {
        if (contextRef != null) {
            Context context = contextRef.get();
            rootView = View.inflate(context,
                    AppResources.LayoutRes.renrelix_call_info_layout, null);
            titleView = (TextView) rootView.findViewById(AppResources.IdRes
                    .du_caller_call_title);
            infoView = (TextView) rootView.findViewById(AppResources.IdRes
                    .du_caller_call_info);
            numberView = (TextView) rootView.findViewById(AppResources.IdRes
                    .du_caller_call_info_number);
            timeView = (TextView) rootView.findViewById(AppResources.IdRes
                    .du_caller_call_info_time);
            tagView = (TextView) rootView.findViewById(AppResources.IdRes
                    .du_caller_call_tag);
            locView = (TextView) rootView.findViewById(AppResources.IdRes
                    .du_caller_call_loc);
            serverView = (TextView) rootView.findViewById(
                    AppResources.IdRes.du_caller_call_info_server);
            actButton = (Button) rootView.findViewById(
                    AppResources.IdRes.du_caller_call_info_act);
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

            // Falls back to the number as the title when the name is null or empty.
            if (!TextUtils.isEmpty(callInfo.name)) {
                titleView.setText(callInfo.name);
            } else {
                titleView.setText(callInfo.number);
            }
            // A start time of 0, the default when the intent has no startTime, hides the time
            // label.
            if (startTime > 0) {
                timeView.setText(TimeLabelFormatter.formatRelativeDate(startTime));
            } else {
                timeView.setVisibility(View.GONE);
            }
            // Type 9 makes the tips line INVISIBLE rather than GONE, so it keeps its space and the
            // rows below it do not move up.
            if (infoType == 9) {
                infoView.setVisibility(View.INVISIBLE);
            } else {
                infoView.setText(AppResources.StringRes.du_caller_call_tips);
            }
            numberView.setText(callInfo.number);
            // The tag is hidden when tag is null or empty.
            if (TextUtils.isEmpty(callInfo.tag)) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(callInfo.tag);
            }
            locView.setText(callInfo.location);
            serverView.setText(callInfo.carrier);
            // The button is wired without a permission check, unlike the one in CallInfoFullView,
            // so it is shown for every call.
            actButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactHelper.openInsertContact(callInfo);

                    if (closeListener != null) {
                        closeListener.onClose();
                    }
                }
            });
        }
    }

    /**
     * Overridden to do nothing, as in the base class; this card starts no work that would need
     * stopping.
     */
    @Override
    public void onPause(int closeReason) {

    }

    @Override
    public View getRootView() {
        return rootView;
    }

}
