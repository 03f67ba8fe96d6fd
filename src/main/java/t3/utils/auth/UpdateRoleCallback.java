/*
 * Reports a role update through RoleCallback, whose failure message reads "Failed to update role"
 * and then the quoted name.
 */
package t3.utils.auth;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import t3.utils.auth.model.Role;

class UpdateRoleCallback extends RoleCallback {

    UpdateRoleCallback( MongoUserManager manager, BiConsumer errorCallback, Role role, Consumer doneCallback ) {
        super( manager, errorCallback, role, doneCallback, "update" );
    }
}
