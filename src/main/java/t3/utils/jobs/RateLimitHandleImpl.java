/*
 * Handle that RateLimiter issues for each dispatched callback; releasing it frees that slot in its
 * limiter.
 */
package t3.utils.jobs;

import org.pmw.tinylog.Logger;

/**
 * Represents a handle held for as long as its callback is active.
 */
class RateLimitHandleImpl implements RateLimitHandle {

    public String name;

    final RateLimiter limiter;
    private long id;

    RateLimitHandleImpl(RateLimiter limiter) {
        this.limiter = limiter;
        // Ids come from one static counter shared by every limiter, so the first handle gets 1.
        this.id = RateLimiter.handleIdCounter.incrementAndGet();
    }

    @Override
    public void onAcquired() {
    }

    @Override
    public void release() {
        try {
            this.limiter.release(this);
        } catch (IllegalStateException e) {
            Logger.error(e);
        }
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public long getId() {
        return this.id;
    }

}
