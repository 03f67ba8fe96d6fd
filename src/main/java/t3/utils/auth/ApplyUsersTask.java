package t3.utils.auth;

import java.util.List;

import t3.utils.auth.model.User;
import t3.utils.connman.Connection2;
import t3.utils.support.async.AsyncTask;

/**
 * Creates each of the users in each of the target databases. A failure is recorded in the error
 * list and the next one is created.
 */
class ApplyUsersTask extends AsyncTask {

    final MongoUserManager manager;
    final List users;
    final Connection2 conn;
    final User[] nameHolder;
    final List targets;
    final List errors;

    ApplyUsersTask( MongoUserManager manager, List users, Connection2 conn, User[] nameHolder, List targets,
                    List errors ) {
        this.manager = manager;
        this.users = users;
        this.conn = conn;
        this.nameHolder = nameHolder;
        this.targets = targets;
        this.errors = errors;
    }

    @Override
    public void run() {
        // Databases are the outer loop, so errors are grouped by database. No targets or users
        // gives an empty error list.
        for ( Object target : targets ) {
            for ( Object user : users ) {
                // Set before adding, so a failure that ends the task names this user.
                nameHolder[0] = (User) user;
                try {
                    manager.addUser( conn, (String) target, (User) user );
                } catch ( RuntimeException e ) {
                    // Error text as "name@database: message".
                    errors.add( ( (User) user ).getName() + "@" + target + ": " + e.getMessage() );
                }
            }
        }
    }
}
