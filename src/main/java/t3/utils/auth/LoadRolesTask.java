/*
 * Fetches the roles of a node through MongoUserManager.fillRoles and appends them to a list owned
 * by the caller, which a LoadRolesCallback holding the same list hands on.
 */
package t3.utils.auth;

import java.util.ArrayList;

import t3.utils.connman.Connection2;
import t3.utils.support.async.AsyncTask;

/**
 * Loads the roles of a database into the given list.
 */
class LoadRolesTask extends AsyncTask {

    final MongoUserManager manager;
    final Connection2 conn;
    final String nodeName;
    final boolean showBuiltinRoles;
    final boolean showPrivileges;
    final ArrayList roles;

    LoadRolesTask( MongoUserManager manager, Connection2 conn, String nodeName, boolean showBuiltinRoles,
                   boolean showPrivileges, ArrayList roles ) {
        this.manager = manager;
        this.conn = conn;
        this.nodeName = nodeName;
        this.showBuiltinRoles = showBuiltinRoles;
        this.showPrivileges = showPrivileges;
        this.roles = roles;
    }

    @Override
    public void run() {
        // Appends rather than replaces, so entries already in the list stay; both flags pass
        // straight to fillRoles.
        roles.addAll( manager.fillRoles( conn, nodeName, showBuiltinRoles, showPrivileges ) );
    }
}
