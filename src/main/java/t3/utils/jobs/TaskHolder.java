/*
 * Pairs a task with the future that LatestTaskRunner completes, fails or cancels for it.
 */
package t3.utils.jobs;

import java.util.concurrent.CompletableFuture;

class TaskHolder {

    public final Runnable task;
    public final CompletableFuture future = new CompletableFuture<>();

    TaskHolder(Runnable task) {
        this.task = task;
    }

}
