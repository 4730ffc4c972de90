/*
 * Shows one native ad as a banner card below the call card. createViews inflates the banner and
 * keeps both it and its AdChoices slot hidden. bindData then starts a NativeAdLoader whose
 * listener fills the icon, title and description and shows the banner once an ad arrives, or
 * clears and hides it on error. The loader is kept in a field so onPause can cancel it, and an ad
 * click closes the popup through the inherited closeListener.
 */
package miterio;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;

/**
 * Gets its call data, including the sid passed to the loader, from the launching activity's intent
 * through the base constructor; its views exist only after createViews runs.
 */
public class AdBannerView extends CallCardView {

    /**
     * Stays null until createViews inflates the layout; setBackground and bindData do nothing
     * while it is null, and getRootView returns it as is.
     */
    private RelativeLayout bannerLayout = null;

    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private TextView downloadView;
    private FrameLayout adChoicesContainer;

    /**
     * A new loader is created on every bindData call, so onPause can reach only the newest one; it
     * is null before the first bind.
     */
    private NativeAdLoader adLoader;
    private boolean adShown = false;

    public AdBannerView(Activity activity) {
        super(activity);
    }

    @Override
    public void createViews() {
        Context context = contextRef.get();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (inflater != null) {
            bannerLayout = (RelativeLayout) inflater.inflate(
                    AppResources.LayoutRes.renrelix_adbanner_layout, null);
            adChoicesContainer = (FrameLayout) bannerLayout
                    .findViewById(AppResources.IdRes.renrelix_adChoices);
            // The AdChoices slot stays hidden unless a loaded ad's raw object can be wrapped in an
            // AdChoicesView.
            adChoicesContainer.setVisibility(View.GONE);
            iconView = (ImageView) bannerLayout.findViewById(AppResources.IdRes
                    .du_caller_banner_icon);
            titleView = (TextView) bannerLayout.findViewById(AppResources.IdRes
                    .du_caller_banner_title);
            descView = (TextView)
                    bannerLayout.findViewById(AppResources.IdRes.du_caller_banner_desc);
            downloadView = (TextView) bannerLayout.findViewById(AppResources.IdRes
                    .du_caller_banner_download);
            downloadView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
            // The whole banner starts hidden so an empty card takes no space; onAdLoaded makes it
            // visible and onError keeps it gone.
            bannerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause(int closeReason) {
        // Cancels the request that bindData started; before any bind there is no loader and
        // nothing happens.
        if (adLoader != null) {
            adLoader.cancel();
        }
    }


    @Override
    public View getRootView() {
        return bannerLayout;
    }

    @Override
    protected void setBackground(int drawableId) {
        if (bannerLayout != null) {
            bannerLayout.setBackgroundResource(drawableId);
        }
    }

    @Override
    public void bindData() {
        if (bannerLayout != null) {
            adLoader = new NativeAdLoader(contextRef.get(), sid,
                    1);
            adLoader.setAdListener(new AdLoadListener() {
                @Override
                public void onAdLoaded(NativeAdLoader loader) {
                    // A null loader is treated as a failed fetch: the banner's children are
                    // removed and its background made transparent, while its visibility stays GONE
                    // as createViews left it.
                    if (loader == null) {
                        SdkLogger.logWarning("adSDK", "拉去广告失败 ：为  Null");
                        bannerLayout.removeAllViews();
                        bannerLayout
                                .setBackgroundResource(AppResources.ColorRes.transparent);
                        return;
                    }

                    // 广告显示
                    String desc = loader.getDescription();
                    String title = loader.getTitle();
                    String imageUrl = loader.getIconUrl();

                    NativeAdWrapper nativeAdWrapper = loader.getNativeAdWrapper();
                    // channel 2 carries a Facebook native ad
                    if (nativeAdWrapper != null && loader.getChannelType() == NativeAdLoader.CHANNEL_FACEBOOK) {
                        // If the wrapper's raw ad is not a NativeAd, the cast throws a
                        // ClassCastException, which this RuntimeException catch absorbs; the
                        // banner then still shows its text fields, only without AdChoices.
                        try {
                            NativeAd fbNativeAd = (NativeAd) nativeAdWrapper.getRawAd();
                            AdChoicesView adChoicesView = new AdChoicesView(
                                    contextRef.get(), fbNativeAd, true);
                            adChoicesContainer.addView(adChoicesView);
                            adChoicesContainer.setVisibility(View.VISIBLE);
                            fbNativeAd.getAdChoicesLinkUrl();
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                    // The icon is fetched by an ImageLoadTask for the icon URL, with dc_ad_icon
                    // passed along with the target view.
                    ImageLoadTask iconTask = new ImageLoadTask(
                            iconView, AppResources.DrawableRes.dc_ad_icon);
                    iconTask.execute(imageUrl);
                    titleView.setText(title);
                    descView.setText(desc);
                    // The whole banner layout is registered with the loader for ad interaction,
                    // not just the download label.
                    loader.registerViewForInteraction(bannerLayout);
                    bannerLayout.setVisibility(View.VISIBLE);
                    // adShown is set only when the network is reachable at the moment the ad is
                    // bound.
                    if (ContactHelper.isNetworkAvailable()) {
                        adShown = true;
                    }
                    bannerLayout.requestLayout();
                }

                @Override
                public void onError(NativeAdLoader loader,
                                AdLoadError error) {
                    // Removing all children also detaches the inflated icon and text views, so the
                    // card stays empty until createViews inflates a new layout, as refreshAdView
                    // does before each bind.
                    bannerLayout.removeAllViews();
                    bannerLayout.setVisibility(View.GONE);
                    SdkLogger.logWarning("adSDK", "拉去广告失败 ：" + error.getErrorMessage());
                }

                @Override
                public void onAdClicked(NativeAdLoader loader) {
                    // In CallPopupView this listener finishes the popup activity, so clicking the
                    // ad also dismisses the popup.
                    if (contextRef != null && closeListener != null) {
                        closeListener.onClose();
                    }
                }
            });
            adLoader.load();
        }
    }

}
