/*
 * Reports progress of a batch role drop; the one-element nameHolder array, when shared with a
 * DropRolesTask, gives BatchCallback the role being dropped.
 */
package t3.utils.auth;

import java.util.List;
import java.util.function.Consumer;

import t3.utils.ResultsPanelBase;
import t3.utils.auth.model.Role;

class DropRolesCallback extends BatchCallback {

    final MongoUserManager manager;
    final Role[] nameHolder;

    DropRolesCallback( MongoUserManager manager, ResultsPanelBase panel, List errors, Role[] nameHolder,
                       Consumer doneCallback ) {
        super( panel, errors, doneCallback );
        this.manager = manager;
        this.nameHolder = nameHolder;
    }

    @Override
    String currentName() {
        // Null until the task has stored its first role.
        return nameHolder[0] == null ? null : nameHolder[0].getName();
    }
}
