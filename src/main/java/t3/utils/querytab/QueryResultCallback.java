/*
 * Receives query loading events; each method is an empty default, so implementers override only
 * what they need.
 */
package t3.utils.querytab;

import java.util.List;

public interface QueryResultCallback {
    default void onLoadStarted() {
    }

    default void onLoadFinished() {
    }

    default void onResult(final Object doc) {
    }

    default void onResults(final List docs) {
    }

    default void onCancelled() {
    }
}
