package t3.utils.timing;

import java.time.Duration;
import java.time.LocalDateTime;

/**
 * Updates an elapsed label on the display thread every 100 ms until it is stopped or the label is
 * disposed.
 */
public final class ElapsedTimer implements Runnable {

	private static final int INTERVAL_MS = 100;

	private final ElapsedLabel label;
	private final LocalDateTime startTime;
	/**
	 * stop sets it. run checks it before every update and before scheduling the next.
	 */
	private volatile boolean stopped = false;

	private ElapsedTimer(ElapsedLabel label, LocalDateTime startTime) {
		this.label = label;
		this.startTime = startTime;
	}

	/**
	 * Call on the display thread.
	 */
	public static ElapsedTimer start(ElapsedLabel label, LocalDateTime startTime) {
		ElapsedTimer timer = new ElapsedTimer(label, startTime);
		// The first update comes after one interval, not right away.
		label.getControl().getDisplay().timerExec(INTERVAL_MS, timer);
		return timer;
	}

	/**
	 * Stops the timer and shows the final time; null is ignored.
	 */
	public static void stop(ElapsedTimer timer) {
		// A second stop is ignored, so the final time is not overwritten.
		if (timer == null || timer.stopped) {
			return;
		}
		timer.stopped = true;
		if (!timer.label.isDisposed()) {
			// Shown without "..." and measured at the moment of stopping. SWT requires this to run
			// on the display thread.
			timer.label.setElapsed(Duration.between(timer.startTime, LocalDateTime.now()), false);
		}
	}

	@Override
	public void run() {
		// Returning without scheduling again ends the chain of timer runs.
		if (stopped || label.isDisposed()) {
			return;
		}
		label.setElapsed(Duration.between(startTime, LocalDateTime.now()), true);
		// timerExec fires only once, so each run schedules the next. The time run takes adds to
		// each interval.
		label.getControl().getDisplay().timerExec(INTERVAL_MS, this);
	}
}
