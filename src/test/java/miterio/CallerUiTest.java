/*
 * Robolectric tests that drive the caller cards and check what they do through the shadow window
 * manager, the shadow application and the latest toast. Before each test, setUp grants permissions
 * and initialises SdkContext, so showCard and the popup activity start with the SDK enabled. Float
 * cards are seen as the views added to the window manager, in the order they were added. The main
 * looper only runs when idle is called, so each test idles after the call that posts show or
 * dismiss work. Dismissals are throttled in wall-clock time, so some tests sleep before a key or
 * click that must close a card. closeFloat then lets the fade finish before a test checks that no
 * views are left.
 */
package miterio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renlefen.ads.bd.settings.CallerSettingsActivity;
import com.renrelix.fsdk.ad.ui.ADFullCardFloatViewFactory;
import com.renrelix.fsdk.callmonitor.model.PhoneNumberInfo;
import com.xxoxx.play.flashlight.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/**
 * The caller UI: float cards shown by CardDialogActivity.showCard (job 3), their actions (job 4),
 * the popup activity (job 5) and the caller settings screen (job 6).
 */
@RunWith(RobolectricTestRunner.class)
public class CallerUiTest {

    /**
     * The number goes into every PhoneNumberInfo from info(). The call-back test expects it in the
     * tel: URI, and the report test expects it as the preference key.
     */
    private static final String NUMBER = "5550100";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Overlay, call and contacts permissions are granted before every test, because the cards
        // are added as overlay windows and the call-back button starts ACTION_CALL.
        shadowOf(app).grantPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS);
        // The config lists pid 7, which is the pid that the tests pass to showCard and
        // createFloatView.
        SdkContext.init(app, "{\"renrelix\":[{\"pid\":7}]}");
        SdkContext.setAppLabel("Flashlight");
    }

    @Test
    public void showCardFloatsCategoryCardUnderPolicyWithBackAndHomeKey() throws Exception {
        // With no name, category 5 and the policy not yet accepted, two windows appear: the tag
        // card, then the policy card on top of it.
        CardDialogActivity.showCard(info(null), 7, 5, "B", "num_sga", false);
        // idle(0) runs the tasks that are due now without moving the looper clock forward.
        idle(0);

        List<View> views = floatViews();
        // Index 0 is the caller card and index 1 the policy card, because the shadow keeps views
        // in the order they were added.
        assertEquals(2, views.size());
        View card = views.get(0);
        View policy = views.get(1);
        assertNotNull(card.findViewById(R.id.renrelix_tag_spam));
        assertNotNull(policy.findViewById(R.id.ok_btn));

        // BACK removes the policy card only; a BACK within 150 ms does not reach the caller card.
        waitOutDismissThrottle();
        // This BACK dismisses the policy card and starts a new throttle window, so the BACK on the
        // card just after it is dropped.
        pressBack(policy);
        pressBack(card);
        // 300 ms covers the 200 ms fade, so the policy window is really removed before the count
        // is checked.
        idle(300);
        assertEquals(1, floatViews().size());

        // The system-dialogs broadcast with reason "homekey" stands for a Home press and closes
        // the remaining card.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        closeFloat();
        assertTrue(floatViews().isEmpty());
    }

    @Test
    public void floatCardPolicyOkSettingSwitchAndCallBack() throws Exception {
        // Category 10 with a name gives the "number" kind of card, which still has the call-back
        // button checked below.
        CardDialogActivity.showCard(info("Ann"), 7, 10, "B", "num_oth", false);
        idle(0);
        View card = floatViews().get(0);

        // Tapping OK records the acceptance in SdkPreferences and removes only the policy card, so
        // one window is left.
        floatViews().get(1).findViewById(R.id.ok_btn).performClick();
        assertTrue(SdkPreferences.getInstance().isSdkPolicyAccepted());
        assertEquals(1, floatViews().size());

        // The settings button adds a settings float as a second window above the caller card.
        card.findViewById(R.id.renrelix_btn_setting).performClick();
        idle(0);
        View setting = floatViews().get(1);
        View sdkSwitch = setting.findViewById(R.id.caller_func_status);
        // The switch shows the SDK state through isSelected rather than a checked state. It starts
        // selected because setUp left the SDK enabled, and one click both disables the SDK and
        // clears the selection.
        assertTrue(sdkSwitch.isSelected());
        sdkSwitch.performClick();
        assertFalse(SdkContext.isSdkEnabled());
        assertFalse(sdkSwitch.isSelected());
        // Back in the settings title removes only the settings float; the caller card stays.
        setting.findViewById(R.id.title_back).performClick();
        assertEquals(1, floatViews().size());

        Button callBack = (Button) card.findViewById(R.id.renrelix_btn);
        assertEquals(app.getString(R.string.du_caller_call_back), callBack.getText().toString());
        // The policy OK and the settings back were both dismissals less than 500 ms ago, so
        // without this wait the call-back dismissal would be dropped.
        waitOutDismissThrottle();
        // One click starts ACTION_CALL for the number and also dismisses the card, which
        // closeFloat then lets finish.
        callBack.performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + NUMBER, call.getData().toString());
        closeFloat();
        assertTrue(floatViews().isEmpty());
    }

    @Test
    public void policyLinkOpensPolicyWithoutAcceptingAndClosesCard() throws Exception {
        CardDialogActivity.showCard(info(null), 7, 3, "B", "num_sga", false);
        idle(0);
        waitOutDismissThrottle();
        // The policy link starts a chooser rather than a direct view intent. It does not accept
        // the policy, and the card still closes.
        floatViews().get(1).findViewById(R.id.policy_url).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The chooser carries the real ACTION_VIEW intent in EXTRA_INTENT, so the URL is checked
        // there.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().startsWith("http"));
        assertFalse(SdkPreferences.getInstance().isSdkPolicyAccepted());
        closeFloat();
        assertTrue(floatViews().isEmpty());
    }

    /** Categories 1-11 pick the float card class; told apart by their views and button. */
    @Test
    public void floatCardFollowsCategory() {
        // The policy is accepted first, so createFloatView is exercised as it runs once the policy
        // has been taken.
        SdkPreferences.getInstance().acceptSdkPolicy();
        // Index 0 is padding, so expected[category] lines up with categories 1 to 12. For example,
        // 6 and 7 give "call", 4 and 8 give "none", and 12 gives "add".
        String[] expected = {"", "report", "report", "add", "none", "tag", "call", "call", "none",
                "add", "number", "number", "add"};
        for (int category = 1; category <= 12; category++) {
            View view = ADFullCardFloatViewFactory.getInstance().createFloatView(info("Ann"), "num_sa",
                    7, "B", category, false, 0, 0, false);
            assertEquals("category " + category, expected[category], kindOf(view));
        }
    }

    @Test
    public void popupShowsCardFromExtrasAndClosesOnOutsideTouchOrBack() {
        CardDialogActivity touched = popup(3, "Ann", NUMBER);
        assertEquals("Ann", text(touched, R.id.du_caller_call_title));
        assertEquals(NUMBER, text(touched, R.id.du_caller_call_info_number));
        // A touch-down at y = 100000 lies far outside any card. The activity finishes with
        // closeReason 1, while a back press below gives closeReason 2.
        touched.getWindow().getDecorView().dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 100000, 0));
        assertTrue(touched.isFinishing());
        assertEquals(1, touched.closeReason);

        CardDialogActivity backed = popup(3, "Ann", NUMBER);
        backed.onBackPressed();
        assertTrue(backed.isFinishing());
        assertEquals(2, backed.closeReason);

        // Types 2 and 5 are never closed by a touch outside the card.
        CardDialogActivity tag = popup(5, null, NUMBER);
        tag.getWindow().getDecorView().dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 100000, 0));
        assertFalse(tag.isFinishing());
    }

    @Test
    public void popupWithoutSceneShowsCard() {
        Intent intent = popupIntent(3, "Ann", NUMBER);
        // Without the "scene" extra the activity still builds and shows the card from the other
        // extras.
        intent.removeExtra("scene");
        CardDialogActivity activity = Robolectric.buildActivity(CardDialogActivity.class, intent).setup().get();
        assertEquals("Ann", text(activity, R.id.du_caller_call_title));
    }

    @Test
    public void popupCardFollowsInfoType() {
        // Index 0 is padding so expected[type] lines up with types 1 to 12. For example, types 1
        // and 2 give SpamCallCard, and 10 and 11 give OnlyNumberCard.
        Class<?>[] expected = {null, SpamCallCard.class, SpamCallCard.class, CallInfoView.class,
                AdContactView.class, CallInfoTagCardView.class, CallRemindCard.class,
                CallRemindCard.class, AdContactView.class, CallInfoView.class, OnlyNumberCard.class,
                OnlyNumberCard.class, CallInfoView.class};
        for (int type = 1; type <= 12; type++) {
            CardDialogActivity activity = popup(type, "Ann", NUMBER);
            assertEquals("type " + type, expected[type], activity.cardView.contentCard.getClass());
            // A non-null parent shows that the content card's root was attached to the activity's
            // view tree, not just created.
            assertNotNull(activity.cardView.contentCard.getRootView().getParent());
        }
    }

    /** One report per number, shared by every card; close still works after it. */
    @Test
    public void reportIsTakenOncePerNumber() {
        CardDialogActivity tagCard = popup(5, null, NUMBER);
        // The first report for a number shows the thanks toast and stores true in SdkPreferences
        // under the number itself.
        tagCard.findViewById(R.id.du_caller_tag_spam).performClick();
        assertEquals(app.getString(R.string.du_caller_thanks), ShadowToast.getTextOfLatestToast());
        assertTrue(SdkPreferences.getInstance().getBoolean(NUMBER, false));
        // A second report from the same card, even with another tag, gives the already-reported
        // toast instead of thanks.
        tagCard.findViewById(R.id.du_caller_tag_others).performClick();
        assertEquals(app.getString(R.string.du_caller_report_second), ShadowToast.getTextOfLatestToast());
        tagCard.findViewById(R.id.du_caller_call_info_close).performClick();
        assertTrue(tagCard.isFinishing());

        // A spam card for the same number, with missed set to false, still sees the stored report:
        // not-spam gives the already-reported toast.
        Intent intent = popupIntent(2, null, NUMBER).putExtra("missed", false);
        CardDialogActivity spamCard = Robolectric.buildActivity(CardDialogActivity.class, intent).setup().get();
        spamCard.findViewById(R.id.du_caller_btn_notspam).performClick();
        assertEquals(app.getString(R.string.du_caller_report_second), ShadowToast.getTextOfLatestToast());

        // A different number has no stored report, so its first tag gets the thanks toast again.
        popup(5, null, "5550111").findViewById(R.id.du_caller_tag_scam).performClick();
        assertEquals(app.getString(R.string.du_caller_thanks), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsSwitchShowsAndSetsSdkStateAndHomeGoesBack() {
        // The SDK is disabled first so that the switch starts unchecked and a single click can
        // prove it turns the SDK back on.
        SdkContext.disableSdk();
        CallerSettingsActivity activity = Robolectric.buildActivity(CallerSettingsActivity.class).setup().get();
        SwitchCompat sdkSwitch = (SwitchCompat) activity.findViewById(R.id.caller_func_status);
        assertFalse(sdkSwitch.isChecked());
        sdkSwitch.performClick();
        assertTrue(SdkContext.isSdkEnabled());

        ActionBar actionBar = activity.getSupportActionBar();
        // The home-as-up bit must be set in the display options; clicking android.R.id.home then
        // finishes the activity.
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    private PhoneNumberInfo info(String name) {
        PhoneNumberInfo info = new PhoneNumberInfo();
        info.number = NUMBER;
        info.name = name;
        info.carrier = "Net";
        info.location = "Town";
        return info;
    }

    private Intent popupIntent(int type, String name, String number) {
        PhoneNumberInfo info = info(name);
        info.number = number;
        // Each popup intent carries the info under "call_info", the card type under "info_type",
        // scene num_sa, missed true and the current time as startTime.
        return new Intent(app, CardDialogActivity.class).putExtra("call_info", info)
                .putExtra("info_type", type).putExtra("scene", "num_sa").putExtra("missed", true)
                .putExtra("startTime", System.currentTimeMillis());
    }

    private CardDialogActivity popup(int type, String name, String number) {
        // setup() takes the activity through create, start and resume, so its views exist when the
        // test reads them.
        return Robolectric.buildActivity(CardDialogActivity.class, popupIntent(type, name, number))
                .setup().get();
    }

    private static String text(CardDialogActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** What tells the float card classes apart: their layout, else their action button. */
    private String kindOf(View view) {
        // The checks run in order and the first match wins: spam-report button, then tag buttons,
        // then a name view. After these, the shared button decides: hidden gives "none", the call
        // text gives "call", and any other text gives "add".
        if (view.findViewById(R.id.renrelix_btn_spam) != null) {
            return "report";
        } else if (view.findViewById(R.id.renrelix_tag_spam) != null) {
            return "tag";
        } else if (view.findViewById(R.id.renrelix_name) != null) {
            return "number";
        }
        Button button = (Button) view.findViewById(R.id.renrelix_btn);
        if (button.getVisibility() != View.VISIBLE) {
            return "none";
        }
        return button.getText().toString().equals(app.getString(R.string.du_caller_call)) ? "call" : "add";
    }

    private List<View> floatViews() {
        // The shadow window manager keeps every view added as a window, in the order it was added.
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    private static void pressBack(View view) {
        // Only ACTION_DOWN is sent; no ACTION_UP follows.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static void idle(long millis) {
        // idleFor moves the main looper clock forward by millis and runs every task that falls due
        // up to that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the 200 ms fade of a dismissal run to its end. */
    private static void closeFloat() {
        // The first idle runs the dismissal that is due now. The second moves 300 ms on, past the
        // 200 ms fade, so the window is removed.
        idle(0);
        idle(300);
    }

    /** BaseFloatWindow drops a dismissal within 500 ms of the last one (ContactHelper.isThrottled). */
    private static void waitOutDismissThrottle() throws InterruptedException {
        // This is a real sleep, not a looper idle. 510 ms clears the 500 ms window with 10 ms to
        // spare.
        Thread.sleep(510);
    }
}
