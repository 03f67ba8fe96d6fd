/*
 * Runs the creation of one role as an async task and lets any failure end it as an unchecked
 * exception.
 */
package t3.utils.auth;

import t3.utils.auth.model.Role;
import t3.utils.connman.Connection2;
import t3.utils.support.async.AsyncTask;

/**
 * Creates a role in its database.
 */
class CreateRoleTask extends AsyncTask {

    final MongoUserManager manager;
    final Connection2 conn;
    final Role role;

    CreateRoleTask( MongoUserManager manager, Connection2 conn, Role role ) {
        this.manager = manager;
        this.conn = conn;
        this.role = role;
    }

    @Override
    public void run() {
        try {
            manager.createRole( conn, role );
        } catch ( RuntimeException e ) {
            // Unchecked errors pass through unchanged; checked ones are wrapped in
            // IllegalArgumentException with the same message and cause, as run declares no checked
            // exception.
            throw e;
        } catch ( Exception e ) {
            throw new IllegalArgumentException( e.getMessage(), e );
        }
    }
}
