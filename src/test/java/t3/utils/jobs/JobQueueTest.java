package t3.utils.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

class JobQueueTest {

	private final List<Object> removed = new CopyOnWriteArrayList<>();
	private final JobQueue queue = new JobQueue(removed::add);
	private final CountDownLatch started = new CountDownLatch(3);

	/** Runs until its job is cancelled. */
	private final Consumer<ProgressHandle> untilCancelled = handle -> {
		started.countDown();
		while (!handle.isCancelled()) {
			Thread.onSpinWait();
		}
	};

	@Test
	void cancellingAParentCancelsItsChildren() throws InterruptedException {
		CodeResult parent = queue.builder().title("parent").task(untilCancelled).start();
		CodeResult a = queue.builder().parent(parent).title("a").task(untilCancelled).start();
		CodeResult b = queue.builder().parent(parent).title("b").task(untilCancelled).start();
		assertTrue(started.await(5, TimeUnit.SECONDS));
		// The parent has running children, so only the two children count.
		assertEquals(2, queue.countRunnableJobs());

		queue.cancel(parent);

		assertEquals(0, queue.countRunnableJobs());
		assertEquals(List.of(a, b, parent), removed);
		for (CodeResult job : List.of(parent, a, b)) {
			assertEquals(JobState.ERROR, job.getState());
		}
	}

	@Test
	void aChildOfAGroupCancelsTheWholeGroup() throws InterruptedException {
		CodeResult group = queue.builder().title("group").task(untilCancelled)
				.progressStyles(ProgressStyle.PROGRESS_AS_NUM_OF_FINISHED_CHILDREN).start();
		CodeResult a = queue.builder().parent(group).title("a").task(untilCancelled).start();
		CodeResult b = queue.builder().parent(group).title("b").task(untilCancelled).start();
		assertTrue(started.await(5, TimeUnit.SECONDS));

		queue.cancel(a);

		assertEquals(0, queue.countRunnableJobs());
		assertTrue(!group.isActive() && !b.isActive());
	}
}
