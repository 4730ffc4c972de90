package miterio;

import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renrelix.fsdk.ad.ui.ADFullCardFloatViewFactory;
import com.renrelix.fsdk.callmonitor.model.CallMessage;

/**
 * Tracks one call at a time through StateHolder modes: idle, incoming or outgoing, then an ongoing
 * form. End events fire when the call returns to idle.
 */
public class CallStateHandler implements Handler.Callback {
    private static final int MODE_IDLE = 1;
    private static final int MODE_ONGOING_INCOMING = 2;
    private static final int MODE_INCOMING = 3;
    private static final int MODE_OUTGOING = 4;
    private static final int MODE_ONGOING = 6;

    private CallMonitorService service;

    public CallStateHandler(CallMonitorService service) {
        this.service = service;
        CallEventDispatcher.getInstance().addListener(
                new CallEndQueryListener());
    }

    @Override
    public boolean handleMessage(Message msg) {
        CallMessage callMessage = (CallMessage) msg.obj;
        SdkLogger.logInfo("adSDK", " handleMessage start>>  callState "
                + callMessage.callState + " rawPhoneNumber " + callMessage.rawPhoneNumber);

        // Both the remote ad config and the user's SDK switch must be on. If either is off, any
        // card is dismissed and the message is consumed.
        boolean showAdSwitcher = SdkPreferences.getInstance().isAdShowConfig()
                && SdkPreferences.getInstance().isSdkEnabled();
        // Close the advertising window when
        // 1. platform control close // 2. user close.
        if (!showAdSwitcher) {
            SdkLogger.logInfo("adSDK", " 平台控制关闭或者用户关闭，不进行监听数据处理");
            // close card
            ADFullCardFloatViewFactory.getInstance().dismissCardAsync();
            return true;
        }

        // Duplicate state broadcasts are dropped here, before any mode changes.
        if (CallMessage.isRepeated(callMessage)) {
            SdkLogger.logVerbose("adSDK", " 电话状态重复 过滤 >>>>>> "
                    + callMessage.rawPhoneNumber + " callState " + callMessage.callState);
            return true;
        }
        switch (callMessage.callState) {
            case TelephonyManager.CALL_STATE_IDLE:
                SdkLogger.logVerbose("adSDK", ">>>>来或去电话  挂断 空闲 >>>>>>>");
                handleIdleState(callMessage);
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                SdkLogger.logVerbose("adSDK", ">>>>来电话 铃响 >>>>callMessage>>>  rawPhoneNumber " + callMessage.rawPhoneNumber);
                handleRingingState(callMessage);

                // The contact check runs even when handleRingingState returned early on an empty
                // number.
                CallMessage.setContact(ContactHelper.isContactExists(callMessage.rawPhoneNumber));
                SdkLogger.logInfo("SDK", " CALL_STATE_RINGING is Contact : " + CallMessage.getContactName());
                if (CallMessage.isContact()) {
                    CallMessage.setContactName(ContactHelper.resolveContactName(callMessage.rawPhoneNumber));
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                SdkLogger.logVerbose("adSDK", ">>>>来或去电话 接听 >>>>>>> ");
                handleOffHookState(callMessage);
                break;
            // new outgoing call
            case 3:
                // Value 3 lies outside the TelephonyManager states 0 to 2, so it cannot clash with
                // them.
                SdkLogger.logVerbose("adSDK", " >>>>电话 去电开始 ");
                handleCallStart(callMessage);

                CallMessage.setContact(ContactHelper.isContactExists(callMessage.rawPhoneNumber));
                SdkLogger.logInfo("SDK", " NEW_OUTGOING_CALL is Contact : " + CallMessage.getContactName());
                if (CallMessage.isContact()) {
                    CallMessage.setContactName(ContactHelper.resolveContactName(callMessage.rawPhoneNumber));
                }
                break;
        }
        return true;
    }

    private void handleCallStart(CallMessage callMessage) {
        SdkLogger.logVerbose("adSDK", "打电话开始 >>>>>>>  ");
        // An empty number leaves the mode unchanged, so the following off-hook is not counted as
        // outgoing.
        if (callMessage == null || callMessage.rawPhoneNumber == null || TextUtils.isEmpty(callMessage.rawPhoneNumber)) {
            return;
        }
        StateHolder.INSTANCE.setModeAndNumber(MODE_OUTGOING, callMessage.rawPhoneNumber);
        CallTimer.getInstance().setRingTime(System.currentTimeMillis());
        callMessage.isOutgoing = true;
    }

    private void handleIdleState(CallMessage callMessage) {
        // Idle while already idle is ignored: no events fire and nothing is cleared.
        if (StateHolder.INSTANCE.getMode() == MODE_IDLE) {
            SdkLogger.logInfo("adSDK", " handleIDELState getCallState = CALL_STATE_IDLE");
            //do nothing.
            return;
        }
        // The mode is read before clearing, so the end event matches the call that just ended.
        int mode = StateHolder.INSTANCE.getMode();
        // Idle may carry no number (the phone's listener gives none), so the stored one is used.
        if (TextUtils.isEmpty(callMessage.rawPhoneNumber)) {
            callMessage.rawPhoneNumber = StateHolder.INSTANCE.getNumber();
        }

        // 上一次通话结束，清空所有信息。
        CallMessage.clear();

        SdkLogger.logVerbose("adSDK", " handleIDELState callState " + mode);
        CallTimer.getInstance().endCall(callMessage.rawPhoneNumber);

        //当前是未接来电状态
        if (mode == MODE_INCOMING) {
            CallEventDispatcher.getInstance().onIncomingMissEnd(callMessage);
        } else if (mode == MODE_OUTGOING || mode == MODE_ONGOING) {
            // An outgoing call that was never answered is still MODE_OUTGOING and counts as
            // missed. For an answered call, over 60000 ms fires the long event, 1 to 60000 ms
            // fires the short one, and 0 or less fires none. For example, 45000 ms and exactly
            // 60000 ms both fire the short event.
            if (StateHolder.INSTANCE.getMode() == MODE_ONGOING) {
                // Calc call time, use {CallTimer} record pick time and hang
                // time, {CallTimer} is a singleton
                if (CallTimer.getInstance().getCallDuration() > 60 * 1000) {
                    CallEventDispatcher.getInstance().onOutgoingOffHookEndMore60s(callMessage);
                } else {
                    if (CallTimer.getInstance().getCallDuration() > 0) {
                        CallEventDispatcher.getInstance().onOutgoingOffHookEndLess60s(callMessage);
                    }
                }
                CallTimer.getInstance().reset();
            } else {
                CallEventDispatcher.getInstance().onOutgoingMissEnd(callMessage);
            }
        } else if (mode == MODE_ONGOING_INCOMING) {
            CallEventDispatcher.getInstance().onIncomingOffHookEnd(callMessage);
        }
        // The timer is reset for every prior mode, then the mode returns to idle for the next
        // call.
        CallTimer.getInstance().reset();

        // set CallState idle.
        StateHolder.INSTANCE.setModeAndNumber(MODE_IDLE, null);
    }

    private void handleOffHookState(CallMessage callMessage) {
        SdkLogger.logVerbose("adSDK", " handleOffHookState getCallState " + StateHolder.INSTANCE.getMode());

        // An answered incoming call ignores a repeated off-hook.
        if (StateHolder.INSTANCE.getMode() != MODE_ONGOING_INCOMING) {
            // Off-hook may carry no number, so the number stored at ringing or at the outgoing
            // call's start is used and the timer still gets it.
            if (TextUtils.isEmpty(callMessage.rawPhoneNumber)) {
                callMessage.rawPhoneNumber = StateHolder.INSTANCE.getNumber();
            }
            // Only a pending outgoing call or a ringing call moves to a connected mode. Off-hook
            // from idle or an ongoing mode changes nothing.
            if (StateHolder.INSTANCE.getMode() == MODE_OUTGOING) {
                StateHolder.INSTANCE.setMode(MODE_ONGOING);
                CallTimer.getInstance().startCall(callMessage.rawPhoneNumber);
            } else if (StateHolder.INSTANCE.getMode() == MODE_INCOMING) {
                StateHolder.INSTANCE.setMode(MODE_ONGOING_INCOMING);
                CallTimer.getInstance().startCall(callMessage.rawPhoneNumber);
            }
        }

    }

    private void handleRingingState(CallMessage callMessage) {
        if (TextUtils.isEmpty(callMessage.rawPhoneNumber)) {
            // DO nothing when phone number is empty.
            SdkLogger.logInfo("adSDK",
                    " callMessage.rawPhoneNumber is empty");
            return;
        }

        // 来电话，铃响，关闭可能存在的悬浮窗
        ADFullCardFloatViewFactory.getInstance().dismissCardAsync();

        // The ring time is refreshed even for a repeated ring or a ring during an outgoing call,
        // because this runs before the mode checks.
        CallTimer.getInstance().setRingTime(System.currentTimeMillis());

        if (StateHolder.INSTANCE.getMode() == MODE_INCOMING) {
            SdkLogger.logInfo("adSDK", " callState == CALL_RINGING !!!");
            // Already ringing, do nothing.
            return;
        }
        // Outgoing call in progress, ignore.
        if (StateHolder.INSTANCE.getMode() == MODE_OUTGOING) {
            SdkLogger.logInfo("adSDK", " callState == CALL_OUTGOING !!!");
            return;
        }
        // The number is kept for handleOffHookState to reuse.
        StateHolder.INSTANCE.setModeAndNumber(MODE_INCOMING, callMessage.rawPhoneNumber);

    }
}
