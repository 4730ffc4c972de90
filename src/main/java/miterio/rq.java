package miterio;

import static android.os.Build.VERSION_CODES.LOLLIPOP;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;

@TargetApi(LOLLIPOP)
public class rq extends JobService {

  /**
   * The work runs synchronously here. jobFinished is called directly, and returning false means
   * nothing is left running. The extras carry the "task" hour set by AdFillTask.
   */
  @Override
  public boolean onStartJob(final JobParameters params) {
    SdkLogger.logInfo("adFill", "JobSchedulerService == job ID " + params.getJobId());
    AdJobScheduler.getInstance().handleJob(params.getExtras());
    boolean needSchedule = false;//默认是不需要重新安排定时任务
    //已经执行完毕，通知系统任务结束
    jobFinished(params, needSchedule);
    return false;
  }

  @Override
  public boolean onStopJob(JobParameters params) {
    // False means a stopped job is not rescheduled.
    return false;
  }
}
