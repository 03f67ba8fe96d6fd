package t3.utils.auth;

import t3.utils.auth.model.JsonField;
import t3.utils.connman.Connection2;
import t3.utils.support.async.AsyncTask;

/**
 * Loads the users of a database, with the types of their roles, into the given list.
 */
class LoadUsersTask extends AsyncTask {

    final MongoUserManager manager;
    final Connection2 conn;
    final String nodeName;
    final JsonField users;

    LoadUsersTask( MongoUserManager manager, Connection2 conn, String nodeName, JsonField users ) {
        this.manager = manager;
        this.conn = conn;
        this.nodeName = nodeName;
        this.users = users;
    }

    @Override
    public void run() {
        // Fills the given users object in place; the callback reads that same object, so both must
        // share it.
        manager.fetchUsersWithRoles( conn, nodeName, users );
    }
}
