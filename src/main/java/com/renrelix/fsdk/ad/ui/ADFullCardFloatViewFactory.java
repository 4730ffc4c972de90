/*
 * Keeps one shared instance that builds and shows a full call-info card as the primary floating
 * view, an optional ad card placed inside it, and a policy or call-reminder card as the secondary
 * view. Public show and dismiss calls post their view work to a main-looper Handler. While a card
 * is up, KeyEventReceiver listens for home, recent-apps and unlock broadcasts. onDismissed clears
 * the card fields and unregisters that receiver. The hidden flag is set while a secondary card is
 * open, and it stops the primary card's back handler from closing everything.
 */
package com.renrelix.fsdk.ad.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.renrelix.fsdk.callmonitor.model.PhoneNumberInfo;

import miterio.BaseFloatWindow;
import miterio.CallCardView;
import miterio.CallInfoFullCard;
import miterio.CallInfoFullView;
import miterio.CallReminderView;
import miterio.ContactCallInfoView;
import miterio.ContactHelper;
import miterio.SdkDeviceUtils;
import miterio.FullIdentifyCard;
import miterio.HalfAdCard;
import miterio.SdkLogger;
import miterio.OnlyNumberFullCard;
import miterio.PolicyCard;
import miterio.FullTagCardView;
import miterio.SdkContext;
import miterio.SdkPreferences;

public class ADFullCardFloatViewFactory extends BaseFloatWindow implements CallCardView.DismissListener {
    /**
     * Created eagerly. KeyEventReceiver reaches this same object through the field to dismiss the
     * card or build ad views.
     */
    private static ADFullCardFloatViewFactory sInstance = new ADFullCardFloatViewFactory();


    /**
     * Set by createAdCard only when ads may be shown. onDismissed clears it, so updateAdCard does
     * nothing once the card is gone.
     */
    CallCardView mAdCard;
    /**
     * Root view of the current mFloatCard. onDismissed leaves it set.
     */
    private View mCardView;

    CallCardView mFloatCard;
    /**
     * Returned by getPrimaryView. When it is non-null, a card is on screen, and showFloatView
     * dismisses that card before building a new one.
     */
    private View mFloatView = null;


    CallCardView mSettingCard;
    /**
     * Returned by getSecondaryView. While a setting card is shown it holds the same view as
     * mSettingCardView, and onDismissed nulls only this one.
     */
    private View mSettingView = null;
    private View mSettingCardView;

    /**
     * Bound to the main looper, so view creation and dismissal run on the UI thread whatever
     * thread calls the public methods.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());


    public static ADFullCardFloatViewFactory getInstance() {
        return sInstance;
    }

    /**
     * Only assigns mAdCard. Its views are built later by updateAdCard, and callers ignore the
     * returned value.
     */
    private boolean createAdCard(PhoneNumberInfo phoneNumberInfo, String scene, int sid, String adType, int infoType, boolean missed, long duration, long startTime, boolean callTracked) {
        mAdCard = new HalfAdCard(phoneNumberInfo, scene, sid, adType, infoType, missed, duration, startTime, callTracked);
        return false;
    }


    /**
     * Closing a setting card removes only the secondary view, and the primary card stays up.
     */
    private void onCardClosed() {
        hideSecondaryView();
    }

    /**
     * cardType 12 builds PolicyCard and 13 builds CallReminderView. Any exception while posting is
     * caught and printed.
     */
    public void showSettingCard(final int cardType) {
        try {
            SdkLogger.logVerbose(TAG, "showSettingInfoCard:" + cardType);
            context = SdkContext.getAppContext();
            if (context != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Set before the view exists, so the primary card's back handler ignores
                        // back while this card is up. It is cleared by the setting card's own back
                        // handler or by onDismissed.
                        hidden = true;
                        mSettingView = createSettingCardView(cardType);
                        showView(2);
                        KeyEventReceiver.registerHomeKeyReceiver(context);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The view work is posted, so the registration at the end runs on the caller's thread before
     * the card is built. When a card is already showing, it is first dismissed with animation, and
     * the new one is built in the completion callback.
     */
    public void showFloatView(final PhoneNumberInfo phoneNumberInfo, final String scene, final int sid, final String adType, final int infoType, final boolean missed, final long duration, final long startTime, final boolean callTracked) {
        try {
            context = SdkContext.getAppContext();
            if (context != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mFloatView != null) {
                            SdkLogger.logVerbose(TAG, " showFloatView mFloatView != null !!!");
                            dismissAnimated(true, new Runnable() {
                                @Override
                                public void run() {
                                    mFloatView = createFloatView(phoneNumberInfo, scene, sid, adType, infoType, missed, duration, startTime, callTracked);
                                    showView(1);
                                    // The old card's onDismissed has just unregistered the receiver.
                                    KeyEventReceiver.registerHomeKeyReceiver(context);
                                    // Until the SDK policy is accepted, and only when an app label
                                    // is set, the policy card (type 12) is stacked on top as the
                                    // secondary view.
                                    if (!SdkPreferences.getInstance().isSdkPolicyAccepted() && SdkPreferences.getInstance().getAppLabel() != null) {
                                        getInstance().showSettingCard(12);
                                    }
                                }
                            });
                        } else {
                            mFloatView = createFloatView(phoneNumberInfo, scene, sid, adType, infoType, missed, duration, startTime, callTracked);
                            showView(1);
                            if (!SdkPreferences.getInstance().isSdkPolicyAccepted() && SdkPreferences.getInstance().getAppLabel() != null) {
                                getInstance().showSettingCard(12);
                            }
                        }
                    }
                });
                // Runs as soon as the runnable is queued, not after the card appears.
                KeyEventReceiver.registerHomeKeyReceiver(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getPrimaryView() {
        SdkLogger.logInfo("adSDK", "getFloatView == " + (mFloatView == null));
        return mFloatView;
    }

    /**
     * Only 12 and 13 create a new card. That card is built, bound and given its close listener
     * before its root view is taken.
     */
    public View createSettingCardView(int cardType) {
        if (cardType == 12) {
            mSettingCard = new PolicyCard();
        } else if (cardType == 13) {
            mSettingCard = new CallReminderView();
        }

        if (mSettingCard != null) {
            mSettingCard.createViews();
            mSettingCard.bindData();
            mSettingCard.setCloseListener(new CallCardView.CloseListener() {
                @Override
                public void onClose() {
                    onCardClosed();
                }
            });
            mSettingCardView = mSettingCard.getRootView();

        }

        // Focus is needed so key events reach the listener below.
        mSettingCardView.setFocusable(true);
        mSettingCardView.setFocusableInTouchMode(true);
        mSettingCardView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                SdkLogger.logInfo("adSDK", "ll.setOnKeyListener()  on key dow....n " + hidden);
                boolean ret = false;
                // There is no action check, so both the down and the up event of one back press
                // land here. hidden stays true for 150 ms after the secondary view is removed, and
                // the primary card's listener ignores back during that window.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    removeSecondaryView();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SdkLogger.logInfo("adSDK", "ll.post infocard as false");
                            hidden = false;
                        }
                    }, 150L);
                    ret = true;
                }
                return ret;
            }
        });

        return mSettingCardView;
    }


    /**
     * infoType picks the card class. 1 and 2 give FullIdentifyCard, 3 and 9 CallInfoFullView, 4
     * and 8 ContactCallInfoView, 5 FullTagCardView, 6 and 7 CallInfoFullCard, and 10 and 11
     * OnlyNumberFullCard. Any other value falls back to CallInfoFullView.
     */
    public View createFloatView(final PhoneNumberInfo phoneNumberInfo, String scene, int sid, String adType, final int infoType, boolean missed, long duration, long startTime, boolean callTracked) {
        if (SdkPreferences.getInstance().canShowAd()) {
            // The HalfAdCard ad card is built only when ads may be shown. Otherwise mAdCard
            // keeps its current value, which is null after a dismissal.
            createAdCard(phoneNumberInfo, scene, sid, adType, infoType, missed, duration, startTime, callTracked);
        }
        if (infoType == 2) {
            mFloatCard = new FullIdentifyCard(phoneNumberInfo, scene, sid, adType, infoType, missed, duration, startTime, callTracked);
        } else if (infoType == 1) {
            mFloatCard = new FullIdentifyCard(phoneNumberInfo, scene, sid, adType, infoType, missed, duration, startTime, callTracked);
        } else if (infoType == 3) {
            mFloatCard = new CallInfoFullView(phoneNumberInfo, scene, sid, adType, infoType, missed, duration, startTime, callTracked);
        } else if (infoType == 4) {
            mFloatCard = new ContactCallInfoView(phoneNumberInfo, scene, sid, adType, infoType, missed, duration, startTime, callTracked);
        } else if (infoType == 7) {
            mFloatCard = new CallInfoFullCard(phoneNumberInfo, scene, sid, adType, infoType, missed, duration, startTime, callTracked);
        } else if (infoType == 6) {
            mFloatCard = new CallInfoFullCard(phoneNumberInfo, scene, sid, adType, infoType, missed, duration, startTime, callTracked);
        } else if (infoType == 5) {
            mFloatCard = new FullTagCardView(phoneNumberInfo, scene, sid, adType, infoType, missed, duration, startTime, callTracked);
        } else if (infoType == 8) {
            mFloatCard = new ContactCallInfoView(phoneNumberInfo, scene, sid, adType, infoType, missed, duration, startTime, callTracked);
        } else if (infoType == 9) {
            mFloatCard = new CallInfoFullView(phoneNumberInfo, scene, sid, adType, infoType, missed, duration, startTime, callTracked);
        } else if (infoType == 10) {
            mFloatCard = new OnlyNumberFullCard(phoneNumberInfo, scene, sid, adType, infoType, missed, duration, startTime, callTracked);
        } else if (infoType == 11) {
            mFloatCard = new OnlyNumberFullCard(phoneNumberInfo, scene, sid, adType, infoType, missed, duration, startTime, callTracked);
        } else {
            mFloatCard = new CallInfoFullView(phoneNumberInfo, scene, sid, adType, infoType, missed, duration, startTime, callTracked);
        }


        // Closing the info card pauses both cards and then dismisses the window. Each card built
        // here bumps the show_num counter.
        if (mFloatCard != null) {
            mFloatCard.createViews();
            mFloatCard.bindData();
            mFloatCard.setCloseListener(new CallCardView.CloseListener() {
                @Override
                public void onClose() {
                    dismissCard(1);
                    dismiss(true);
                }
            });
            mCardView = mFloatCard.getRootView();
            SdkPreferences sdkPreferences = SdkPreferences.getInstance();
            sdkPreferences.incrementShowNum("show_num");
        }

        if (mAdCard != null) {
            // With the screen off, the ad card's views are not built here. KeyEventReceiver builds
            // them through updateAdCard on ACTION_USER_PRESENT.
            if (SdkDeviceUtils.isScreenOn()) {
                updateAdCard();
            }
            mAdCard.setCloseListener(new CallCardView.CloseListener() {
                @Override
                public void onClose() {
                    dismissCard(1);
                    dismiss(true);
                }
            });
            // Makes this factory the ad card's DismissListener, so onDismiss moves the ad's root
            // view into the info card's ad container.
            mAdCard.setDismissListener(this);
        }
        // Reported once per built card, whether or not an ad card was made.
        ContactHelper.reportBehavior("card_display");
        mCardView.setFocusable(true);
        mCardView.setFocusableInTouchMode(true);
        mCardView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                SdkLogger.logInfo("adSDK", "ll.setOnKeyListener()  on key down " + hidden);
                boolean ret = false;
                // Back closes the card only when no setting card is open: hidden must be false,
                // and the secondary view must be absent or detached. Example: with the policy card
                // shown, hidden is true, so back is not consumed here.
                if (!hidden && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (getSecondaryView() == null || getSecondaryView().getParent() == null) {
                        dismissCard(1);
                        ret = true;
                    }
                }
                return ret;
            }
        });
        return mCardView;
    }

    @Override
    public View getSecondaryView() {
        return mSettingView;
    }

    /**
     * closeReason is passed to both cards' onPause before the animated dismissal. Every caller in
     * this file passes 1.
     */
    public void dismissCard(int closeReason) {
        // Both cards get onPause with the reason before the animated dismissal, which leads to
        // onDismissed.
        if (mAdCard != null) {
            mAdCard.onPause(closeReason);
        }
        if (mFloatCard != null) {
            mFloatCard.onPause(closeReason);
        }

        dismissAnimated(true, null);
    }


    @Override
    public void onDismissed() {
        // Runs after the window is dismissed. mCardView, mSettingCard and mSettingCardView are not
        // reset here.
        mFloatView = null;
        mSettingView = null;
        mAdCard = null;
        mFloatCard = null;
        hidden = false;
        // Unregisters using the context saved by the last show call.
        KeyEventReceiver.unregisterHomeKeyReceiver(context);
    }

    @Override
    public int[] getPosition() {
        return null;
    }

    /**
     * Builds and binds the ad card's views. It is called from createFloatView when the screen is
     * on and from KeyEventReceiver after unlock. After onDismissed, mAdCard is null and this does
     * nothing.
     */
    public void updateAdCard() {
        if (mCardView != null && mAdCard != null) {
            mAdCard.createViews();
            mAdCard.bindData();
        }
    }

    /**
     * Unlike dismissCard, this posts a plain dismiss(true) with no onPause calls on the cards.
     */
    public void dismissCardAsync() {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    sInstance.dismiss(true);
                }
            });

        }
    }

    /**
     * Called by mAdCard through the listener set in createFloatView. It replaces whatever the info
     * card's ad container holds with the ad card's root view, and a card without a container is
     * left alone.
     */
    @Override
    public void onDismiss() {
        if (mFloatCard != null) {
            LinearLayout adContainer = mFloatCard.getAdContainer();
            if (adContainer != null) {
                adContainer.removeAllViews();
                adContainer.addView(mAdCard.getRootView());
                SdkLogger.logInfo("adSDK", " todo add AD layout");
            }
        }
    }

    /**
     * One shared receiver instance is registered while a card shows. Unregistering drops it, so
     * the next registration creates a new one.
     */
    public static class KeyEventReceiver extends BroadcastReceiver {

        private static KeyEventReceiver sInstance;

        private String mReasonExtra = "reason";

        private String mHomeKeyValue = "homekey";

        private String mRecentAppsValue = "recentapps";

        public static void registerHomeKeyReceiver(Context context) {
            if (sInstance == null) {
                sInstance = new KeyEventReceiver();
            }
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_SCREEN_ON);
                intentFilter.addAction(Intent.ACTION_USER_PRESENT);
                intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                // Registration errors are caught and printed, and the card then stays up without
                // these broadcasts.
                context.registerReceiver(sInstance, intentFilter);
                SdkLogger.logVerbose(TAG, " registerReceiver home key and screen ");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void unregisterHomeKeyReceiver(Context context) {
            if (sInstance != null) {
                try {
                    context.unregisterReceiver(sInstance);
                    // Cleared only when unregisterReceiver succeeds. On failure the old instance
                    // is kept and reused.
                    sInstance = null;
                    SdkLogger.logVerbose(TAG, " unRegisterReceiver home key");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            SdkLogger.logVerbose("adSDK", "HomeKeyEventReceiver action " + action);
            // Home and recent-apps presses arrive as ACTION_CLOSE_SYSTEM_DIALOGS with a reason
            // extra. Either reason dismisses the card at once, and other reasons are ignored.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(mReasonExtra);
                if (TextUtils.equals(reason, mHomeKeyValue)) {
                    SdkLogger.logVerbose("adSDK", " HomeKeyEventReceiver home press");
                    ADFullCardFloatViewFactory.sInstance.dismiss(true);
                } else if (TextUtils.equals(reason, mRecentAppsValue)) {
                    ADFullCardFloatViewFactory.sInstance.dismiss(true);
                }

            }

            try {
                // After unlock, this builds the ad views that createFloatView skipped while the
                // screen was off.
                if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                    SdkLogger.logInfo("adSDK", "onUserPresent 解锁");
                    if (ADFullCardFloatViewFactory.sInstance != null) {
                        ADFullCardFloatViewFactory.sInstance.updateAdCard();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
