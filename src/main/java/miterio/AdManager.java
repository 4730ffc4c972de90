package miterio;

import android.content.Context;

/**
 * Singleton bound to the application context present at the first getInstance.
 */
public class AdManager {


  private static volatile AdManager instance = null;
  private Context context;

  private static Context appContext;
  private static LifecycleCallbacks lifecycleCallbacks;

  /**
   * Keeps the application context and its callbacks (delayed work, store-link freeze) for the SDK.
   */
  public static void init(Context context, LifecycleCallbacks callbacks) {
    appContext = context.getApplicationContext();
    lifecycleCallbacks = callbacks;
  }

  private AdManager(Context context) {
    if (context == null) {
      throw new IllegalArgumentException("context can't be null......");
    }
    this.context = context;
  }

  /**
   * Before init, the context is null and this throws RuntimeException.
   */
  public static AdManager getInstance() {
    if (SdkContext.getAppContext() == null) {
      throw new RuntimeException("RenreLixSDKHelper have not  init");
    }

    if (instance == null) {
      synchronized (AdManager.class) {
        if (instance == null) {
          instance = new AdManager(SdkContext.getAppContext());
        }
      }
    }
    return instance;
  }


  public void fillAd() {
    SdkLogger.logInfo("adSDK", " AdManager ===  filll");
    // A new loader is made on every call, keyed by the pid from init.
    NativeAdLoader loader = new NativeAdLoader(context, SdkContext.getPid(), 1);
    loader.fill();
  }


}
