package t3.utils.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

class RateLimiterTest {

	@Test
	void neverRunsMoreThanTheLimitAtOnce() throws InterruptedException {
		ExecutorService executor = Executors.newFixedThreadPool(6);
		RateLimiter limiter = RateLimiter.forExecutor(2, executor);
		AtomicInteger active = new AtomicInteger();
		AtomicInteger maxActive = new AtomicInteger();
		CountDownLatch done = new CountDownLatch(6);
		for (int i = 0; i < 6; i++) {
			limiter.submit((Consumer<RateLimitHandle>) handle -> {
				maxActive.accumulateAndGet(active.incrementAndGet(), Math::max);
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				active.decrementAndGet();
				done.countDown();
				handle.release();
			});
		}
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals(2, maxActive.get());
		executor.shutdown();
	}
}
