/*
 * Shows a half-height native ad card. createViews inflates the layout hidden (GONE), with its
 * ad-choices slot hidden too. bindData starts a NativeAdLoader request, and only the onAdLoaded
 * callback fills the title, description, icon and image and makes the card visible. On error the
 * card is emptied, made transparent and kept hidden. onPause destroys the loader and clears both
 * listeners, so later callbacks skip them.
 */
package miterio;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrelix.fsdk.callmonitor.model.PhoneNumberInfo;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;

public class HalfAdCard extends CallCardView {

    private RelativeLayout cardView = null;
    private ImageView icon;
    private TextView title;
    private TextView description;
    private TextView downloadText;
    private ImageView adImage;
    private NativeAdLoader adLoader;
    private FrameLayout adChoicesContainer;
    /**
     * Set true only in onAdLoaded, and only when ContactHelper.isNetworkAvailable() returns true;
     * it is never reset in this class.
     */
    private boolean adShown = false;

    public HalfAdCard(Activity activity) {
        super(activity);
    }

    public HalfAdCard(PhoneNumberInfo callInfo, String packageName, int sid, String adType, int infoType, boolean missed, long duration, long startTime, boolean callTracked) {
        super(callInfo, packageName, sid, adType, infoType, missed, duration, startTime, callTracked);
    }


    @Override
    public void createViews() {
        LayoutInflater inflater = LayoutInflater.from(contextRef.get());
        if (inflater != null) {
            // Inflated with a null parent, so the root is a standalone RelativeLayout that
            // getRootView returns.
            cardView = (RelativeLayout) inflater.inflate(AppResources.LayoutRes.renrelix_adhalf_layout, null);
            adChoicesContainer = (FrameLayout) cardView.findViewById(AppResources.IdRes.renrelix_adChoices);
            // Hidden until a Facebook-channel ad supplies an AdChoicesView in onAdLoaded.
            adChoicesContainer.setVisibility(View.GONE);
            icon = (ImageView) cardView.findViewById(AppResources.IdRes.du_caller_half_icon);
            title = (TextView) cardView.findViewById(AppResources.IdRes.du_caller_banner_title);
            description = (TextView) cardView.findViewById(AppResources.IdRes.du_caller_banner_desc);
            downloadText = (TextView) cardView.findViewById(AppResources.IdRes.du_caller_half_download);
            adImage = (ImageView) cardView.findViewById(AppResources.IdRes.du_caller_half_img);
            downloadText.setVisibility(View.VISIBLE);
            icon.setVisibility(View.VISIBLE);
            // The whole card starts hidden, so nothing shows before an ad arrives or after a
            // failed load.
            cardView.setVisibility(View.GONE);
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
        // Does nothing when createViews inflated no card. The loader is built with this card's
        // sid, and its listener must be set before load() is called.
        if (cardView != null) {
            adLoader = new NativeAdLoader(contextRef.get(), sid, 1);
            {
                adLoader.setAdListener(new AdLoadListener() {
                    //当广告成功布载，回调此函数
                    @Override
                    public void onAdLoaded(NativeAdLoader loader) {
                        SdkLogger.logInfo("adSDK", "HalfUI adloaded " + sid);
                        // A null loader clears the card's children and leaves it hidden, as the
                        // error path does.
                        if (loader == null) {
                            cardView.removeAllViews();
                            SdkLogger.logWarning("adSDK", "拉取广告失败 ：为  Null");
                            return;
                        }
                        String description = loader.getDescription();
                        String title = loader.getTitle();
                        AdData adData = loader.getAdData();
                        final String imgUrl = loader.getImageUrl();
                        final String iconUrl = loader.getIconUrl();
                        SdkLogger.logInfo("adSDK","n Name :"+(adData != null ? adData.getClass().getSimpleName() : null)+" RealData: "+(adData != null && adData.getRealData() != null ? adData.getRealData().getClass().getSimpleName() : null)
                        +" title::"+title);
                        if (adData != null) {
                            // Only Facebook-channel ads get an AdChoicesView. The real data is
                            // cast to NativeAd, and any RuntimeException, including a failed cast,
                            // is printed and ignored so that the rest of the card still fills.
                            if (loader.getChannelType() == NativeAdLoader.CHANNEL_FACEBOOK) {
                                try {
                                    NativeAd fbNativeAd = (NativeAd) adData.getRealData();
                                    AdChoicesView adChoicesView = new AdChoicesView(contextRef.get(), fbNativeAd, true);
                                    adChoicesContainer.addView(adChoicesView);
                                    adChoicesContainer.setVisibility(View.VISIBLE);
                                    fbNativeAd.getAdChoicesLinkUrl();
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The icon and the main image load in separate tasks, each given its
                        // target view, a drawable resource and the url returned by the loader.
                        ImageLoadTask iconTask = new ImageLoadTask(icon, AppResources.DrawableRes.dc_ad_icon);
                        iconTask.execute(iconUrl);

                        ImageLoadTask imageTask = new ImageLoadTask(adImage, AppResources.DrawableRes.dc_ad_img);
                        imageTask.execute(imgUrl);
                        // HalfAdCard.this is needed because the local variables title and
                        // description shadow the fields of the same names.
                        HalfAdCard.this.title.setText(title);
                        HalfAdCard.this.description.setText(description);
                        // The whole card is handed to the loader for interaction before it becomes
                        // visible.
                        loader.registerViewForInteraction(cardView);
                        cardView.setVisibility(View.VISIBLE);
                        if (ContactHelper.isNetworkAvailable()) {
                            adShown = true;
                        }
                        // On success dismissListener is notified right after the card is shown, if
                        // a listener is still set.
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }

                    // 广告拉取失败回调接口
                    @Override
                    public void onError(NativeAdLoader loader, AdLoadError error) {
                        // Removing the children and background and hiding the card leaves nothing
                        // on screen after a failed request.
                        cardView.removeAllViews();
                        cardView.setBackgroundResource(AppResources.ColorRes.transparent);
                        cardView.setVisibility(View.GONE);
                        SdkLogger.logWarning("adSDK", "拉取广告失败 ：" + error.getErrorMessage());
                    }

                    // 广告被点击点击回调
                    @Override
                    public void onAdClicked(NativeAdLoader loader) {
                        SdkLogger.logInfo("adSDK","duNativeAd is clidked ... ");
                        // A click notifies closeListener, but only while contextRef and the
                        // listener are both non-null.
                        if (contextRef != null) {
                            if (closeListener != null) {
                                closeListener.onClose();
                            }
                        }
                    }
                });

                adLoader.load();
            }
        }
    }

    @Override
    public void onPause(int pauseEvent) {
        // The loader exists only if bindData ran. Clearing both listeners means callbacks that
        // arrive after the pause no longer reach the host.
        if (adLoader != null) {
            adLoader.destroy();
        }
        dismissListener = null;
        closeListener = null;
    }

    @Override
    public View getRootView() {
        return cardView;
    }

}
