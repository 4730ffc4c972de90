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
    Calendar n = Calendar.getInstance();
    if (destHour == 10) {
      if (n.get(Calendar.HOUR_OF_DAY) > 10) {
        n.setTimeInMillis(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS);
      } else {
        n.setTimeInMillis(System.currentTimeMillis());
      }

    } else {
      n.setTimeInMillis(System.currentTimeMillis());
    }
    n.set(Calendar.HOUR_OF_DAY, destHour);
    n.set(Calendar.MINUTE, 0);
    n.set(Calendar.MILLISECOND, 0);

    Logger2.logInfo("adFill",
        "sendUpdateBroadcastAtTime AD FILL  time " + n.get(Calendar.DAY_OF_MONTH) + ":"
            + n.get(Calendar.HOUR_OF_DAY) + ": 分钟" + n.get(Calendar.MINUTE));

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
      jobInfoBuilder.setMinimumLatency(n.getTimeInMillis() - System.currentTimeMillis());
      // setPersisted requires the boot-completed permission, so without it the job does not
      // survive a reboot.
      if (PermissionUtils.hasBootPermission()) {
        jobInfoBuilder.setPersisted(true);
      }
      jobInfoBuilder.setExtras(bundle);
      scheduler.schedule(jobInfoBuilder.build());
    } else {
      Intent t = new Intent(context, ADFillReceiver.class);
      t.putExtra("update", 16);
      t.putExtra("task", destHour);
      // Request code 16 keeps this alarm apart from the config alarm (request code 0) of the same
      // receiver, and FLAG_UPDATE_CURRENT gives it this task. cancel followed by set leaves a
      // single fill alarm.
      PendingIntent p = PendingIntent.getBroadcast(context, 16, t, PendingIntent.FLAG_UPDATE_CURRENT);
      AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      Logger2.logInfo("adFill",
          "sendUpdateBroadcast " + n.get(Calendar.DAY_OF_MONTH) + ":" + n.get(Calendar.HOUR_OF_DAY)
              + ":");
      am.cancel(p);
      am.set(AlarmManager.RTC_WAKEUP, n.getTimeInMillis(), p);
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
    Logger2.logDebug("adFill", "doNextTask  +++ " + taskId);
    scheduleAt(next.getTaskId());
  }
}
