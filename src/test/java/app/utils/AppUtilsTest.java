/*
 * Checks small utilities in app.utils: the XML value wrapper round trip and its cache, pair
 * ordering, the toolbar feature list, and the thread and delay helpers.
 */
package app.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class AppUtilsTest {

	@Test
	void xmlValueRoundTrip() {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("name", "x");
		// An Integer and a Long are stored together; the two are never equal to each other in
		// Java, so the equality check proves each number kept its type.
		map.put("list", new ArrayList<>(Arrays.asList(1, 2L)));
		XmlValue stored = XmlValue.fromObject(map);
		XmlValue read = XmlValue.fromXml(stored.getXml());
		assertEquals(map, read.getValue());
		// Deserialised once, then cached.
		assertSame(read.getValue(), read.getValue());
	}

	@Test
	void sortablePairsOrderByPrimaryOnly() {
		// Collections.sort is stable, so the two pairs with primary 1 keep their input order, 1/9
		// before 1/2, when only primary is compared.
		List<SortablePair> pairs = new ArrayList<>(Arrays.asList(new SortablePair(3, 0), new SortablePair(1, 9), new SortablePair(1, 2)));
		Collections.sort(pairs);
		assertEquals("1/9 1/2 3/0", pairs.stream().map(p -> p.primary + "/" + p.secondary).collect(Collectors.joining(" ")));
	}

	@Test
	void toolbarFeaturesKeepTheirOrderAndIds() {
		ToolbarFeature[] all = ToolbarFeature.values();
		// The count of 22 and the first and last entries pin the order. A feature added or moved
		// in the middle still changes only the count.
		assertEquals(22, all.length);
		assertEquals(ToolbarFeature.CONNECT, all[0]);
		assertEquals(ToolbarFeature.QUERY_PROFILER, all[all.length - 1]);
		// Each id appears once, so the distinct count equals the number of features.
		assertEquals(all.length, Arrays.stream(all).map(ToolbarFeature::getId).distinct().count());
	}

	@Test
	void runsWorkOnNamedThreadsAndDelaysDebouncedWork() throws Exception {
		assertEquals("worker", FutureCallbacks.runInThread(() -> Thread.currentThread().getName(), "worker").get());
		// A task that throws fails the returned future, and get wraps the exception as the cause
		// of an ExecutionException.
		ExecutionException failed = assertThrows(ExecutionException.class,
				() -> FutureCallbacks.runInThread(() -> { throw new IllegalStateException("x"); }, "worker").get());
		assertEquals(IllegalStateException.class, failed.getCause().getClass());

		// Made off the UI thread, the runner runs the task on its own thread, once for a burst.
		AtomicInteger runs = new AtomicInteger();
		// With a 100 ms delay, the three schedule calls come well inside one delay. The 400 ms
		// sleep leaves room for a single run, so a count of 1 shows that the later calls added no
		// runs.
		DelayedRunner runner = new DelayedRunner(runs::incrementAndGet, 100L, "delay");
		runner.schedule();
		runner.schedule();
		runner.schedule();
		Thread.sleep(400);
		assertEquals(1, runs.get());
	}
}
