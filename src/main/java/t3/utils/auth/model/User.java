package t3.utils.auth.model;

import java.util.ArrayList;
import java.util.List;

import t3.utils.document.BsonEntry;

/**
 * A MongoDB user of a database, with its roles and custom data. The password is only set when a
 * user is created or its password changed; it is never read from the server.
 */
public class User {

    /**
     * Name and database are fixed, so a rename needs a new User (see UpdateUserTask).
     */
    private final String name;
    private final String database;
    private String password;
    /**
     * Null when the user has no custom data.
     */
    private BsonEntry customData;
    private List<Role> roles = new ArrayList<>();

    public User( String name, String database ) {
        this.name = name;
        this.database = database;
    }

    public String getName() {
        return name;
    }

    public String getDatabase() {
        return database;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword( String password ) {
        this.password = password;
    }

    public BsonEntry getCustomData() {
        return customData;
    }

    public void setCustomData( BsonEntry customData ) {
        this.customData = customData;
    }

    public List<Role> getRoles() {
        return roles;
    }

    public void setRoles( List<Role> roles ) {
        // Copies the given list, so later changes to it do not reach this user. addRole changes
        // the copy.
        this.roles = new ArrayList<>( roles );
    }

    public void addRole( Role role ) {
        roles.add( role );
    }
}
