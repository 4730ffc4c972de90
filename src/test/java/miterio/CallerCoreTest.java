/*
 * Robolectric tests that run the caller core end to end against a CallerServer started locally.
 * The JVM proxy properties set in setUp and cleared in tearDown send every HTTP and HTTPS request
 * of the process to that server. setUp also resets state that singletons carry between tests,
 * re-runs SdkContext.init, waits for the server's config and dismisses any card left open. Phone
 * events go to the receiver and then, by hand, to the service's onStartCommand, because
 * Robolectric only records started services. Cards are read from the float-window factory by
 * reflection and dismissed by takeCard.
 */
package miterio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.os.PersistableBundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.renrelix.fsdk.ad.ADFillReceiver;
import com.renrelix.fsdk.ad.ui.ADFullCardFloatViewFactory;
import com.renrelix.fsdk.callmonitor.component.CallMonitorReceiver;
import com.renrelix.fsdk.callmonitor.model.CallMessage;
import com.renrelix.fsdk.callmonitor.model.PhoneNumberInfo;
import com.xxoxx.play.flashlight.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import callerserver.CallerServer;

/**
 * The caller core against the stand-in number/config server, reached
 * through the JVM's HTTP proxy setting: start, call monitoring, number lookup up to the float
 * card, server config and canShowAd, ad fill scheduling, priority between apps; then the rules.
 */
@RunWith(RobolectricTestRunner.class)
public class CallerCoreTest {

    /**
     * The config passed to init. Its renrelix entry gives the caller pid 1001 and its placement,
     * and the native entry maps pid 2002 to its own placement, as the init test checks.
     */
    private static final String CONFIG = "{\"renrelix\":[{\"pid\":\"1001\",\"fbids\":[\"flashlight-caller\"]}],"
            + "\"native\":[{\"pid\":\"2002\",\"fbids\":[\"native-fb\"]}]}";
    // Numbers in the stand-in's numbers.json; BOB is also a phone contact here.
    private static final String SCAM = "+12025550143";
    private static final String PIZZA = "+14155550100";
    private static final String BOB = "+15125550166";
    private static final String SUSPECT = "+16465550111";
    private static final String UNKNOWN = "+15005550199";

    private Application app;
    /**
     * Started fresh in each setUp and stopped in tearDown, so no test sees another test's server.
     */
    private CallerServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both permissions are granted up front, so any permission check for the float card or for
        // contact lookups passes.
        shadowOf(app).grantPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.READ_CONTACTS);
        // Registers the Contacts class below under the contacts authority, so ContactsContract
        // queries resolve to its single contact.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // No Play services here: the Facebook SDK's advertising-id lookup finds nothing to bind.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        for (int i = 0; i < 3; i++) { // a bind by a Facebook thread of an earlier test, made before
            try {
                // idle(0) runs the queued tasks. A stray task's NullPointerException escapes here
                // and the loop tries again, at most three times.
                idle(0);
                break;
            } catch (NullPointerException strayBind) {
                // its null binder fails inside the SDK
            }
        }
        // Marks a connected Wi-Fi network as active, so connectivity checks see the device online
        // at the start of every test.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Port 0 goes in; the port actually bound is read back with getPort and used in the proxy
        // settings.
        server = new CallerServer(0).start();
        // The standard http.proxyHost and http.proxyPort properties make HttpURLConnection send
        // plain HTTP requests to the server, whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // The Facebook SDK's https calls end at the stand-in too (it refuses CONNECT).
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        // Singletons outlive a test: the dispatcher would gain one more listener per service, and
        // the job scheduler would stay the one of an earlier test's application.
        ((List<?>) ReflectionHelpers.getField(CallEventDispatcher.getInstance(), "listeners")).clear();
        ReflectionHelpers.setField(AdJobScheduler.getInstance(), "jobScheduler", null);
        // The contact flag is static and cardCategories sets it to true; resetting it keeps the
        // next test from treating a number as a contact.
        CallMessage.setContact(false);
        SdkContext.init(app, CONFIG);
        // Blocks for up to 15 s while idling the looper. Afterwards isAdShowConfig holds, so every
        // test starts from the server's config.
        await(() -> SdkPreferences.getInstance().isAdShowConfig()); // the server's config, fetched by init
        SdkPreferences.getInstance().acceptSdkPolicy();
        // Dismisses any card still open from an earlier test, so awaitCard only sees a card this
        // test produced.
        takeCard();
    }

    @After
    public void tearDown() {
        // Stopping the server and clearing all four proxy properties keeps later tests from
        // routing through a closed port.
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    @Test
    public void initStartsMonitorStoresSlotsAndSchedulesJobs() throws Exception {
        // The cached scheduler, the saved config and the started-service list are all cleared, so
        // each check below can only be met by this init call.
        ReflectionHelpers.setField(AdJobScheduler.getInstance(), "jobScheduler", null);
        SdkPreferences.getInstance().saveAdConfig(false, 0, false, false);
        shadowOf(app).clearStartedServices();
        SdkContext.init(app, CONFIG);

        assertSame(app, SdkContext.getAppContext());
        assertEquals(1001, SdkContext.getPid());
        // init is expected to start the monitor service; startedService finds that intent among
        // the starts Robolectric recorded.
        assertNotNull(startedService(CallMonitorService.class));
        assertEquals("flashlight-caller", SdkConfigInitializer.getPlacementId(1001));
        assertEquals("native-fb", SdkConfigInitializer.getPlacementId(2002));
        // Job 1 is the config job: extra update 17 and a minimum latency of six hours, 6 × 3600 =
        // 21,600 s, within 2 s.
        JobInfo config = app.getSystemService(JobScheduler.class).getPendingJob(1);
        assertEquals(17, config.getExtras().getInt("update"));
        assertEquals(6 * 3600, config.getMinLatencyMillis() / 1000, 2);
        // The config fetch went to the (stand-in) server.
        await(() -> SdkPreferences.getInstance().isAdShowConfig());

        try {
            // A pid of 0 is expected to be rejected with a RuntimeException whose message is "pid
            // < 0".
            SdkContext.init(app, "{\"renrelix\":[{\"pid\":0}]}");
            throw new AssertionError("pid 0 accepted");
        } catch (RuntimeException expected) {
            assertEquals("pid < 0", expected.getMessage());
        }
    }

    /** Job 2: duplicate broadcasts are dropped, a contact's answered call ends with its card. */
    @Test
    public void monitoredContactCallEndsWithContactCard() throws Exception {
        CallMonitorService service = Robolectric.buildService(CallMonitorService.class).create().get();
        // The first ringing for a number reaches the service. The same ringing again is dropped at
        // the receiver, while off-hook and idle still get through.
        assertTrue(phoneState(service, TelephonyManager.EXTRA_STATE_RINGING, BOB));
        assertFalse(phoneState(service, TelephonyManager.EXTRA_STATE_RINGING, BOB));
        assertTrue(phoneState(service, TelephonyManager.EXTRA_STATE_OFFHOOK, BOB));
        assertTrue(phoneState(service, TelephonyManager.EXTRA_STATE_IDLE, BOB));

        // Category 4 is a contact's answered call. The name comes from the Contacts provider
        // below, and after the call the state holder is back at mode 1.
        CallCardView card = awaitCard();
        assertEquals(4, card.infoType);
        assertEquals("Bob", card.callInfo.name);
        assertEquals(BOB, card.callInfo.number);
        assertEquals(1, StateHolder.INSTANCE.getMode());

        // Only the ringing came twice: the number's next call still gets through whole.
        assertTrue(phoneState(service, TelephonyManager.EXTRA_STATE_RINGING, BOB));
        assertTrue(phoneState(service, TelephonyManager.EXTRA_STATE_OFFHOOK, BOB));
        assertTrue(phoneState(service, TelephonyManager.EXTRA_STATE_IDLE, BOB));
        assertEquals("Bob", awaitCard().callInfo.name);
    }

    /** Job 3: a missed call is looked up on the server, which tags it: the missed-scam card. */
    @Test
    public void missedCallIsLookedUpAndShowsServerTag() throws Exception {
        CallMonitorService service = Robolectric.buildService(CallMonitorService.class).create().get();
        phoneState(service, TelephonyManager.EXTRA_STATE_RINGING, SCAM);
        phoneState(service, TelephonyManager.EXTRA_STATE_IDLE, SCAM);

        // Category 1 carries the tag, tag type and location the server sends for this number, and
        // the formatted number equals the number passed in.
        CallCardView card = awaitCard();
        assertEquals(1, card.infoType);
        assertEquals("Scam", card.callInfo.tag);
        assertEquals(13, card.callInfo.tagType);
        assertEquals("Washington, DC", card.callInfo.location);
        assertEquals(SCAM, card.callInfo.formattedNumber);
    }

    /** Job 7 and the canShowAd window: switch, 24 hours from the window start, count. */
    @Test
    public void serverConfigDrivesCanShowAd() throws Exception {
        SdkPreferences prefs = SdkPreferences.getInstance();
        // Saving a config with the switch off makes canShowAd false until the server's config is
        // fetched again.
        prefs.saveAdConfig(false, 0, false, false);
        assertFalse(prefs.canShowAd());
        NumberQueryApi.fetchServiceConfig();
        await(prefs::isAdShowConfig);

        assertTrue(prefs.canShowAd()); // opens a window at today's 00:00
        // Nineteen shows leave canShowAd true; one more ends it.
        for (int i = 0; i < 19; i++) {
            prefs.incrementShowNum("show_num");
        }
        assertTrue(prefs.canShowAd());
        prefs.incrementShowNum("show_num");
        assertFalse(prefs.canShowAd()); // adCount 20 reached
        // Sets init_time to 24 h and 1 s ago, 86,400,000 + 1,000 ms, just past the window's end.
        app.getSharedPreferences("renreLix_sdk", Context.MODE_PRIVATE).edit()
                .putLong("init_time", System.currentTimeMillis() - 86400000L - 1000).commit();
        assertTrue(prefs.canShowAd()); // a new window, count back to 0
        // Disabling the SDK makes canShowAd false even inside an open window that still has room.
        SdkContext.disableSdk();
        assertFalse(prefs.canShowAd());
    }

    /** Job 8: the six-hour config job, and an alarm fill handing over to the next slot. */
    @Test
    public void fillAlarmGoesThroughReceiverAndServiceToNextSlot() {
        // The receiver only starts AdFillService. Robolectric records that start, so the test
        // builds the service and runs onStartCommand with the same intent.
        new ADFillReceiver().onReceive(app, new Intent(app, ADFillReceiver.class)
                .putExtra("update", 16).putExtra("task", 12));
        Intent started = startedService(AdFillService.class);
        assertNotNull(started);
        AdFillService service = Robolectric.buildService(AdFillService.class, started).create().get();
        service.onStartCommand(started, 0, 1);

        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // A fill at the 12 slot hands over to the 19 slot. It is scheduled as job 2, keeps the
        // update 16 extra and names the shown job service class.
        JobInfo fill = scheduler.getPendingJob(2);
        assertEquals(16, fill.getExtras().getInt("update"));
        assertEquals(19, fill.getExtras().getInt("task"));
        assertEquals("miterio.rq", fill.getService().getClassName());

        // An intent that carries only update 17 reschedules job 1, the six-hour config job.
        service.onStartCommand(new Intent(app, AdFillService.class).putExtra("update", 17), 0, 2);
        JobInfo config = scheduler.getPendingJob(1);
        assertEquals(17, config.getExtras().getInt("update"));
        assertEquals(6 * 3600, config.getMinLatencyMillis() / 1000, 2);
    }

    /** Before Android 5 fills and config updates are two alarms, each cancelling only its own. */
    @Test
    public void olderSystemsKeepFillAndConfigAlarmsApart() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field. Setting it to 19 (Android 4.4) sends the service down its
        // alarm path, and the finally block restores the real level for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            AdFillService service = Robolectric.buildService(AdFillService.class).create().get();
            // Three starts: a fill at slot 12, a fill at slot 19, then a config update. Only
            // alarms aimed at ADFillReceiver are collected, as update:task strings, and a missing
            // task reads as 0.
            service.onStartCommand(new Intent().putExtra("update", 16).putExtra("task", 12), 0, 1);
            service.onStartCommand(new Intent().putExtra("update", 16).putExtra("task", 19), 0, 2);
            service.onStartCommand(new Intent().putExtra("update", 17), 0, 3);
            Set<String> alarms = new HashSet<>();
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
                Intent intent = shadowOf(alarm.operation).getSavedIntent();
                if (intent.getComponent().getClassName().equals(ADFillReceiver.class.getName())) {
                    alarms.add(intent.getIntExtra("update", 0) + ":" + intent.getIntExtra("task", 0));
                }
            }
            // The slot-19 fill replaced the slot-12 alarm and now points at slot 10, and the
            // config alarm stands beside it, so the set is exactly "16:10" and "17:0".
            assertEquals(new HashSet<>(Arrays.asList("16:10", "17:0")), alarms);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** The fill job on Android 5+ runs its fill off the main thread and still hands over to 19:00. */
    @Test
    public void fillJobHandsOverToNextSlot() throws Exception {
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // Job 2 is cancelled first, so the await below only passes once the job itself schedules
        // the next fill.
        scheduler.cancel(2);
        PersistableBundle extras = new PersistableBundle();
        extras.putInt("update", 16);
        extras.putInt("task", 12);
        // JobParameters is built directly with job id 2 and the fill extras; the other arguments
        // are left null, 0 or false.
        Robolectric.buildService(rq.class).create().get().onStartJob(new JobParameters(
                null, null, 2, extras, null, null, 0, false, false, false, null, null, null));
        // The fill runs off the main thread, so the test polls until job 2 is pending again.
        await(() -> scheduler.getPendingJob(2) != null);
        assertEquals(19, scheduler.getPendingJob(2).getExtras().getInt("task"));
    }

    /** A start at 20:30 schedules the fill for tomorrow's 10 o'clock slot. */
    @Test
    public void eveningStartSchedulesTomorrowsFill() {
        TimeZone zone = TimeZone.getDefault();
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Minutes to add to UTC so that local time reads 20:30. For UTC 14:10: (20 - 14 + 24) % 24
        // = 6, and 6 × 60 + 30 - 10 = 380 minutes, so 14:10 + 6:20 = 20:30. The result lies
        // between -29 and 1,410.
        int offset = (20 - utc.get(Calendar.HOUR_OF_DAY) + 24) % 24 * 60 + 30 - utc.get(Calendar.MINUTE);
        try {
            // SimpleTimeZone takes its raw offset in milliseconds, hence the factor of 60,000. The
            // default zone is restored in finally.
            TimeZone.setDefault(new SimpleTimeZone(offset * 60000, "evening"));
            JobScheduler scheduler = app.getSystemService(JobScheduler.class);
            // All jobs and the cached scheduler are cleared, so this init schedules job 2 from
            // scratch.
            scheduler.cancelAll();
            ReflectionHelpers.setField(AdJobScheduler.getInstance(), "jobScheduler", null);
            SdkContext.init(app, CONFIG);
            JobInfo fill = scheduler.getPendingJob(2);
            assertEquals(10, fill.getExtras().getInt("task"));
            // From 20:30 the 10 o'clock slot falls tomorrow: 3.5 h to midnight plus 10 h is 13.5
            // h, or 48,600 s, within 60 s.
            assertEquals(13.5 * 3600, fill.getMinLatencyMillis() / 1000, 60);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Listener-first calls: the phone's listener gives OFFHOOK and IDLE without a number. */
    @Test
    public void listenerFirstCallsEndWithTheirCards() throws Exception {
        CallMonitorService service = Robolectric.buildService(CallMonitorService.class).create().get();
        ShadowTelephonyManager phone = shadowOf(service.getSystemService(TelephonyManager.class));
        // setCallState drives the phone listener the service registered, so that listener sees
        // ringing with the number but idle without one; the broadcasts still carry the number.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, UNKNOWN);
        phoneState(service, TelephonyManager.EXTRA_STATE_RINGING, UNKNOWN);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        phoneState(service, TelephonyManager.EXTRA_STATE_IDLE, UNKNOWN);
        assertEquals(7, awaitCard().infoType); // missed, not identified

        // The outgoing-call broadcast starts the service with the dialled number, and the test
        // passes that intent to onStartCommand by hand.
        new CallMonitorReceiver().onReceive(app, new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
                .putExtra(Intent.EXTRA_PHONE_NUMBER, PIZZA));
        service.onStartCommand(startedService(CallMonitorService.class), 0, 1);
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        phoneState(service, TelephonyManager.EXTRA_STATE_OFFHOOK, PIZZA);
        // Mode 6 is an outgoing call that went off-hook. Waiting for it keeps the idle below from
        // arriving first.
        await(() -> StateHolder.INSTANCE.getMode() == 6);
        Thread.sleep(5);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        phoneState(service, TelephonyManager.EXTRA_STATE_IDLE, PIZZA);
        CallCardView card = awaitCard();
        // The outgoing call to a non-contact ends with the name the server gives for the number.
        assertEquals("Golden Gate Pizza", card.callInfo.name);
    }

    /** The phone keeps one listener of the service: a destroyed service takes its own away. */
    @Test
    public void recreatedServiceListensOnce() {
        // One service is created and destroyed before a second is created. Robolectric's telephony
        // shadow must then hold a single registration, which requires destroy to unregister the
        // first listener.
        Robolectric.buildService(CallMonitorService.class).create().destroy();
        Robolectric.buildService(CallMonitorService.class).create();
        Map<?, ?> listeners = ReflectionHelpers.getField(
                shadowOf(app.getSystemService(TelephonyManager.class)), "phoneStateRegistrations");
        assertEquals(1, listeners.size());
    }

    /** The caller cards' ad areas: Facebook's load fails here, so both end hidden and empty. */
    @Test
    public void cardAdAreasEndHiddenAndEmpty() throws Exception {
        // The card stays open (take is false) so the factory's ad card can be read. The popup gets
        // info with adFlag 1, ad type "A" and scene "num_sa".
        incoming(UNKNOWN, true, false);
        idle(0);
        CallCardView half = ReflectionHelpers.getField(ADFullCardFloatViewFactory.getInstance(), "mAdCard");
        PhoneNumberInfo info = new PhoneNumberInfo();
        info.adFlag = 1;
        CardDialogActivity popup = Robolectric.buildActivity(CardDialogActivity.class, new Intent(app,
                CardDialogActivity.class).putExtra("call_info", info).putExtra("ad_type", "A")
                .putExtra("scene", "num_sa")).setup().get();
        // For both ad cards the root view is the ad area. The test waits until the failed load has
        // emptied it, then expects it gone.
        for (CallCardView ad : new CallCardView[]{half, popup.cardView.adCard}) {
            ViewGroup area = (ViewGroup) ad.getRootView();
            await(() -> area.getChildCount() == 0);
            assertEquals(View.GONE, area.getVisibility());
        }
        // Dismisses the half card left open at the start.
        takeCard();
    }

    /** Job 9: a higher priority from another app makes this one give up; a lower one doesn't. */
    @Test
    public void higherRemotePriorityMakesThisAppGiveUp() throws Exception {
        Robolectric.buildService(CallMonitorService.class).create();
        // No local priority is higher than Integer.MAX_VALUE, so waitForResult must return true; a
        // remote 0 must not make this app give up.
        assertTrue(waitWithRemotePriority(Integer.MAX_VALUE));
        assertFalse(waitWithRemotePriority(0));
    }

    /** The state machine: ringing, off-hook, outgoing, idle; repeats and stray states ignored. */
    @Test
    public void callStateMachine() throws Exception {
        // The handler is fed through handle, one message at a time, so each mode change can be
        // checked right after its message.
        CallStateHandler handler = new CallStateHandler(
                Robolectric.buildService(CallMonitorService.class).get());
        // Idle and off-hook with no call in progress leave the mode at 1.
        handle(handler, new CallMessage(TelephonyManager.CALL_STATE_IDLE, "", false));
        assertEquals(1, StateHolder.INSTANCE.getMode());
        handle(handler, new CallMessage(TelephonyManager.CALL_STATE_OFFHOOK, "", false));
        assertEquals(1, StateHolder.INSTANCE.getMode());

        // Ringing from a number not in the contacts gives mode 3 without the contact flag.
        // Off-hook then gives mode 2, and idle returns to 1 with category 5.
        handle(handler, new CallMessage(TelephonyManager.EXTRA_STATE_RINGING, UNKNOWN));
        assertEquals(3, StateHolder.INSTANCE.getMode());
        assertFalse(CallMessage.isContact());
        handle(handler, new CallMessage(TelephonyManager.EXTRA_STATE_OFFHOOK, null));
        assertEquals(2, StateHolder.INSTANCE.getMode());
        handle(handler, new CallMessage(TelephonyManager.EXTRA_STATE_IDLE, UNKNOWN));
        assertEquals(1, StateHolder.INSTANCE.getMode());
        assertEquals(5, takeCard().infoType); // answered, not identified

        // The outgoing message (3, number, true) gives mode 4 and looks the number up in the
        // Contacts provider, which sets the contact flag and name.
        handle(handler, new CallMessage(3, BOB, true));
        assertEquals(4, StateHolder.INSTANCE.getMode());
        assertTrue(CallMessage.isContact());
        assertEquals("Bob", CallMessage.getContactName());
        handle(handler, new CallMessage(3, BOB, true)); // repeated
        handle(handler, new CallMessage(TelephonyManager.CALL_STATE_OFFHOOK, BOB, false));
        // Off-hook after the outgoing message gives mode 6; idle then returns to 1 with category
        // 8.
        assertEquals(6, StateHolder.INSTANCE.getMode());
        Thread.sleep(5);
        handle(handler, new CallMessage(TelephonyManager.CALL_STATE_IDLE, BOB, false));
        assertEquals(1, StateHolder.INSTANCE.getMode());
        CallCardView card = takeCard();
        assertEquals(8, card.infoType); // outgoing to a contact
        assertEquals("Bob", card.callInfo.name);

        // Once the SDK is disabled, even an outgoing message leaves the mode at 1.
        SdkContext.disableSdk();
        handle(handler, new CallMessage(3, PIZZA, true));
        assertEquals(1, StateHolder.INSTANCE.getMode());
    }

    /** Categories 1-11 as the handlers pick them from the server's answer or its failure. */
    @Test
    public void cardCategories() throws Exception {
        // The second argument of incoming says whether the call was missed. A scam number gives 1
        // missed and 2 answered, a named number 6 missed and 3 answered, an unknown number 7
        // missed and 5 answered.
        assertEquals(1, incoming(SCAM, true).infoType);
        assertEquals(2, incoming(SCAM, false).infoType);
        assertEquals(3, incoming(PIZZA, false).infoType);
        assertEquals(6, incoming(PIZZA, true).infoType);
        assertEquals(5, incoming(UNKNOWN, false).infoType);
        assertEquals(7, incoming(UNKNOWN, true).infoType);
        assertNull(incoming(SUSPECT, false)); // suspected spam, answered: no card
        assertEquals(1, incoming(SUSPECT, true).infoType);
        // The contact flag and name are set directly, because this path calls the query chain
        // itself rather than the state handler.
        CallMessage.setContact(true);
        CallMessage.setContactName("Bob");
        assertEquals(4, incoming(BOB, false).infoType);
        assertEquals(7, incoming(BOB, true).infoType);
        // Outgoing calls give 8 to a contact and 9 to a stranger whose name the server knows.
        assertEquals(8, outgoing(BOB).infoType);
        CallMessage.setContact(false);
        CallCardView stranger = outgoing(PIZZA);
        assertEquals(9, stranger.infoType);
        assertEquals("Golden Gate Pizza", stranger.callInfo.name);

        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("en", "ZZ")); // the server can't format a number there
            // A number the server cannot format in that region gives category 10.
            assertEquals(10, incoming("5550123", false).infoType);
        } finally {
            Locale.setDefault(locale);
        }
        // With the server stopped, every lookup fails, giving category 11 for incoming and
        // outgoing calls alike.
        server.stop();
        assertEquals(11, incoming(UNKNOWN, false).infoType);
        assertEquals(11, outgoing(UNKNOWN).infoType);
    }

    /** A number reported from its card is reported once; its answered calls show no card again. */
    @Test
    public void reportedNumberIsTaggedOnServerAndNotAskedAgain() throws Exception {
        incoming(UNKNOWN, false, false);
        idle(0);
        // The primary view is the card on screen. Clicking its spam tag stores the number as
        // reported in SdkPreferences, keyed by the number itself, and sends the report.
        View card = ADFullCardFloatViewFactory.getInstance().getPrimaryView();
        card.findViewById(R.id.renrelix_tag_spam).performClick();
        assertTrue(SdkPreferences.getInstance().getBoolean(UNKNOWN, false));
        // The report reaches the server, which from then on answers for the number with the tag
        // "Spam".
        await(() -> "Spam".equals(NumberQueryApi.queryNumber(UNKNOWN).tag));
        takeCard();

        // After that, an answered call from the number shows no card, and a missed one shows
        // category 1 with tag type 14.
        assertNull(incoming(UNKNOWN, false));
        CallCardView missed = incoming(UNKNOWN, true);
        assertEquals(1, missed.infoType);
        assertEquals(14, missed.callInfo.tagType);
    }

    // --- helpers ---

    /** Sends a PHONE_STATE broadcast to the receiver; true when it reached the service. */
    private boolean phoneState(CallMonitorService service, String state, String number) {
        // Clearing first means the check below only sees a start caused by this broadcast.
        shadowOf(app).clearStartedServices();
        new CallMonitorReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Null when the receiver dropped the event, as it does for a repeated ringing.
        Intent started = startedService(CallMonitorService.class);
        if (started != null) {
            service.onStartCommand(started, 0, 1);
        }
        return started != null;
    }

    /**
     * Drains Robolectric's queue of started services until an intent for the given class turns up.
     * Intents for other classes are consumed on the way, and null means none was left.
     */
    private Intent startedService(Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private static void handle(CallStateHandler handler, CallMessage message) {
        // Calls handleMessage directly, so the message is handled at once, without the looper.
        Message msg = Message.obtain();
        msg.obj = message;
        handler.handleMessage(msg);
    }

    private CallCardView incoming(String number, boolean missed) throws Exception {
        return incoming(number, missed, true);
    }

    private CallCardView incoming(String number, boolean missed, boolean take) throws Exception {
        // Runs the number through a newly built query chain. With take false the card stays on
        // screen for the caller to inspect.
        PhoneQueryHandler.dispatch(number, missed, PhoneQueryHandler.buildChain());
        return take ? takeCard() : null;
    }

    private CallCardView outgoing(String number) throws Exception {
        // Builds the end of an outgoing call as CallMessage(3, number, true) and hands it straight
        // to the end listener.
        new CallEndQueryListener().onOutgoingMissEnd(new CallMessage(3, number, true));
        return takeCard();
    }

    private boolean waitWithRemotePriority(int priority) throws Exception {
        // waitForResult blocks, so it runs on its own thread. Broadcasts are cleared first so the
        // await sees the one waitForResult sends; only then does the reply with the remote
        // priority go out.
        FutureTask<Boolean> wait = new FutureTask<>(() -> RemotePriorityController.getInstance().waitForResult());
        shadowOf(app).clearBroadcastIntents();
        new Thread(wait).start();
        await(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        app.sendBroadcast(new Intent("android.intent.action.sync.caller_state").putExtra("priority", priority));
        await(wait::isDone);
        // The task is already done, so get returns at once.
        return wait.get(0, TimeUnit.SECONDS);
    }

    /** The card the float window shows (then dismissed), or null. */
    private CallCardView takeCard() throws Exception {
        // Runs the tasks due now, so a card posted by a lookup is on screen before it is read.
        idle(0);
        ADFullCardFloatViewFactory factory = ADFullCardFloatViewFactory.getInstance();
        if (factory.getPrimaryView() == null) {
            return null;
        }
        // The card object comes from the factory's private mFloatCard field.
        CallCardView card = ReflectionHelpers.getField(factory, "mFloatCard");
        Thread.sleep(510); // dismissals within 500 ms of the last are dropped
        factory.dismissCard(1);
        // Advances the looper clock by 300 ms, so the delayed parts of the dismissal run before
        // the next card.
        idle(300);
        return card;
    }

    private CallCardView awaitCard() throws Exception {
        // Waits for a card to appear, then reads and dismisses it.
        await(() -> ADFullCardFloatViewFactory.getInstance().getPrimaryView() != null);
        return takeCard();
    }

    private interface Condition {
        boolean holds() throws Exception;
    }

    /** Polls for up to 15 s, running the main looper meanwhile. */
    private static void await(Condition condition) throws Exception {
        // The deadline is 15,000 ms from now. Each round runs the main-looper tasks that are due
        // and sleeps 20 ms, so a condition fed by a background thread or a posted task can come
        // true.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle(0);
            Thread.sleep(20);
        }
    }

    private static void idle(long millis) {
        // idleFor moves the paused main looper's clock forward by the given time and runs every
        // task due by then; 0 runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The phone's contacts: one contact, Bob, at BOB. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Queries are told apart by their URI path.
            String path = uri.getPath();
            // A phone lookup returns one row with _id 1 only when the number matches BOB under
            // PhoneNumberUtils.compare, which allows for formatting differences; any other number
            // gets an empty cursor.
            if (path.startsWith("/phone_lookup")) {
                MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
                if (PhoneNumberUtils.compare(uri.getLastPathSegment(), BOB)) {
                    cursor.addRow(new Object[]{"1"});
                }
                return cursor;
            } else if (path.startsWith("/data/phones")) {
                // The row holds three values, so the caller's projection must have exactly three
                // columns, or MatrixCursor.addRow throws.
                MatrixCursor cursor = new MatrixCursor(projection);
                cursor.addRow(new Object[]{"1", BOB, 3});
                return cursor;
            }
            // Any other query is the name query: the contact's display name when the first
            // selection argument is "1", otherwise an empty cursor.
            MatrixCursor cursor = new MatrixCursor(new String[]{"display_name"});
            if (args != null && "1".equals(args[0])) {
                cursor.addRow(new Object[]{"Bob"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The provider is read-only: insert, delete and update change nothing and report
            // nothing done.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
