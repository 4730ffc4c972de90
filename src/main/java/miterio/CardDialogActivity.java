package miterio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.renrelix.fsdk.ad.ui.ADFullCardFloatViewFactory;
import com.renrelix.fsdk.callmonitor.model.PhoneNumberInfo;

public class CardDialogActivity extends Activity {

  CallPopupView cardView;
  public int closeReason = 0;
  private BroadcastReceiver closeReceiver;
  private BroadcastReceiver screenReceiver;

  /**
   * Same as showCardWithFlag with callTracked false.
   */
  public static void showCard(PhoneNumberInfo phoneNumberInfo
      , int sid, int infoType, String adType, String scene
      , boolean missed) {
    showCardWithFlag(phoneNumberInfo, sid, infoType, adType
        , scene, missed, false);
  }

  /**
   * Returns silently before init. The card is shown by the float view factory, not by this
   * activity.
   */
  public static void showCardWithFlag(PhoneNumberInfo phoneNumberInfo, int sid, int infoType
      , String adType, String scene, boolean missed, boolean callTracked) {

    if (SdkContext.getAppContext() == null) {
      return;
    }

    long callDuration = CallTimer.getInstance().getCallDuration();
    // Call duration is forced to 0 when the scene is "num_oc" or "num_os".
    if ("num_oc".equals(scene) || "num_os".equals(scene)) {
      callDuration = 0;
    }
    ADFullCardFloatViewFactory.getInstance().showFloatView(phoneNumberInfo, scene, sid,
        phoneNumberInfo.adType, infoType, missed, callDuration, CallTimer.getInstance().getRingTime(),
        callTracked);
  }


  @Override
  public void onBackPressed() {
    // Back press records reason 2, which is passed to pauseCards in onDestroy. Otherwise
    // the reason stays 0.
    closeReason = 2;
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Window window = getWindow();
    WindowManager.LayoutParams params = window.getAttributes();
    if (getIntent() != null) {
      params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    } else {
      params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    // Full screen width and content height, pinned to the bottom edge.
    params.width = SdkDeviceUtils.getScreenWidth();
    getWindow().setAttributes(params);

    cardView = new CallPopupView();
    View view = cardView.buildCallView(this);

    // finish() does not end onCreate, so the receivers below are still registered and later
    // released in onDestroy.
    if (view != null) {
      SdkLogger.logInfo("SDK", "Render view");
      setContentView(view);
    } else {
      SdkLogger.logInfo("SDK", " view is null to finish this activity ");
      finish();
    }

    // Home and recent apps close the card, as they close the float card (its KeyEventReceiver).
    closeReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        if ("homekey".equals(reason) || "recentapps".equals(reason)) {
          finish();
        }
      }
    };
    // The ad card is attached only while the screen is on, so it is attached on unlock.
    screenReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
          cardView.refreshAdView();
        }
      }
    };
    registerReceiver(closeReceiver, new 
        IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

    IntentFilter screenIntentFilter = new IntentFilter();
    screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
    screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
    screenIntentFilter.addAction(Intent.ACTION_USER_PRESENT);

    registerReceiver(screenReceiver, screenIntentFilter);
  }

  @Override
  protected void onDestroy() {
    // closeReason is read here, so any code setting it must do so before finish().
    if (cardView != null) {
      cardView.pauseCards(closeReason);
    }
    if (closeReceiver != null) {
      unregisterReceiver(closeReceiver);
    }
    if (screenReceiver != null) {
      unregisterReceiver(screenReceiver);
    }
    super.onDestroy();
  }
}
