/*
 * Ends a run that adds a list of users to a list of target databases, leaving the delivery of
 * error texts to BatchCallback.
 */
package t3.utils.auth;

import java.util.List;
import java.util.function.Consumer;

import t3.utils.ResultsPanelBase;
import t3.utils.auth.model.User;

class ApplyUsersCallback extends BatchCallback {

    final MongoUserManager manager;
    final List targets;
    /**
     * This is a one-element array shared with the task, which stores each user in slot 0 just
     * before adding it.
     */
    final User[] nameHolder;

    ApplyUsersCallback( MongoUserManager manager, List errors, List targets, ResultsPanelBase panel, User[] nameHolder,
                        Consumer doneCallback ) {
        super( panel, errors, doneCallback );
        this.manager = manager;
        this.targets = targets;
        this.nameHolder = nameHolder;
    }

    @Override
    String currentName() {
        // This is null until a user is stored, so a failure then carries no name prefix.
        return nameHolder[0] == null ? null : nameHolder[0].getName();
    }
}
