/*
 * Sends an updateRole command, built by MongoUserManager and converted to a BSON Document, to the
 * role's own database. A reply that QueryResultChecks does not accept as ok becomes an exception.
 */
package t3.utils.auth;

import com.mongodb.ReadPreference;

import org.bson.Document;

import t3.utils.auth.model.Role;
import t3.utils.bson.DocumentConverter;
import t3.utils.connman.Connection2;
import t3.utils.mongo.QueryResultChecks;
import t3.utils.support.async.AsyncTask;

/**
 * Replaces the privileges and roles of a role by those of the given one (updateRole).
 */
class UpdateRoleTask extends AsyncTask {

    final MongoUserManager manager;
    final Connection2 conn;
    final Role role;

    UpdateRoleTask( MongoUserManager manager, Connection2 conn, Role role ) {
        this.manager = manager;
        this.conn = conn;
        this.role = role;
    }

    @Override
    public void run() {
        // Primary read preference sends the write command to the primary.
        Document result = conn.getDatabase( role.getDatabase() )
                .runCommand( DocumentConverter.toDocument( manager.buildUpdateRoleCommand( role ) ), ReadPreference.primary() );
        if ( !QueryResultChecks.isOk( result ) ) {
            // The reply's JSON becomes the message, so whoever handles the failure sees the
            // server's own text.
            throw new IllegalArgumentException( result.toJson() );
        }
    }
}
