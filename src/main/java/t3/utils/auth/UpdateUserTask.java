package t3.utils.auth;

import t3.utils.auth.model.User;
import t3.utils.connman.Connection2;
import t3.utils.support.async.AsyncTask;

/**
 * Writes the changes of a user. MongoDB can't rename a user: when the name differs from the
 * original one, the user is created under the new name and then the old user is dropped, so a
 * create that fails leaves the old user.
 */
class UpdateUserTask extends AsyncTask {

    final MongoUserManager manager;
    final Connection2 conn;
    final String databaseName;
    final User user;
    final String originalName;

    UpdateUserTask( MongoUserManager manager, Connection2 conn, String databaseName, User user, String originalName ) {
        this.manager = manager;
        this.conn = conn;
        this.databaseName = databaseName;
        this.user = user;
        this.originalName = originalName;
    }

    @Override
    public void run() {
        if ( user.getName().equals( originalName ) ) {
            manager.updateUser( conn, databaseName, user );
        } else {
            manager.addUser( conn, databaseName, user );
            manager.dropUser( conn.getDatabase( databaseName ), originalName );
        }
    }
}
