package com.hcl.onetest.results.data.client.flusher;

import com.hcl.onetest.results.log.write.IFlushableCloseable;

import lombok.extern.slf4j.Slf4j;

import org.checkerframework.checker.lock.qual.GuardedBy;

/**
 * Thin class responsible for periodically flushing a {@link IFlushableCloseable}.
 * <p>
 * The flusher will spawn a thread at construction (joined upon closure) that is responsible for flushing the
 * writer.
 * <p>
 * Any exception in that thread stops the periodic flushing and is rethrown by the {@link #close()} method.
 *
 */
@Slf4j
public class ScheduledFlusher implements IFlushableCloseable {

    private final IFlushableCloseable flushable;
    private final Thread executor;
    private final long interval;

    private final Object commandLock = new Object();
    private @GuardedBy("commandLock") boolean stop;

    private final long firstTime;

    // An exception that occurred during last flush if any.
    private Throwable exception;

    public ScheduledFlusher(IFlushableCloseable flushable, long interval, long origin, String name) {
        this.flushable = flushable;
        this.interval = interval;
        // The first flush time is fixed once at construction; later flushes follow at fixed steps
        // of interval from it, not from when each flush ends.
        this.firstTime = computeFirstTime(System.currentTimeMillis(), interval, origin);
        this.executor = new Thread(this::run, name);
        this.executor.start();
    }

    /**
     * Returns the time of the first flush.
     * <p>
     * If origin is not negative this is the first instant offset of origin with a multiple of interval that is after
     * now.
     * <p>
     * If origin is negative, the resulting time is {@code now + interval}.
     *
     * @param now
     *            the epoch in ms to start from (that is, usually the current time).
     * @param interval
     *            all events happen at exact multiple of this interval.
     * @param origin
     *            an offset in ms added to each events. This allows staggering events from different sources so that
     *            they do not all happen at the same time. A negative value means no offset.
     */
    static long computeFirstTime(long now, long interval, long origin) {
        // A negative origin means no alignment, so the first flush is one full interval after now.
        if (origin < 0) {
            return now + interval;
        }
        // Example: now=1005, interval=100, origin=30 gives offset 30 and ((975/100)+1)*100+30 =
        // 1030, the next instant after now of the form k*100+30.
        var offset = origin % interval;
        return (((now - offset) / interval) + 1) * interval + offset;
    }

    @Override
    public void close() {
        synchronized (commandLock) {
            // Set under the lock and notify so that a flusher sleeping in wait wakes at once
            // instead of sleeping out its interval.
            this.stop = true;
            commandLock.notifyAll();
        }

        try {
            executor.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new FlushException("Operation was interrupted. Pending flush operation(s) may have been skipped.", e);
        }

        // Reads the failure the flusher thread recorded; join above makes that write visible here.
        if (exception != null) {
            throw new FlushException("An exception occurred during last flush operation", exception);
        }
    }

    private void run() {
        log.debug("Thread started");
        var nextTime = firstTime;
        boolean interrupted = false;
        synchronized (commandLock) {
            while (!stop) {
                try {
                    // When a flush takes longer than interval, wait is zero or less and the next
                    // flush runs right away, letting the schedule catch up.
                    var wait = nextTime - System.currentTimeMillis();
                    if (wait > 0) {
                        log.debug("Next flush scheduled in {} ms", wait);
                        // Wait releases commandLock, so close can set stop meanwhile; the flush
                        // below still runs once after waking, flushing pending data before the
                        // loop ends.
                        commandLock.wait(wait);
                    } else {
                        log.debug("Already passed the theoretical time of next flush, so flushing immediately");
                    }

                    log.debug("Flushing");
                    flushable.flush();

                    // Moves on one interval from the theoretical time rather than from now, so
                    // timings do not drift.
                    nextTime += interval;
                    commandLock.notifyAll();
                    log.debug("Flush complete");
                } catch (InterruptedException e) {
                    // The interrupt is remembered and restored once the loop ends; only stop or a
                    // flush failure ends it. Restored here, every later wait would throw at once.
                    interrupted = true;
                    log.info("Thread interrupted", e);
                } catch (Throwable t) {
                    log.info("Exception encountered, will be reported on next write", t);
                    // The first failure stops periodic flushing for good, and close rethrows it
                    // wrapped in a FlushException.
                    this.exception = t;
                    break;
                }
            }
            // We want notify if we explicitly set stop=true
            commandLock.notifyAll();
            log.debug("Thread completed.");
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Exception raised when an exception occurred during the last flush, or when closing was interrupted.
     * <p>
     * Such exceptions are raised during close.
     *
     */
    static class FlushException extends RuntimeException {

        private static final long serialVersionUID = -6974493069030869064L;

        public FlushException(String message, Throwable cause) {
            super(message, cause);
        }
    }

}
