/*
 * Schedules recurring background work: a server-config refresh six hours ahead and the next ad
 * prefetch, using JobScheduler on API 21+ and an AlarmManager broadcast on older systems. On API
 * 21+, initScheduler must run first, because it sets jobScheduler, which scheduleJob and
 * cancelAllJobs use. handleJob reads the extras' "update" value on a new thread. A value of 16
 * fills the slot for the "task" hour, and 17 refreshes config and reschedules itself. Any other
 * value cancels all jobs and rebuilds both schedules.
 */
package miterio;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;

import com.renrelix.fsdk.ad.ADFillReceiver;

import java.util.Calendar;

public class AdJobScheduler {

	/**
	 * Created eagerly, so getInstance needs no locking.
	 */
	private static AdJobScheduler instance = new AdJobScheduler();

	/**
	 * Stays null until the first initScheduler call on API 21+.
	 */
	private JobScheduler jobScheduler = null;

	public static AdJobScheduler getInstance() {
		return instance;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void scheduleJob(Calendar calendar, int jobId) {
		Context context = SdkContext.getAppContext();
		ComponentName serviceName = new ComponentName(context, rq.class);
		PersistableBundle bundle = new PersistableBundle(2);
		// Because of the 17, handleJob treats this job as a config refresh; no "task" key is
		// added, so reading it yields 0.
		bundle.putInt("update", 17);
		// Scheduling again with the same job id replaces the pending job.
		JobInfo.Builder builder = new JobInfo.Builder(jobId, serviceName);
		// The delay is the target time minus now, so a six-hour target gives about 21,600,000 ms.
		builder.setMinimumLatency(calendar.getTimeInMillis() - System.currentTimeMillis());
		builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
		// A persisted job survives reboot, and JobScheduler allows that only when the
		// boot-completed permission is held.
		if (PermissionUtils.hasBootPermission()) {
			builder.setPersisted(true);
		}
		builder.setExtras(bundle);
		if (builder != null) {
			jobScheduler.schedule(builder.build());
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void cancelAllJobs() {
		jobScheduler.cancelAll();
	}

	/**
	 * 安排六个小时后的配置更新任务
	 */
	public void scheduleSixHourUpdate(int task) {
		Context context = SdkContext.getAppContext();
		Calendar calendar = Calendar.getInstance();
		// Now plus 6 × 3,600,000 ms, with milliseconds cleared; for example, 09:30 gives 15:30.
		calendar.setTimeInMillis(System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR * 6L);
		calendar.set(Calendar.MILLISECOND, 0);
		SdkLogger.logInfo("adSDK", "sendUpdateBroadcastEverySix request time " + calendar.get(Calendar.DAY_OF_MONTH) + ":"
				+ calendar.get(Calendar.HOUR_OF_DAY) + " MINUTE " + calendar.get(Calendar.MINUTE));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			scheduleJob(calendar, 1);
		} else {
			Intent intent = new Intent(context, ADFillReceiver.class);
			intent.putExtra("update", 17);
			// The intent and request code 0 are the same on every call, so cancel removes the
			// earlier alarm before set adds the new one.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			am.cancel(pendingIntent);
			am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent
			);
		}

	}


	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void handleJob(final PersistableBundle bundle) {
		if (bundle != null) {
			// Config fetches and ad fills run on this thread, off the caller's thread.
			new Thread("job") {
				@Override
				public void run() {
					super.run();
					AdFillScheduler adFillScheduler = AdFillScheduler.getInstance();
					int updateType = bundle.getInt("update");
					if (16 == updateType) {
						int hour = bundle.getInt("task");
						SdkLogger.logInfo("adSDK", "jobScheduler 接收到拉取任务，开始拉取广告");
						adFillScheduler.fill(hour);
					} else if (17 == updateType) {
						SdkLogger.logInfo("adSDK", "jobScheduler 接收到配置任务，开始获取服务器最新配置 ");
						int task = bundle.getInt("task");
						NumberQueryApi.fetchServiceConfig();
						scheduleSixHourUpdate(task);
					} else {
						SdkLogger.logInfo("adSDK", "jobScheduler 接收到无用任务，设置下一次广告拉拉取时间和服务器配置获取任务");
						// The unknown type resets state: all pending jobs are dropped before the
						// prefetch and six-hour jobs are scheduled again.
						cancelAllJobs();
						adFillScheduler.scheduleNextPrefetch();
						NumberQueryApi.fetchServiceConfig();
						scheduleSixHourUpdate(-1);
					}
				}
			}.start();
		}


	}


	/**
	 * 初始化定时任务
	 */
	public void initScheduler() {
		Context context = SdkContext.getAppContext();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			try {
				// 预先加载任务服务类
				Class.forName("miterio.rq");
			} catch (Throwable e) {
			}
			// Only the first call on API 21+ does the setup; later calls do nothing.
			if (jobScheduler == null) {
				jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
				scheduleSixHourUpdate(-1);
				NumberQueryApi.fetchServiceConfig();
				AdFillScheduler.getInstance().scheduleNextPrefetch();
				SdkLogger.logInfo("adFill", " setJOBS +++");
			}
		} else {
			SdkLogger.logWarning("adFill", "系统版本低不能使用job scheduler 改用alarm");
			AdFillService.start(context);
		}

	}
}
