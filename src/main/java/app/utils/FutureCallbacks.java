package app.utils;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

public class FutureCallbacks {

    /**
     * onSuccess and onFailure are wrapped in a ConsumerCallback and dispatched on executor when
     * the future completes.
     */
    public static void addCallback(Executor executor, ListenableFuture listenableFuture, Consumer onSuccess, Consumer onFailure) {
        Futures.addCallback(
            listenableFuture,
            new ConsumerCallback(onSuccess, onFailure),
            executor
        );
    }

    public static void addSuccessCallback(Executor executor, ListenableFuture listenableFuture, Consumer onSuccess) {
        // Failures are silently dropped.
        addCallback(executor, listenableFuture, onSuccess, (Consumer<Throwable>) ignore -> {});
    }

    /**
     * directExecutor runs the callback on the thread that completes the future, or on the caller's
     * thread if it is already done. Consumers should therefore return quickly.
     */
    public static void addCallbackDirect(ListenableFuture listenableFuture, Consumer onSuccess, Consumer onFailure) {
        addCallback(MoreExecutors.directExecutor(), listenableFuture, onSuccess, onFailure);
    }

    public static void addSuccessCallbackDirect(ListenableFuture listenableFuture, Consumer onSuccess) {
        addCallbackDirect(listenableFuture, onSuccess, (Consumer<Throwable>) ignore -> {});
    }

    /**
     * Runs the given work on a new named thread and completes the returned future
     * with its result, or with the exception it threw.
     *
     * @param workToRun the work whose result completes the future
     * @param nameToRunUnder the name of the thread to run the work under
     * @return a {@link ListenableFuture} that can be used to wait for the work to complete
     */
    public static ListenableFuture runInThread(Callable workToRun, String nameToRunUnder) {
        SettableFuture settableFuture = SettableFuture.create();
        new NamedThread(
            () -> {
                // Catching Throwable, not just Exception, makes the future complete even when the
                // work throws an Error, so waiters do not hang.
                try {
                    settableFuture.set(workToRun.call());
                } catch (Throwable t) {
                    settableFuture.setException(t);
                }
            },
            nameToRunUnder
        ).start();

        return settableFuture;
    }
}
