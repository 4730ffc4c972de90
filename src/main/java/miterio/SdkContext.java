package miterio;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkContext {

  private static int pid = -1;

  private static Context appContext;

  public static Context getAppContext() {
    return appContext;
  }

  /**
   * The context is stored and the monitor service started before info is parsed, so invalid info
   * throws after the service is already running.
   */
  public static void init(Context app, String info) {
    appContext = app.getApplicationContext();

    CallMonitorService.start(appContext);
    try {
      JSONObject jsonObject = new JSONObject(info);
      // info needs a "renrelix" array whose first object has a positive "pid". JSON errors are
      // rethrown as RuntimeException.
      JSONArray renrelix = jsonObject.optJSONArray("renrelix");
      JSONObject singleObj = renrelix.getJSONObject(0);
      int pid = singleObj.optInt("pid");
      // pid is stored even when it is invalid, before the throw.
      SdkContext.pid = pid;
      if (pid <= 0) {
        throw new RuntimeException("pid < 0");
      }
    } catch (JSONException e) {
      throw new RuntimeException(e.getMessage());
    }

    SdkConfigInitializer.init(app, info);

    AdJobScheduler.getInstance().initScheduler();

  }

  public static boolean setAppLabel(String appLabel) {
    return SdkPreferences.getInstance().setAppLabel(appLabel);
  }

  public static boolean disableSdk() {
    return SdkPreferences.getInstance().setSdkDisable(true);
  }

  public static boolean enableSdk() {
    return SdkPreferences.getInstance().setSdkDisable(false);
  }

  public static boolean isSdkEnabled() {
    return SdkPreferences.getInstance().isSdkEnabled();
  }


  public static int getPid() {
    return pid;
  }


}
