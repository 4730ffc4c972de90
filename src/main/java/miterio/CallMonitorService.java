package miterio;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.renrelix.fsdk.callmonitor.component.PrioritySyncReceiver;
import com.renrelix.fsdk.callmonitor.model.CallMessage;

/**
 * Started service that turns call-state changes and explicit CallMessages into BackgroundMessenger
 * posts, which CallStateHandler handles.
 */
public class CallMonitorService extends Service {

  public static final String TAG = CallMonitorService.class.getSimpleName();
  private volatile boolean showCardFlag = false;

  private static Context appContext;

  private BackgroundMessenger messenger;

  private PrioritySyncReceiver priorityReceiver = new PrioritySyncReceiver();

  private PhoneStateListener myPhoneStateListener;

  /**
   * Needs SdkContext.init first. One listener is registered per onCreate. Throwable is caught so a
   * refused permission does not stop the service.
   */
  private void listenCallState() {

    try {
      if (SdkContext.getAppContext() == null) {
        SdkLogger.logInfo("adSDK", "sdk init error!");
      } else {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        myPhoneStateListener = new PhoneStateListener() {
          @Override
          public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            SdkLogger.logInfo(TAG,
                " onCallStateChanged incomingNumber " + incomingNumber + " state " + state);
            // messenger is assigned in onCreate before this listener exists.
            messenger.postMessage(new CallMessage(state, incomingNumber,false));
          }
        };
        telephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public static void start(Context context) {
    SdkLogger.logVerbose(TAG, " CallMonitorService 开始启动>>>>>>>");
    Intent intent = new Intent(context, CallMonitorService.class);
    context.startService(intent);
  }

  /**
   * Delivers the message by startService, creating the service if it is not running.
   * onStartCommand reads it back under the same extra key.
   */
  public static void sendMessage(Context context, String action, CallMessage callMessage) {
    Intent intent = new Intent(context, CallMonitorService.class);
    intent.setAction(action);
    intent.putExtra("call_message_key", callMessage);
    context.startService(intent);
  }


  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    appContext = getApplicationContext();
    messenger = BackgroundMessenger.getInstance();
    messenger.setCallback(new CallStateHandler(this));
    listenCallState();
    // Other apps' priority broadcasts (and our own) reach RemotePriorityController while it waits.
    registerReceiver(priorityReceiver, new IntentFilter(PrioritySyncReceiver.ACTION));
  }

  @Override
  public void onDestroy() {
    unregisterReceiver(priorityReceiver);
    if (myPhoneStateListener != null) {
      ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
    }
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    SdkLogger.logVerbose(TAG, " CallMonitorService onStartCommand " + intent);
    if (intent != null) {
      CallMessage callMessage = intent.getParcelableExtra("call_message_key");
      if (callMessage != null) {
        SdkLogger.logVerbose(TAG, " send Message CallMonitorReceiver ");
        messenger.postMessage(callMessage);
      }
      // Only this action changes showCardFlag, and a missing extra sets it to false.
      if ("SHOW_CARD_ACTION".equals(intent.getAction())) {
        showCardFlag = intent.getBooleanExtra("SHOW_CARD_KEY", false);
      }
    }

    return super.onStartCommand(intent, flags, startId);
  }


}
