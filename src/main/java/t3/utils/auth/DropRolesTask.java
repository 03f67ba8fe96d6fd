package t3.utils.auth;

import java.util.List;

import t3.utils.auth.model.Role;
import t3.utils.connman.Connection2;
import t3.utils.support.async.AsyncTask;

/**
 * Drops roles, each in its own database. A failure is recorded in the error list and the next role
 * is dropped.
 */
class DropRolesTask extends AsyncTask {

    final MongoUserManager manager;
    final List roles;
    final Connection2 conn;
    final Role[] nameHolder;
    final List errors;

    DropRolesTask( MongoUserManager manager, List roles, Connection2 conn, Role[] nameHolder, List errors ) {
        this.manager = manager;
        this.roles = roles;
        this.conn = conn;
        this.nameHolder = nameHolder;
        this.errors = errors;
    }

    @Override
    public void run() {
        for ( Object obj : roles ) {
            Role role = (Role) obj;
            // Set before the drop, so the callback can name the role in progress even when
            // dropping it fails.
            nameHolder[0] = role;
            try {
                manager.dropRole( conn, role );
            } catch ( RuntimeException e ) {
                errors.add( role.getName() + ": " + e.getMessage() );
            }
        }
    }
}
