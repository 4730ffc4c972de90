package miterio;

import java.util.Calendar;

/**
 * Keeps four fill slots for 10, 11, 12 and 19 o'clock, linked in a ring that closes back on the
 * ten o'clock slot.
 */
public class AdFillScheduler {

	private static AdFillTask tenAmSlot;
	private static AdFillTask elevenAmSlot;
	private static AdFillTask afternoonSlot;
	private static AdFillTask nightSlot;

	private static AdFillScheduler instance = null;

	private AdFillScheduler() {
		// 设置相邻的下次任务

		tenAmSlot = new AdFillTask(10);
		elevenAmSlot = new AdFillTask(11);
		afternoonSlot = new AdFillTask(12);
		nightSlot = new AdFillTask(19);

		// 组成循环链表
		tenAmSlot.setNext(elevenAmSlot);
		elevenAmSlot.setNext(afternoonSlot);
		afternoonSlot.setNext(nightSlot);
		nightSlot.setNext(tenAmSlot);

	}

	public static AdFillScheduler getInstance() {
		if (instance == null) {
			synchronized (AdFillScheduler.class) {
				if (instance == null) {
					instance = new AdFillScheduler();
				}
			}
		}
		return instance;
	}

	/**
	 * Walks the ring from task and executes only the first slot that matches hour. It stops once
	 * the next slot is stopAt, so a full turn makes at most four checks.
	 */
	private void fillRing(AdFillTask stopAt, AdFillTask task, int hour) {

		if (task.matchesTask(hour)) {
			SdkLogger.logInfo("adFill", " match  " + hour);
			task.execute();
		} else {
			AdFillTask next = task.next;

			SdkLogger.logInfo("adFill", "not  match  " + hour + "and to do next");
			if (stopAt == next) {
				SdkLogger.logInfo("adFill", "轮询完毕，没有任何满足条件  等待下一次");
			} else {
				fillRing(stopAt, next, hour);
			}

		}
	}

	/**
	 * 启动填充
	 *
	 * @param hour 任务 (its taskId, the hour it runs at)
	 */
	public void fill(int hour) {
		// 从十点钟开始循环 遍历所有环节
		fillRing(tenAmSlot, tenAmSlot, hour);
	}

	/**
	 * 启动下一次广告填充
	 */
	public void scheduleNextPrefetch() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		// Example: at 15:00 hour is 15, so the 12 o'clock slot sets up the next run.
		int hour = c.get(Calendar.HOUR_OF_DAY);
		// 根据当前小时，由最近已过的时间点设置下一次拉取
		if (hour < 10) {
			nightSlot.runNext();
		} else if (hour < 11) {
			tenAmSlot.runNext();
		} else if (hour < 12) {
			elevenAmSlot.runNext();
		} else if (hour < 19) {
			afternoonSlot.runNext();
		} else {
			nightSlot.runNext();
		}
		SdkLogger.logInfo("adSDK", "下一次预拉取设置完毕");
	}

}
