/*
 * Shows a settings card whose switch turns the SDK on or off, with a back button that closes the
 * popup. It uses the base no-argument constructor, so it carries no call data, and its bindData
 * and setBackground do nothing.
 */
package miterio;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class CallReminderView extends CallCardView implements View.OnClickListener {

    private View rootView;
    private View statusView;

    @Override
    public void createViews() {
        if (contextRef != null) {
            Context context = contextRef.get();
            rootView = View.inflate(context,
                    AppResources.LayoutRes.renrelix_callreminder_layout, null);
            rootView.findViewById(AppResources.IdRes.title_back).setOnClickListener(this);

            statusView = rootView.findViewById(AppResources.IdRes.caller_func_status);
            statusView.setOnClickListener(this);

            // The bottom view gets this listener, but onClick acts only on the ids of the status
            // switch and the back button.
            rootView.findViewById(AppResources.IdRes.bottom).setOnClickListener(this);

            // The switch's selected state shows whether the SDK was enabled at the moment the
            // views were built.
            statusView.setSelected(SdkContext.isSdkEnabled());

            View view = rootView.findViewById(AppResources.IdRes.title);
            // Keeps the title height from reminder_setting_title_height and adds a top margin
            // equal to the status bar height, so the title sits below the status bar.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelOffset(
                            AppResources.DimenRes.reminder_setting_title_height));
            int statusBarHeight = DeviceUiUtils.getStatusBarHeight();
            params.topMargin = statusBarHeight;
            view.setLayoutParams(params);
        }
    }

    @Override
    protected void setBackground(int drawableId) {

    }

    @Override
    public void bindData() {
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Flips the SDK state and sets the switch's selection to match the new state.
        if (v.getId() == AppResources.IdRes.caller_func_status) {
            // 切换开关
            if (SdkContext.isSdkEnabled()) {
                SdkContext.disableSdk();
                statusView.setSelected(false);
            } else {
                SdkContext.enableSdk();
                statusView.setSelected(true);
            }
        } else if (v.getId() == AppResources.IdRes.title_back) {
            if (closeListener != null) {
                closeListener.onClose();
            }
        }
    }

}
