/*
 * Fills a full-size call card with an icon, a tag line, the number and its carrier, the location
 * and an add-contact button, all from values passed to the constructor. bindData also builds the
 * header label from the start time and, for identified numbers, a tips string, and passes it to
 * bindHeader. The layout's ad container is exposed through getAdContainer so an ad can be placed
 * inside the card.
 */
package miterio;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelix.fsdk.callmonitor.model.PhoneNumberInfo;

public class CallInfoFullView extends CallCardView {

    private ImageView iconView;
    private TextView tagView;
    private TextView numberServerView;
    private TextView locView;
    private Button actButton;

    private LinearLayout adContainer;

    private View rootView;

    public CallInfoFullView(
            PhoneNumberInfo callPhoneInfo, String mPackageName,
            int mSid, String mAdType, int mInfoType, boolean mMissed,
            long mDurationMillis, long mCallStartTimeMillis, boolean mCallTracked) {
        super(callPhoneInfo, mPackageName, mSid, mAdType, mInfoType, mMissed, mDurationMillis,
                mCallStartTimeMillis, mCallTracked);
    }

    @Override
    public void createViews() {
        if (contextRef != null) {
            Context context = contextRef.get();
            rootView = View.inflate(context,
                    AppResources.LayoutRes.renrelix_callinfo_full_layout, null);
            iconView = (ImageView) rootView
                    .findViewById(AppResources.IdRes.renrelix_icon);
            tagView = (TextView) rootView
                    .findViewById(AppResources.IdRes.renrelix_tag);
            numberServerView = (TextView) rootView
                    .findViewById(AppResources.IdRes.renrelix_numb_server);
            locView = (TextView) rootView
                    .findViewById(AppResources.IdRes.renrelix_loc);
            actButton = (Button) rootView
                    .findViewById(AppResources.IdRes.renrelix_btn);
            adContainer = (LinearLayout) rootView
                    .findViewById(AppResources.IdRes.renrelix_ad_container);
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
            // Header label: the relative date when startTime is positive, then two spaces and the
            // tips string in the identified cases. For example, type 9 with a name gives "<date>
            // <tips>", while an unknown number with no start time gives an empty string, which
            // hides the info line.
            StringBuilder labelBuilder = new StringBuilder();
            if (startTime > 0) {
                labelBuilder.append(TimeLabelFormatter.formatRelativeDate(
                        startTime));
            }
            // For type 9, three cases are checked in order: a known name, then a positive tagType,
            // then neither; only the first two show the identified icon and the tips.
            if (infoType == 9) {
                if (!TextUtils.isEmpty(callInfo.name)) {
                    tagView.setVisibility(View.VISIBLE);
                    tagView.setText(callInfo.name);
                    iconView.setImageResource(AppResources.DrawableRes.dc_icon_idenfied);
                    labelBuilder.append("  ");
                    labelBuilder.append(contextRef.get().getString(AppResources.StringRes
                            .du_caller_call_tips));

                } else if (callInfo.tagType > 0) {
                    // When getTagResId returns 0 or less, there is no tag text for the type, so
                    // the number is shown in its place.
                    int resId = ContactHelper.getTagResId(callInfo.tagType);
                    if (resId > 0) {
                        tagView.setVisibility(View.VISIBLE);
                        tagView.setText(resId);
                    } else {
                        tagView.setText(callInfo.number);
                    }
                    iconView.setImageResource(AppResources.DrawableRes.dc_icon_idenfied);
                    labelBuilder.append("  ");
                    labelBuilder.append(contextRef.get().getString(AppResources.StringRes
                            .du_caller_call_tips));
                } else {
                    tagView.setText(callInfo.number);
                    iconView.setImageResource(AppResources.DrawableRes.dc_icon_unknow);
                }
            } else {
                // Every type other than 9 appends the tips and takes its icon from tagType; the
                // tag text set from tagId is then replaced, so the final tag is the name when one
                // is present, otherwise the number.
                labelBuilder.append("  ");
                labelBuilder.append(contextRef.get().getString(AppResources.StringRes
                        .du_caller_call_tips));
                int iconId = ContactHelper.getIconResId(callInfo.tagType);
                iconView.setImageResource(iconId);
                int tagId = ContactHelper.getTagResId(callInfo.tagType);
                if (tagId > 0) {
                    tagView.setText(tagId);
                }
                if (!TextUtils.isEmpty(callInfo.name)) {
                    tagView.setText(callInfo.name);
                } else {
                    tagView.setText(callInfo.number);
                }
            }

            // Without contacts permission, the button is removed from the layout rather than left
            // inactive.
            if (PermissionUtils.hasContactsPermission()) {
                actButton.setText(AppResources.StringRes.du_caller_add_contact);
                actButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens contact insertion for this caller, then closes the popup through
                        // the shared listener.
                        ContactHelper.openInsertContact(callInfo);

                        if (closeListener != null) {
                            closeListener.onClose();
                        }
                    }
                });
            } else {
                actButton.setVisibility(View.GONE);
            }

            bindHeader(rootView, labelBuilder.toString());
            // Joins number and carrier with two spaces, so number 12345 and carrier C give "12345
            // C"; a null carrier is appended as the text null.
            StringBuilder numServer = new StringBuilder(callInfo.number).append(
                    "  ").append(callInfo.carrier);
            numberServerView.setText(numServer.toString());
            locView.setText(callInfo.location);
        }
    }


    @Override
    public View getRootView() {
        return rootView;
    }

    /**
     * Returns the container looked up in createViews, which is null until that method runs.
     */
    @Override
    public LinearLayout getAdContainer() {
        return adContainer;
    }

}
