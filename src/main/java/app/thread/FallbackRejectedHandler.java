/*
 * Handles tasks that a ThreadPoolExecutor rejects. While the pool runs, the submitting thread
 * blocks until the queue takes the task; after shutdown the task goes to the optional fallback, or
 * is dropped when there is none.
 */
package app.thread;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Consumer;

/** ThreadPoolExecutor 拒绝策略 */
public class FallbackRejectedHandler implements RejectedExecutionHandler {
	private final Consumer<Runnable> fallback;
	public FallbackRejectedHandler(Consumer<Runnable> fallback) {
		this.fallback = fallback;
	}

	public FallbackRejectedHandler() {
		this(null);
	}

	@Override
	public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
		if (!e.isShutdown()) {
			// 线程池未关闭时，阻塞放入队列等待执行
			try {
				e.getQueue().put(r);
			} catch (InterruptedException e0) {
				// If interrupted while waiting for queue space, the task is rejected with an
				// exception instead.
				throw new RejectedExecutionException("Task " + r + " rejected from " + e);
			}
		} else {
			if (fallback != null) fallback.accept(r);
		}
	}
}
