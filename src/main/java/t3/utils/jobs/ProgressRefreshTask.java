package t3.utils.jobs;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Updates the progress of a job until it is finished, then cancels the timer.
 */
class ProgressRefreshTask extends TimerTask {


    final Timer timer;
    final CodeResult job;

    ProgressRefreshTask(CodeResult j, Timer t) {
        this.job = j;
        this.timer = t;
    }

    @Override
    public void run() {
        if (this.job.isFinished()) {
            // Cancelling the timer discards every task scheduled on it, so the timer must not be
            // shared with other jobs.
            this.cancel();
            this.timer.cancel();
        } else {
            this.job.updateProgress();
        }
    }

}
