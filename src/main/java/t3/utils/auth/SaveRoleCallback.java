package t3.utils.auth;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import t3.utils.support.async.AsyncCallback;

/**
 * Calls the done callback with the (empty) error list when the role was saved, otherwise the error
 * callback with a message and the error.
 */
class SaveRoleCallback implements AsyncCallback {

    final MongoUserManager manager;
    final BiConsumer errorCallback;
    final List errors;
    final Consumer doneCallback;

    SaveRoleCallback( MongoUserManager manager, BiConsumer errorCallback, List errors, Consumer doneCallback ) {
        this.manager = manager;
        this.errorCallback = errorCallback;
        this.errors = errors;
        this.doneCallback = doneCallback;
    }

    @Override
    public void onSuccess() {
        // The task catches its own exceptions, so a normal end of the run still needs this check.
        // Only the first recorded error is reported.
        if ( errors.isEmpty() ) {
            // Hands on the error list itself, which is empty here.
            doneCallback.accept( errors );
        } else {
            onFailure( (Throwable) errors.get( 0 ) );
        }
    }

    @Override
    public void onFailure( Throwable error ) {
        errorCallback.accept( "Failed to save role", error );
    }
}
