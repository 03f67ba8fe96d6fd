/*
 * Reuses UserCallback unchanged: the updated user goes to the result function, any error to the
 * error consumer.
 */
package t3.utils.auth;

import com.google.common.base.Function;

import java.util.function.Consumer;

import t3.utils.auth.model.User;

class UpdateUserCallback extends UserCallback {

    UpdateUserCallback( MongoUserManager manager, Consumer errorConsumer, Function resultFunction, User user ) {
        super( manager, errorConsumer, resultFunction, user );
    }
}
