/*
 * Static helpers for creating, interrupting, joining and sleeping threads.
 */
package app.thread;

/**
 * 线程相关的静态工具方法
 */
public class ThreadUtil {
	public static void interruptThread(Thread t, boolean waitDone) {
		// A thread that is already interrupted is skipped entirely, so waitDone does not join it.
		if (t != null && !t.isInterrupted()) {
			t.interrupt();
			if (waitDone) joinUninterruptibly(t);
		}
	}

	public static Thread newPriorityThread(Runnable r, String name) {
		Thread ret = createThread(r, name, false);
		// The thread comes from createThread as non-daemon, and its priority is then forced to
		// normal.
		if (ret.getPriority() != Thread.NORM_PRIORITY) ret.setPriority(Thread.NORM_PRIORITY);
		return ret;
	}

	public static Thread createThread(Runnable r, String name, boolean isDaemon) {
		Thread ret = new Thread(null, r, name);
		ret.setDaemon(isDaemon);
		return ret;
	}

	public static boolean sleepFully(long millisecond) {
		long sum = 0;
		// Sleeps in pieces until the measured elapsed time reaches the target. For example, if 500
		// ms is asked and 300 pass before an early wake, the next sleep asks for 200. It returns
		// false on interrupt, and a clock step of zero or less ends the loop with true.
		while (sum >= 0 && sum < millisecond) {
			long curr = System.currentTimeMillis();
			if (!sleepQuietly(millisecond - sum)) return false;
			long diff = System.currentTimeMillis() - curr;
			if (diff <= 0) break;
			sum += diff;
		}
		return true;
	}

	/**
	 * @param millisecond 睡眠的毫秒数
	 * @return <code>true</code>若是正常睡眠结束;<code>false</code>线程被中断
	 */
	public static boolean sleepQuietly(long millisecond) {
		try {
			if (millisecond > 0) Thread.sleep(millisecond);
			return true;
		} catch (InterruptedException ignored) {
			return false;
		}
	}

	public static void joinUninterruptibly(Thread toJoin) {
		if (toJoin == null) return;
		// 被中断时继续等待，直到线程结束
		for (; ; ) {
			try {
				toJoin.join();
				return;
			} catch (InterruptedException ignored) {
			}
		}
	}
}
