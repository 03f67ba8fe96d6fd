/*
 * Lets a RateLimiter hand each acquired handle and its callback to a supplied BiConsumer, which
 * picks the thread that runs the callback.
 */
package t3.utils.jobs;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

/*
 * Rate limiter using a BiConsumer for starting each callback.
 */
class DispatchingRateLimiter extends RateLimiter {

    final BiConsumer dispatcher;

    DispatchingRateLimiter(int maxConcurrent, BiConsumer dispatcher) {
        super(maxConcurrent);
        this.dispatcher = dispatcher;
    }

    @Override
    protected void dispatch(RateLimitHandle h, Consumer consumer) {
        // RateLimiter calls dispatch from submit and release only after leaving its lock.
        dispatcher.accept(h, consumer);
    }
}
