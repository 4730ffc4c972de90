/*
 * Builds the popup's content: a vertical LinearLayout holding a call card chosen by info_type and,
 * when the call info carries an ad flag, an ad card below it. buildCallView reads the activity
 * intent, creates both cards, gives them a shared close listener that finishes the activity, and
 * adds the content card first, so the ad view that refreshAdView adds sits at child index 1.
 * pauseCards passes a pause on to both cards, and bindFinishOnTouch finishes the activity when a
 * touch lands outside the card.
 */
package miterio;

import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.renrelix.fsdk.callmonitor.model.PhoneNumberInfo;

public class CallPopupView {

    private View rootView;
    CallCardView contentCard;
    CallCardView  adCard;
    private LinearLayout layout;
    private String adType ;
    public Rect  visibleRect= new Rect();
    /**
     * Ad type "A" gives the native ad banner; any other value, including null, gives a HalfAdCard.
     */
    private boolean createAdCard(CardDialogActivity callPopupActivity){
        boolean adExist;
        if("A".equals(adType)){
            adCard= new AdBannerView(callPopupActivity);
            adExist = true;
        }else{
            adCard = new HalfAdCard(callPopupActivity);
            adExist = false;
        }
        return adExist;
    }
    public View buildCallView(final CardDialogActivity callPopupActivity) {
        if (callPopupActivity != null) {
            // Cleared so that a rectangle from an earlier build is not compared before the next
            // touch updates it.
            visibleRect.setEmpty();
            Intent intent = callPopupActivity.getIntent();
            adType = intent.getStringExtra("ad_type");
            SdkLogger.logDebug("SDK", " activity get form extra :: " + adType);
            int infoType = intent.getIntExtra("info_type", 3);
            String scene = intent.getStringExtra("scene");
            PhoneNumberInfo callInfo = intent.getParcelableExtra("call_info");
            if(callInfo!=null){
                // In every scene, listed or not, this build creates an ad card only when the call
                // info has a positive adFlag; without call info it creates none.
                if("num_sr".equals(scene) ||
                        "num_sa".equals(scene) ||
                        "num_sas".equals(scene)||
                        "num_sgr".equals(scene)||
                        "num_uka".equals(scene)||
                        "num_sga".equals(scene)||
                        "num_sgas".equals(scene) ){

                    if (callInfo.adFlag > 0) {
                        createAdCard(callPopupActivity);
                    }
                }else{
                    if (callInfo.adFlag > 0) {
                        createAdCard(callPopupActivity);
                    }
                }
            }

            // Maps info types to cards: 1 and 2 to SpamCallCard, 3, 9 and any other value to
            // CallInfoView, 4 and 8 to AdContactView, 6 and 7 to CallRemindCard, 5 to
            // CallInfoTagCardView, and 10 and 11 to OnlyNumberCard.
            if (infoType == 2) {
                contentCard = new SpamCallCard(callPopupActivity);
            } else if (infoType == 1) {
                contentCard = new SpamCallCard(callPopupActivity);
            } else if (infoType == 3) {
                contentCard = new CallInfoView(callPopupActivity);
            } else if (infoType == 4) {
                contentCard = new AdContactView(callPopupActivity);
            } else if (infoType == 7) {
                contentCard = new CallRemindCard(callPopupActivity);
            } else if (infoType == 6) {
                contentCard = new CallRemindCard(callPopupActivity);
            } else if (infoType == 5) {
                contentCard = new CallInfoTagCardView(callPopupActivity);
            } else if (infoType == 8) {
                contentCard = new AdContactView(callPopupActivity);
            } else if (infoType == 9) {
                contentCard = new CallInfoView(callPopupActivity);
            } else if (infoType == 10) {
                contentCard = new OnlyNumberCard(callPopupActivity);
            } else if (infoType == 11) {
                contentCard = new OnlyNumberCard(callPopupActivity);
            } else {
                contentCard = new CallInfoView(callPopupActivity);
            }

            layout = new LinearLayout(callPopupActivity);
            LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(linLayoutParam);
            // Five dp of padding on every side, converted to pixels for the current screen
            // density.
            int padding = SdkDeviceUtils.dpToPx(5.0F);
            layout.setPadding(padding,padding,padding,padding);
            layout.setOrientation(LinearLayout.VERTICAL);

            // The cards' close, call and add-contact buttons close the popup.
            CallCardView.CloseListener closeListener = new CallCardView.CloseListener() {
                @Override
                public void onClose() {
                    callPopupActivity.finish();
                }
            };
            if (adCard != null) {
                adCard.setCloseListener(closeListener);
            }
            if (contentCard != null) {
                contentCard.setCloseListener(closeListener);
                // The content card is built and bound before its root view is added, which makes
                // it child 0 of the layout.
                contentCard.createViews();
                contentCard.bindData();
                // Type 1 keeps its layout's own background; every other type gets the blue header
                // background.
                if(infoType!=1){
                    contentCard.setBackground(AppResources.DrawableRes.du_caller_blue_header_bg);
                }
                layout.addView(contentCard.getRootView());
            }

            // The ad is loaded only while the screen is on; otherwise no ad view is added here.
            if (adCard != null&&SdkDeviceUtils.isScreenOn()) {
                refreshAdView();
            }

            // Types 2 and 5 keep the popup open when the user touches outside it.
            if (infoType != 2&&infoType != 5) {
                SdkLogger.logDebug("SDK", "todo finish acivity infoType :: " +infoType);
                bindFinishOnTouch(callPopupActivity);
            }
            rootView = layout;

            return layout;
        } else {
            return null;
        }
    }

    /**
     * Rebuilds and rebinds the ad card on every call; for AdBannerView this inflates a fresh
     * banner and starts a new ad load.
     */
    public void refreshAdView() {
        if (layout != null && adCard != null ) {
            adCard.createViews();
            SdkLogger.logInfo("adSDK", " ========initAndAddADUI==========" + layout.getChildCount());
            adCard.bindData();

           // The content card is at index 0, so a second child can only be the previous ad view;
           // removing it leaves one ad view after each refresh.
           if(layout.getChildCount()==2){
                layout.removeViewAt(1);//防止多次添加广告布局
           }
            SdkLogger.logInfo("adSDK", " todo add AD layout");
            if("A".equals(adType)){
                adCard.setBackground(AppResources.DrawableRes.renrelix_ad_bg);
            }else{
                adCard.setBackground(AppResources.DrawableRes.du_caller_white_bottom_bg);
            }
            // The root is added even while a banner is still hidden and waiting for its ad.
            layout.addView(adCard.getRootView());
        }
    }

    /**
     * Forwards onPause(closeReason) to both cards. For the banner card, this cancels its ad loader.
     */
    public void pauseCards(int closeReason) {
        if (adCard != null) {
            adCard.onPause(closeReason);
        }
        if (contentCard != null) {
            contentCard.onPause(closeReason);
        }

    }

    protected void bindFinishOnTouch(final CardDialogActivity callPopupActivity) {
        callPopupActivity.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SdkLogger.logDebug("adSDK", "gotoFinishActivity infoType :: ");
                // Compares the touch point with the card layout's locally visible rectangle, which
                // is read again on every touch.
                rootView.getLocalVisibleRect(visibleRect);
                if (visibleRect != null) {
                    if (!visibleRect.contains((int) event.getX(), (int) event.getY())) {
                        // touched outside the card
                        callPopupActivity.closeReason = 1;
                        callPopupActivity.finish();
                    }
                }
                // Returning false leaves the touch unconsumed, so the window still handles it.
                return false;
            }
        });
    }


}
