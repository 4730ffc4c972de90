/*
 * Shows the SDK policy text with the app's label inserted, an underlined link to the policy, and
 * an OK button, all wired up in createViews. bindData and setBackground do nothing. Tapping OK
 * records acceptance through SdkPreferences and notifies closeListener. Tapping the link opens the
 * privacy policy and asks the full-card factory to dismiss the card asynchronously.
 */
package miterio;

import android.content.res.Resources;
import android.graphics.Paint;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.renrelix.fsdk.ad.ui.ADFullCardFloatViewFactory;

public class PolicyCard extends CallCardView implements View.OnClickListener {

    private View cardView;
    private TextView policyUrlText;
    private View okButton;
    private TextView contentText;

    @Override
    public void createViews() {
        if (contextRef != null) {
            cardView = View.inflate(contextRef.get(), AppResources.LayoutRes.renrelix_policy_layout, null);
            policyUrlText = (TextView) cardView.findViewById(AppResources.IdRes.policy_url);
            policyUrlText.setMovementMethod(LinkMovementMethod.getInstance());     //必须设置，否则链接无效
            // Paint.setFlags replaces every paint flag with the underline flag alone, so any other
            // flags the paint held are dropped.
            policyUrlText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            okButton = cardView.findViewById(AppResources.IdRes.ok_btn);
            contentText = (TextView) cardView.findViewById(AppResources.IdRes.primary_content);
            Resources resources = contextRef.get().getResources();
            String appLabel = SdkPreferences.getInstance().getAppLabel();
            // The policy_content string takes a format argument, which is filled with the app
            // label stored in SdkPreferences.
            contentText.setText(resources.getString(AppResources.StringRes.policy_content, appLabel));
            policyUrlText.setOnClickListener(this);
            okButton.setOnClickListener(this);
        }
    }

    @Override
    protected void setBackground(int resId) {
    }

    @Override
    public void bindData() {

    }

    @Override
    public View getRootView() {
        return cardView;
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by view id, so these ids must match the ids used to find the views
        // in createViews.
        if (view.getId() == AppResources.IdRes.ok_btn) {
            SdkPreferences.getInstance().acceptSdkPolicy();
            if (closeListener != null) {
                closeListener.onClose();
            }
        } else if (view.getId() == AppResources.IdRes.policy_url) {
            DeviceUiUtils.openPrivacyPolicy();
            ADFullCardFloatViewFactory.getInstance().dismissCardAsync();
        }
    }
}
