/*
 * Tests ThreadUtil's thread helpers and FallbackRejectedHandler. The first test uses interrupts
 * and joins; the second drives a pool with one thread and a one-slot queue. Both finish within a
 * few seconds.
 */
package app.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtilTest {
    @Test
    public void interruptingASleeperEndsItsSleepAndJoinOutlastsInterrupts() {
        AtomicBoolean sleptFully = new AtomicBoolean(true);
        // sleepQuietly's return value records whether the 10-second sleep ran to its end.
        Thread sleeper = ThreadUtil.createThread(() -> sleptFully.set(ThreadUtil.sleepQuietly(10_000)), "sleeper", true);
        assertTrue(sleeper.isDaemon());
        sleeper.start();
        // With true, interruptThread is expected to wait for the thread, because isAlive is
        // checked right after. sleepQuietly returns false once interrupted.
        ThreadUtil.interruptThread(sleeper, true);
        assertFalse(sleeper.isAlive());
        assertFalse(sleptFully.get());

        Thread worker = ThreadUtil.newPriorityThread(() -> ThreadUtil.sleepFully(100), "worker");
        // 5 is Thread.NORM_PRIORITY.
        assertEquals(5, worker.getPriority());
        worker.start();
        // The test thread interrupts itself, so a plain join would throw; joinUninterruptibly must
        // still wait out the worker's 100 ms.
        Thread.currentThread().interrupt();
        ThreadUtil.joinUninterruptibly(worker);
        assertFalse(worker.isAlive());
    }

    @Test
    public void aFullPoolQueuesTheTaskAndAShutPoolHandsItToTheFallback() throws Exception {
        List<Runnable> fallback = new ArrayList<>();
        // One thread and one queue slot: a third task has no room while the first still runs.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<>(1),
                new FallbackRejectedHandler(fallback::add));
        CountDownLatch gate = new CountDownLatch(1);
        AtomicInteger ran = new AtomicInteger();
        pool.execute(() -> {
            try {
                // Keeps the only thread busy until the gate opens, or for at most 5 seconds.
                gate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        pool.execute(ran::incrementAndGet);
        // Opens the gate after 100 ms, from another thread, so the blocked execute below can go on
        // once the queue drains.
        new Thread(() -> {
            ThreadUtil.sleepQuietly(100);
            gate.countDown();
        }).start();
        pool.execute(ran::incrementAndGet); // waits for room in the queue
        // Shutdown lets queued tasks finish, so both increments run and ran ends at 2.
        pool.shutdown();
        assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
        assertEquals(2, ran.get());

        Runnable late = () -> {
        };
        // After shutdown the pool rejects the task, and the handler passes it to the fallback list
        // instead of throwing.
        pool.execute(late);
        assertEquals(List.of(late), fallback);
    }
}
