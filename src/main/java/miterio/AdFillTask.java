package miterio;

import static android.os.Build.VERSION_CODES.LOLLIPOP;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;
import android.text.format.DateUtils;

import com.renrelix.fsdk.ad.ADFillReceiver;

import java.util.Calendar;

/**
 * Link in a chain of fill tasks. A taskId doubles as the hour of day at which that task is
 * scheduled.
 */
public class AdFillTask {

  private int taskId = 0;
  AdFillTask next = null;

  public AdFillTask(int taskId) {
    this.taskId = taskId;
  }

  /**
   * For hour 10, a current hour after 10 moves the run to tomorrow, e.g. 14:00 gives tomorrow at
   * 10:00. At 10:30 the target is 10:00 today, which has already passed. Other hours always target
   * today.
   */
  private void scheduleAt(int destHour) {
    Context context = SdkContext.getAppContext();
    Calendar runAt = Calendar.getInstance();
    if (destHour == 10) {
      if (runAt.get(Calendar.HOUR_OF_DAY) > 10) {
        runAt.setTimeInMillis(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS);
      } else {
        runAt.setTimeInMillis(System.currentTimeMillis());
      }

    } else {
      runAt.setTimeInMillis(System.currentTimeMillis());
    }
    runAt.set(Calendar.HOUR_OF_DAY, destHour);
    runAt.set(Calendar.MINUTE, 0);
    runAt.set(Calendar.MILLISECOND, 0);

    SdkLogger.logInfo("adFill",
        "sendUpdateBroadcastAtTime AD FILL  time " + runAt.get(Calendar.DAY_OF_MONTH) + ":"
            + runAt.get(Calendar.HOUR_OF_DAY) + ": 分钟" + runAt.get(Calendar.MINUTE));

    if (Build.VERSION.SDK_INT >= LOLLIPOP) {
      try {
        Class.forName("miterio.rq");
      } catch (Throwable e) {
      }
      JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
      ComponentName jobName = new ComponentName(context, rq.class);
      // Fixed job id 2, so each schedule replaces any pending job with that id.
      JobInfo.Builder jobInfoBuilder =
          new JobInfo.Builder(2, jobName);
      PersistableBundle bundle = new PersistableBundle(2);
      bundle.putInt("update", 16);
      bundle.putInt("task", destHour);
      jobInfoBuilder.setMinimumLatency(runAt.getTimeInMillis() - System.currentTimeMillis());
      // setPersisted requires the boot-completed permission, so without it the job does not
      // survive a reboot.
      if (PermissionUtils.hasBootPermission()) {
        jobInfoBuilder.setPersisted(true);
      }
      jobInfoBuilder.setExtras(bundle);
      scheduler.schedule(jobInfoBuilder.build());
    } else {
      Intent intent = new Intent(context, ADFillReceiver.class);
      intent.putExtra("update", 16);
      intent.putExtra("task", destHour);
      // Request code 16 keeps this alarm apart from the config alarm (request code 0) of the same
      // receiver, and FLAG_UPDATE_CURRENT gives it this task. cancel followed by set leaves a
      // single fill alarm.
      PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 16, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      SdkLogger.logInfo("adFill",
          "sendUpdateBroadcast " + runAt.get(Calendar.DAY_OF_MONTH) + ":" + runAt.get(Calendar.HOUR_OF_DAY)
              + ":");
      alarmManager.cancel(pendingIntent);
      alarmManager.set(AlarmManager.RTC_WAKEUP, runAt.getTimeInMillis(), pendingIntent);
    }
  }

  public int getTaskId() {
    return taskId;
  }


  public void setNext(AdFillTask next) {
    this.next = next;
  }

  public boolean matchesTask(int taskId) {
    if (this.taskId == taskId) {
      return true;
    }
    return false;
  }

  public void execute() {
    AdManager.getInstance().fillAd();
    runNext();
  }

  /**
   * Requires setNext to have been called. A null next throws NullPointerException.
   */
  public void runNext() {
    SdkLogger.logDebug("adFill", "doNextTask  +++ " + taskId);
    scheduleAt(next.getTaskId());
  }
}
