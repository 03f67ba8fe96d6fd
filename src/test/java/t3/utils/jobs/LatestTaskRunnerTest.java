package t3.utils.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class LatestTaskRunnerTest {

	@Test
	void onlyTheLatestOfTheQueuedTasksRuns() throws Exception {
		LatestTaskRunner runner = new LatestTaskRunner();
		List<Integer> ran = new CopyOnWriteArrayList<>();
		Future[] futures = new Future[5];
		// Tasks 2 to 4 are queued while task 1 runs; each replaces the one before.
		futures[1] = runner.submit(() -> {
			ran.add(1);
			for (int i = 2; i <= 4; i++) {
				int n = i;
				futures[n] = runner.submit(() -> ran.add(n));
			}
		});
		futures[1].get(5, TimeUnit.SECONDS);
		futures[4].get(5, TimeUnit.SECONDS);
		assertEquals(List.of(1, 4), ran);
		assertTrue(futures[2].isCancelled() && futures[3].isCancelled());
	}
}
