package t3.utils.auth;

import com.google.common.base.Function;

import java.util.function.Consumer;

import t3.utils.auth.model.User;
import t3.utils.support.async.AsyncCallback;

/**
 * Hands the user that was written to the result function, or the error to the error consumer.
 */
class UserCallback implements AsyncCallback {

    final MongoUserManager manager;
    final Consumer errorConsumer;
    final Function resultFunction;
    /**
     * The user that was sent. The result function gets this object, not one read back from the
     * server.
     */
    final User user;

    UserCallback( MongoUserManager manager, Consumer errorConsumer, Function resultFunction, User user ) {
        this.manager = manager;
        this.errorConsumer = errorConsumer;
        this.resultFunction = resultFunction;
        this.user = user;
    }

    @Override
    public void onSuccess() {
        resultFunction.apply( user );
    }

    /**
     * The error is passed on unchanged; unlike RoleCallback, no message is added.
     */
    @Override
    public void onFailure( Throwable error ) {
        errorConsumer.accept( error );
    }
}
