package t3.utils.auth;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import t3.utils.auth.model.Role;
import t3.utils.support.async.AsyncCallback;

/**
 * Hands the role that was written to the done callback, or a message and the error to the error
 * callback.
 */
class RoleCallback implements AsyncCallback {

    final MongoUserManager manager;
    final BiConsumer errorCallback;
    final Role role;
    final Consumer doneCallback;
    /**
     * Goes into the error message: "update" gives Failed to update role "name".
     */
    final String verb;

    RoleCallback( MongoUserManager manager, BiConsumer errorCallback, Role role, Consumer doneCallback, String verb ) {
        this.manager = manager;
        this.errorCallback = errorCallback;
        this.role = role;
        this.doneCallback = doneCallback;
        this.verb = verb;
    }

    @Override
    public void onSuccess() {
        // Hands on the role object it was given, not one read back from the server.
        doneCallback.accept( role );
    }

    @Override
    public void onFailure( Throwable error ) {
        errorCallback.accept( "Failed to " + verb + " role \"" + role.getName() + "\"", error );
    }
}
