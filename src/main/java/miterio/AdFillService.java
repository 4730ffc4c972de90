/*
 * Runs one ad-maintenance command per start request, chosen by the Intent's "update" extra: fill
 * an ad for a task, pull the service config and reschedule that task, or queue the next prefetch,
 * pull the config and reschedule with -1. The work goes to the AdFillScheduler, NumberQueryApi and
 * AdJobScheduler singletons, and then the service asks to stop.
 */
package miterio;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class AdFillService extends Service {
  private AdFillScheduler fillScheduler;

  /**
   * Sends no extras, so "update" reads as 0 and onStartCommand takes the final branch.
   */
  public static void start(Context context) {
    context.startService(new Intent(context, AdFillService.class));
  }

  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * fillScheduler is set here because the platform always calls onCreate before the first
   * onStartCommand.
   */
  @Override public void onCreate() {
    super.onCreate();
    fillScheduler = AdFillScheduler.getInstance();
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      int updateType = intent.getIntExtra("update", 0);
      // 16: fill an ad for the given task, 17: pull the config, anything else: run the next task
      if (16 == updateType) {
        int task = intent.getIntExtra("task", 0);
        SdkLogger.logInfo("adFill", "Service  to fill ad ");
        fillScheduler.fill(task);
      } else if (17 == updateType) {
        SdkLogger.logInfo("adFill", "Service to pull config ::: ");
        int task = intent.getIntExtra("task", 0);

        NumberQueryApi.fetchServiceConfig();
        AdJobScheduler.getInstance().scheduleSixHourUpdate(task);
      } else {
        SdkLogger.logInfo("adFill", "Service to do next task broadcast ::: ");
        fillScheduler.scheduleNextPrefetch();
        NumberQueryApi.fetchServiceConfig();
        AdJobScheduler.getInstance().scheduleSixHourUpdate(-1);
      }
    }
    SdkLogger.logInfo("adFill", "Service startCommand ");
    // Stops only if startId is the latest request, so a newer command that is still pending is not
    // cut short.
    stopSelf(startId);
    return super.onStartCommand(intent, flags, startId);
  }
}
