/*
 * Ends a run that adds users from a database-to-users map, leaving the delivery of error texts to
 * BatchCallback and naming the user in progress for a failure.
 */
package t3.utils.auth;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import t3.utils.ResultsPanelBase;
import t3.utils.auth.model.User;

class ApplyUserMapCallback extends BatchCallback {

    final MongoUserManager manager;
    final Map userMap;
    /**
     * This is a one-element array shared with the task, which puts each user into slot 0 before
     * adding it.
     */
    final User[] nameHolder;

    ApplyUserMapCallback( MongoUserManager manager, List errors, Map userMap, ResultsPanelBase panel,
                          User[] nameHolder, Consumer doneCallback ) {
        super( panel, errors, doneCallback );
        this.manager = manager;
        this.userMap = userMap;
        this.nameHolder = nameHolder;
    }

    @Override
    String currentName() {
        // This is null before the first user is set, and onFailure then adds the bare message.
        return nameHolder[0] == null ? null : nameHolder[0].getName();
    }
}
