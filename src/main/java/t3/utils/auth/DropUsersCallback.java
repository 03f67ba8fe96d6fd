/*
 * Reports progress of a batch user drop; the one-element nameHolder array, when shared with a
 * DropUsersTask, gives BatchCallback the user being dropped.
 */
package t3.utils.auth;

import java.util.List;
import java.util.function.Consumer;

import t3.utils.ResultsPanelBase;
import t3.utils.auth.model.User;

class DropUsersCallback extends BatchCallback {

    final MongoUserManager manager;
    final User[] nameHolder;

    DropUsersCallback( MongoUserManager manager, ResultsPanelBase panel, List errors, User[] nameHolder,
                       Consumer doneCallback ) {
        super( panel, errors, doneCallback );
        this.manager = manager;
        this.nameHolder = nameHolder;
    }

    @Override
    String currentName() {
        // Null until the task has stored its first user.
        return nameHolder[0] == null ? null : nameHolder[0].getName();
    }
}
