package t3.utils.auth;

import java.util.List;
import java.util.Map;

import t3.utils.auth.model.User;
import t3.utils.connman.Connection2;
import t3.utils.support.async.AsyncTask;

/**
 * Creates users in databases, given as a map from database name to the list of users to create
 * there. A failure is recorded in the error list and the next one is created.
 */
class ApplyUserMapTask extends AsyncTask {

    final MongoUserManager manager;
    final Map userMap;
    final Connection2 conn;
    final User[] nameHolder;
    final List errors;

    ApplyUserMapTask( MongoUserManager manager, Map userMap, Connection2 conn, User[] nameHolder, List errors ) {
        this.manager = manager;
        this.userMap = userMap;
        this.conn = conn;
        this.nameHolder = nameHolder;
        this.errors = errors;
    }

    @Override
    public void run() {
        for ( Object obj : userMap.entrySet() ) {
            Map.Entry entry = (Map.Entry) obj;
            for ( Object user : (List) entry.getValue() ) {
                // Set before adding, so a failure that ends the task names this user.
                nameHolder[0] = (User) user;
                try {
                    // Only RuntimeException is handled per user. Any other error stops the task
                    // and reaches onFailure.
                    manager.addUser( conn, (String) entry.getKey(), (User) user );
                } catch ( RuntimeException e ) {
                    // One text per failure, as "name@database: message", for example "u1@admin:
                    // ...".
                    errors.add( ( (User) user ).getName() + "@" + entry.getKey() + ": " + e.getMessage() );
                }
            }
        }
    }
}
