package t3.utils.auth.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The users of a database, as loaded from the server.
 */
public class JsonField {

    private final List<User> users = new ArrayList<>();

    public void addUser( User user ) {
        users.add( user );
    }

    public List<User> getUsers() {
        return users;
    }

    /**
     * Returns the same live list as getUsers, so a change made through either is seen by both.
     */
    public List<User> getItems() {
        return users;
    }
}
