/*
 * Drops the named users of one database in list order. It writes to two objects that a
 * DropUsersCallback reads when both are built with the same instances: the one-element nameHolder,
 * rewritten before each drop, and the errors list, appended to on failure.
 */
package t3.utils.auth;

import java.util.List;

import t3.utils.auth.model.User;
import t3.utils.connman.Connection2;
import t3.utils.support.async.AsyncTask;

/**
 * Drops users of a database by name. A failure is recorded in the error list and the next user is
 * dropped.
 */
class DropUsersTask extends AsyncTask {

    final MongoUserManager manager;
    final Connection2 conn;
    final String databaseName;
    final List userNames;
    final User[] nameHolder;
    final List errors;

    DropUsersTask( MongoUserManager manager, Connection2 conn, String databaseName, List userNames, User[] nameHolder,
                   List errors ) {
        this.manager = manager;
        this.conn = conn;
        this.databaseName = databaseName;
        this.userNames = userNames;
        this.nameHolder = nameHolder;
        this.errors = errors;
    }

    @Override
    public void run() {
        for ( Object name : userNames ) {
            // The holder is set before the drop, so a drop that fails still shows this name.
            nameHolder[0] = new User( (String) name, databaseName );
            try {
                manager.dropUser( conn.getDatabase( databaseName ), (String) name );
            } catch ( RuntimeException e ) {
                // For names [a, b] where dropping a fails, errors gets "a: " plus the message, and
                // b is still dropped.
                errors.add( name + ": " + e.getMessage() );
            }
        }
    }
}
