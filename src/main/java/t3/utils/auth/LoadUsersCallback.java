/*
 * Ends a user load: when built with the same JsonField that LoadUsersTask fills through
 * fetchUsersWithRoles, the users are complete only once onSuccess runs.
 */
package t3.utils.auth;

import com.google.common.base.Function;

import java.util.function.Consumer;

import t3.utils.auth.model.JsonField;
import t3.utils.support.async.AsyncCallback;

/**
 * Hands the loaded users to the result function, or the error to the error consumer.
 */
class LoadUsersCallback implements AsyncCallback {

    final MongoUserManager manager;
    final Consumer errorConsumer;
    final Function resultFunction;
    final JsonField users;

    LoadUsersCallback( MongoUserManager manager, Consumer errorConsumer, Function resultFunction, JsonField users ) {
        this.manager = manager;
        this.errorConsumer = errorConsumer;
        this.resultFunction = resultFunction;
        this.users = users;
    }

    @Override
    public void onSuccess() {
        // The function's return value is ignored; only its side effects count.
        resultFunction.apply( users );
    }

    @Override
    public void onFailure( Throwable error ) {
        errorConsumer.accept( error );
    }
}
