package miterio;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class DeviceUiUtils {

  /**
   * NEW_TASK is set on both intents because they start from the application context. The chooser
   * title is empty. Only ActivityNotFoundException is caught.
   */
  public static void openPrivacyPolicy() {
    try {
      SdkLogger.logVerbose("sdk", "openPrivacyPolicyLink");
      Intent i = new Intent("android.intent.action.VIEW",
          Uri.parse("http://policy.example/static/download/SDKPolicy.html"));
      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      Intent chooserIntent = Intent.createChooser(i, "");
      chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      Context context = SdkContext.getAppContext();

      context.startActivity(chooserIntent);
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    }
  }

  /**
   * Uses the platform's status_bar_height dimen when it resolves, otherwise the SDK's own default
   * dimen.
   */
  public static int getStatusBarHeight() {
    Context context = SdkContext.getAppContext();

    int statusBarHeight;
    int defaultStatusBarHeight = context.getResources()
        .getDimensionPixelOffset(R.dimen.status_bar_default_height);

    int resourceId = context.getResources()
        .getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
    } else {
      statusBarHeight = defaultStatusBarHeight;
    }
    return statusBarHeight;
  }
}
