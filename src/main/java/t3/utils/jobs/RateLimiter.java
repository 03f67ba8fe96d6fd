package t3.utils.jobs;

import com.google.common.base.Preconditions;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

/**
 * Rate Limiter. Allows you to execute callbacks concurrently, but only
 * maxConcurrent of them in parallel.
 */
public class RateLimiter {

    /**
     * Guards activeHandles and pendingRequests.
     */
    private final Object lock = new Object();

    private final int maxConcurrent;

    private Set activeHandles = new HashSet<>();
    /**
     * Callbacks waiting for a free slot, served first in, first out.
     */
    private Queue pendingRequests = new ArrayDeque<>();

    /**
     * Constructor.
     *
     * @param maxConcurrent must be greater than zero
     */
    public RateLimiter(int maxConcurrent) {
        if (maxConcurrent <= 0) {
            throw new IllegalArgumentException("Out of range.");
        }
        this.maxConcurrent = maxConcurrent;
    }

    /**
     * Construct a new {@link RateLimiter}.
     * <p>
     * The {@link BiConsumer} is used to hand through each submitted request
     * together with its {@link RateLimitHandle}. The request should always be
     * run, it's already rate limited.
     */
    public static RateLimiter create(int maxConcurrent, BiConsumer dispatcher) {
        return new DispatchingRateLimiter(maxConcurrent, dispatcher);
    }

    /**
     * Shortcut for creating a {@link RateLimiter} using
     * {@link Display#asyncExec(java.lang.Runnable)} as dispatcher.
     *
     * @param d: display used for dispatching
     */
    public static RateLimiter forDisplay(int maxConcurrent, Display d) {
        Preconditions.checkNotNull(d);
        return RateLimiter.create(maxConcurrent, (BiConsumer<RateLimitHandle, Consumer>) (handle, consumer) ->
        {
            // Once the display is disposed, the callback is dropped and its handle stays active.
            if (d.isDisposed()) {
                return;
            }
            d.asyncExec(() ->
            {
                consumer.accept(handle);
            });
        });
    }

    /**
     * Like {@link #forDisplay(int, org.eclipse.swt.widgets.Display) }, but
     * submits the callbacks to an {@link ExecutorService}.
     */
    public static RateLimiter forExecutor(int maxConcurrent, ExecutorService executor) {
        Preconditions.checkNotNull(executor);
        // The Future from submit is discarded, so an exception thrown by the callback stays inside
        // it.
        return RateLimiter.create(maxConcurrent, (BiConsumer<RateLimitHandle, Consumer>) (handle, consumer) -> executor.submit(() -> consumer.accept(handle)));
    }

    /**
     * Hands the handle to the callback. Meant to be overridden in a subclass.
     * <p>
     * The default implementation calls the callback directly.
     */
    protected void dispatch(RateLimitHandle h, Consumer consumer) {
        consumer.accept(h);
    }

    /**
     * Runs or queues a callback for execution.
     * <p>
     * The {@link RateLimitHandle} handed to the callback must be released, or
     * no more callbacks will be run.
     */
    public void submit(Consumer consumer) {
        RateLimitHandle first;
        Preconditions.checkNotNull(consumer);
        synchronized (this.lock) {
            // At the limit the callback is queued, and release dispatches it later with a new
            // handle.
            if (this.activeHandles.size() >= this.maxConcurrent) {
                this.pendingRequests.add(consumer);
                Logger.debug("Rate limit reached.");
                return;
            }
            first = this.acquireHandle();
        }
        // Dispatch happens outside the lock so that a callback run synchronously never executes
        // while the lock is held.
        this.dispatch(first, consumer);
    }

    /**
     * Shared by all limiters; ids start at 1 and are unique within the process.
     */
    static AtomicLong handleIdCounter = new AtomicLong(0L);

    // Must be called from within lock
    private RateLimitHandle acquireHandle() {
        RateLimitHandle handle = new RateLimitHandleImpl(this);
        handle.onAcquired();
        this.activeHandles.add(handle);
        return handle;
    }

    /**
     * Release a {@link RateLimitHandle} and submit the next queued callback
     * for dispatching.
     */
    public void release(RateLimitHandle handle) {
        RateLimitHandle second = null;
        Consumer consumer = null;
        Preconditions.checkNotNull(handle);

        synchronized (this.lock) {
            if (!this.activeHandles.contains(handle)) {
                // A handle released a second time ends up here.
                throw new IllegalStateException("Handle is not valid (anymore).");
            }
            this.activeHandles.remove(handle);
            // The freed slot goes straight to the oldest queued callback, so the active count
            // stays at maxConcurrent while work is queued.
            if (this.pendingRequests.isEmpty()) {
                return;
            }
            consumer = (Consumer) this.pendingRequests.poll();
            second = this.acquireHandle();
        }
        this.dispatch(second, consumer);
    }
}
