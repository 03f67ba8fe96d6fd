package t3.utils.jobs;

/**
 * Token for one active slot of a RateLimiter; releasing it frees the slot, and a second release
 * finds it no longer active.
 */
public interface RateLimitHandle {

    /**
     * Called after the {@link RateLimitHandle} has been acquired and before submitting its callback to the dispatcher.
     */
    public void onAcquired();

    /**
     * Marks the {@link RateLimitHandle} as free again.
     */
    public void release();

    /**
     * Gives the {@link RateLimitHandle} a name.
     */
    public void setName(String name);

    /**
     * Gives you the name later on. It can be null.
     */
    public String getName();

    /**
     * Id of this handle.
     */
    public long getId();

}
