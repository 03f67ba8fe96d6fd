/*
 * Adds one user to the named database when the async runner calls run, by delegating to
 * MongoUserManager.addUser; any exception from that call propagates out of run.
 */
package t3.utils.auth;

import t3.utils.auth.model.User;
import t3.utils.connman.Connection2;
import t3.utils.support.async.AsyncTask;

/**
 * Creates a user in a database.
 */
class CreateUserTask extends AsyncTask {

    final MongoUserManager manager;
    final Connection2 conn;
    final String databaseName;
    final User user;

    CreateUserTask( MongoUserManager manager, Connection2 conn, String databaseName, User user ) {
        this.manager = manager;
        this.conn = conn;
        this.databaseName = databaseName;
        this.user = user;
    }

    @Override
    public void run() {
        manager.addUser( conn, databaseName, user );
    }
}
