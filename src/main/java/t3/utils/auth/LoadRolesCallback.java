/*
 * Ends a role load: when built with the same list as a LoadRolesTask, the roles are complete only
 * once onSuccess runs, after the task.
 */
package t3.utils.auth;

import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.function.Consumer;

import t3.utils.support.async.AsyncCallback;

/**
 * Hands the loaded roles to the result function, or the error to the error consumer.
 */
class LoadRolesCallback implements AsyncCallback {

    final MongoUserManager manager;
    final Consumer errorConsumer;
    final Function resultFunction;
    final ArrayList roles;

    LoadRolesCallback( MongoUserManager manager, Consumer errorConsumer, Function resultFunction, ArrayList roles ) {
        this.manager = manager;
        this.errorConsumer = errorConsumer;
        this.resultFunction = resultFunction;
        this.roles = roles;
    }

    @Override
    public void onSuccess() {
        // The function's return value is ignored; only its side effects count.
        resultFunction.apply( roles );
    }

    @Override
    public void onFailure( Throwable error ) {
        errorConsumer.accept( error );
    }
}
