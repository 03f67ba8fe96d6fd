/*
 * Picks create or update by the isNew flag and runs the chosen task inline on the current thread
 * instead of scheduling it. A caught exception is stored as the Throwable itself, because
 * SaveRoleCallback casts element 0 of the list to Throwable to report it.
 */
package t3.utils.auth;

import java.util.List;

import t3.utils.auth.model.Role;
import t3.utils.connman.Connection2;
import t3.utils.support.async.AsyncTask;

/**
 * Creates a new role or updates an existing one. A failure is recorded in the error list.
 */
class SaveRoleTask extends AsyncTask {

    final MongoUserManager manager;
    final boolean isNew;
    final Connection2 conn;
    final Role role;
    final List errors;

    SaveRoleTask( MongoUserManager manager, boolean isNew, Connection2 conn, Role role, List errors ) {
        this.manager = manager;
        this.isNew = isNew;
        this.conn = conn;
        this.role = role;
        this.errors = errors;
    }

    @Override
    public void run() {
        try {
            if ( isNew ) {
                new CreateRoleTask( manager, conn, role ).run();
            } else {
                new UpdateRoleTask( manager, conn, role ).run();
            }
        } catch ( RuntimeException e ) {
            // Only RuntimeException is caught; an Error still propagates out of run.
            errors.add( e );
        }
    }
}
