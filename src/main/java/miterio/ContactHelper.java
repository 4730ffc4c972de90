/*
 * Static helpers for a caller display. They map numeric type codes to drawable and string
 * resources, look numbers up in the device contacts, test and wait for network access, throttle
 * repeated clicks, open the system screen for adding a contact and report behavior events. Contact
 * queries and waiting run on the calling thread. runInBackground and reportBehavior hand work to
 * one shared pool of four threads. The two SparseIntArray tables are filled once in the static
 * block and only read afterwards.
 */
package miterio;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.renrelix.fsdk.callmonitor.model.PhoneNumberInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactHelper {

    /**
     * Column order matters: isContactExists reads the number by index 1.
     */
    public static final String[] contactProjection = { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.TIMES_CONTACTED};

    /**
     * Tasks are submitted with execute, so each starts as soon as a thread is free, with no delay.
     */
    private static ExecutorService executor = Executors.newScheduledThreadPool(4);

    private static SparseIntArray iconMap = new SparseIntArray();
    private static SparseIntArray tagMap;

    static {
        // Both tables are keyed by the same type codes; a code missing from a table reads as 0
        // from SparseIntArray.get.
        iconMap.put(404, AppResources.DrawableRes.dc_icon_unknow);

        iconMap.put(1, AppResources.DrawableRes.dc_icon_telemarketing);
        iconMap.put(4, AppResources.DrawableRes.dc_icon_express);
        iconMap.put(5, AppResources.DrawableRes.dc_icon_taxi);
        iconMap.put(9, AppResources.DrawableRes.dc_icon_insurance);
        iconMap.put(13, AppResources.DrawableRes.dc_icon_scam);

        iconMap.put(2, AppResources.DrawableRes.dc_icon_cafe);
        iconMap.put(10, AppResources.DrawableRes.dc_icon_education);
        iconMap.put(11, AppResources.DrawableRes.dc_icon_game);
        iconMap.put(6, AppResources.DrawableRes.dc_icon_health);
        iconMap.put(3, AppResources.DrawableRes.dc_icon_hotel);
        iconMap.put(8, AppResources.DrawableRes.dc_icon_services);
        iconMap.put(12, AppResources.DrawableRes.dc_icon_shopping);
        iconMap.put(14, AppResources.DrawableRes.dc_icon_spam);
        iconMap.put(15, AppResources.DrawableRes.dc_icon_unknow);
        iconMap.put(7, AppResources.DrawableRes.dc_icon_travel);

        tagMap = new SparseIntArray();

        tagMap.put(1, AppResources.StringRes.du_caller_tag_services);
        tagMap.put(4, AppResources.StringRes.du_caller_tag_express);
        tagMap.put(5, AppResources.StringRes.du_caller_tag_transportation);
        tagMap.put(9, AppResources.StringRes.du_caller_tag_finance_insurance);
        tagMap.put(13, AppResources.StringRes.du_caller_tag_scam);

        tagMap.put(2, AppResources.StringRes.du_caller_tag_restaurant);
        tagMap.put(10, AppResources.StringRes.du_caller_tag_education);
        tagMap.put(11, AppResources.StringRes.du_caller_tag_entertainment);
        tagMap.put(6, AppResources.StringRes.du_caller_tag_health);
        tagMap.put(3, AppResources.StringRes.du_caller_tag_hotel);
        tagMap.put(8, AppResources.StringRes.du_caller_tag_public_service);
        tagMap.put(12, AppResources.StringRes.du_caller_tag_shopping);
        tagMap.put(14, AppResources.StringRes.du_caller_tag_spam);
        tagMap.put(15, AppResources.StringRes.du_caller_tag_suspected_spam);
        tagMap.put(7, AppResources.StringRes.du_caller_tag_travel);
    }

    /**
     * A missing or non-positive entry falls back to the generic contact icon; for example, type 16
     * is absent, get returns 0, and dc_icon_contact is returned.
     */
    public static int getIconResId(int type) {
        int iconId = 0;
        if (iconMap != null) {
            iconId = iconMap.get(type);
        }
        return iconId <= 0 ? AppResources.DrawableRes.dc_icon_contact : iconId;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
     * context rather than an Activity; the name extra is added only when it is non-null.
     */
    public static void openInsertContact(PhoneNumberInfo info) {
        Intent intent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(
                Uri.parse("content://com.android.contacts"), "contacts"));
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, info.number);
        if (info.name != null) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, info.name);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkContext.getAppContext().startActivity(intent);
    }

    public static void runInBackground(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Counts only Wi-Fi and mobile connections. A mobile link on EDGE or GPRS is treated as
     * unavailable, and any other type, or no active network, gives false.
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo info = ((ConnectivityManager) SdkContext.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return info.isAvailable();

            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                if (info.getSubtype() != TelephonyManager.NETWORK_TYPE_EDGE
                        && info.getSubtype() != TelephonyManager.NETWORK_TYPE_GPRS
                        && info.getType() != TelephonyManager.NETWORK_TYPE_CDMA) {
                    return info.isAvailable();
                }
                return false;
            }
        }

        return false;
    }

    /**
     * Scans every phone row in the contacts provider and stops at the first number that
     * PhoneNumberUtils.compare treats as equal, so separators such as spaces or dashes do not
     * block a match. The cost grows with the size of the address book. Any query error is
     * swallowed and reported as false.
     */
    public static boolean isContactExists(String number) {
        long start = System.currentTimeMillis();
        Cursor cursor = null;
        try {
            cursor = SdkContext.getAppContext().getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            contactProjection, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (PhoneNumberUtils.compare(number, cursor.getString(1))) {
                        SdkLogger.logDebug("ContactsHelper", "success.useTime:"
                                + (System.currentTimeMillis() - start));
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        SdkLogger.logDebug("ContactsHelper", "fail.useTime:"
                + (System.currentTimeMillis() - start));
        return false;
    }

    /**
     * A type with no entry returns 0 from the table.
     */
    public static int getTagResId(int type) {
        return tagMap != null ? tagMap.get(type) : -1;
    }

    /**
     * Looks up number, then contact id, then display name; if either step gives null or an empty
     * string, the input number itself is returned.
     */
    public static String resolveContactName(String phoneNumber) {
        String id = findContactId(phoneNumber);
        if (!TextUtils.isEmpty(id)) {
            String temp = findContactName(id);
            if (!TextUtils.isEmpty(temp)) {
                return temp;
            }
        }
        return phoneNumber;
    }

    /**
     * Blocks the calling thread for up to 10 seconds in total (2, then 3, then 5), checking the
     * network before each wait. It does not report whether the network came up, and an interrupt
     * ends the wait early.
     */
    public static void waitForNetwork() {
        if (!isNetworkAvailable()) {
            try {
                SdkLogger.logInfo("adSDK"," delay first 2秒");
                Thread.sleep(2 * 1000);
                if (!isNetworkAvailable()) {
                    Thread.sleep(3 * 1000);
                    SdkLogger.logInfo("adSDK", " delay second 3秒");
                }
                if (!isNetworkAvailable()) {
                    Thread.sleep(5 * 1000);
                    SdkLogger.logInfo("adSDK", " delay third 5秒");
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Codes 1, 2, 3 and 6 select the useful group key; every other code, listed or not, selects
     * the useless key.
     */
    public static String getCategoryKey(int infoType) {

        String groupKey;

        switch (infoType) {
            case 1:
            case 2:
            case 3:
            case 6: {//有用
                groupKey = SdkPreferences.getInstance().getUsefulGroupKey();
                break;
            }
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 10: {//无用
                groupKey = SdkPreferences.getInstance().getUselessGroupKey();
                break;
            }
            default: {
                groupKey = SdkPreferences.getInstance().getUselessGroupKey();
                break;
            }
        }

        return groupKey;
    }

    /**
     * Appends the number to the PhoneLookup filter URI and returns the _id of the first matching
     * row; returns null when nothing matches or the query fails.
     */
    public static String findContactId(String phoneNumber) {
        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, phoneNumber);
            cursor = SdkContext.getAppContext().getContentResolver().query(uri, new String[]{"_id"}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int index = cursor.getColumnIndexOrThrow("_id");
                String id = cursor.getString(index);
                return id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns true for a call less than 500 ms after the last call that returned false; only a
     * false result moves the timestamp. With calls at 0, 300 and 600 ms the results are false,
     * true (300 < 500), then false (600 ≥ 500). Because it is static and synchronized, the window
     * is shared by every caller.
     */
    public static synchronized boolean isThrottled() {
        long cur = System.currentTimeMillis();
        if (cur - lastClickTime < 500) {
            return true;
        }
        lastClickTime = cur;
        return false;
    }

    /**
     * Starts at 0, so the first call passes.
     */
    private static long lastClickTime;

    /**
     * Reads display_name from the first row for the given contact _id; returns an empty string,
     * not null, when there is no row or the query fails.
     */
    public static String findContactName(String contactId) {
        Cursor cursor = null;
        try {
            cursor = SdkContext.getAppContext().getContentResolver().query(
                    ContactsContract.Contacts.CONTENT_URI, null,
                    "_id = ?", new String[]{contactId}, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                String addressBook = cursor.getString(cursor
                        .getColumnIndex("display_name"));
                return addressBook;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return "";
    }

    /**
     * Sends a JSON event to StatsReporter under the behavior type. The event holds the key,
     * SdkContext.getPid() as sid and the current time as ts. It runs on the shared pool, so the
     * caller does not wait, and failures are only printed.
     */
    public static void reportBehavior(final String key) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("key", key);
                    jsonObject.put("sid", SdkContext.getPid());
                    jsonObject.put("ts", System.currentTimeMillis());
                    StatsReporter.getInstance(SdkContext.getAppContext())
                            .reportStat("behavior",
                                    jsonObject.toString(), 0);
                    SdkLogger.logInfo("report", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
