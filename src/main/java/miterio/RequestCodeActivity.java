/*
 * Activity base that keeps request codes within the lower 16 bits before starting an intent
 * sender, unless requestCodeIgnored is set.
 */
package miterio;

import android.content.Intent;
import android.content.IntentSender;

abstract class RequestCodeActivity extends BaseActivity {

    boolean requestCodeIgnored;

    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode,
                                           Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        // A request code of -1 means no result is wanted, so it is exempt from the check.
        if (!requestCodeIgnored && requestCode != -1) {
            validateRequestCode(requestCode);
        }
        super.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
    }

    @Override
    void handleBackPressed() {
        super.onBackPressed();
    }

    static void validateRequestCode(int requestCode) {
        // Any high bit fails the check: 0xFFFF passes, 0x10000 throws, and so does -2, whose upper
        // bits are all set.
        if ((requestCode & 0xFFFF0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
    }
}
