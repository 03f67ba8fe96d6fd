/*
 * Models a role by its name, database, IdUtil kind and four lists. Privileges, roles and inherited
 * roles are final lists changed in place through their getters; only the inherited privileges can
 * be swapped whole.
 */
package t3.utils.auth.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A MongoDB role, or a reference to one (name and database only): its privileges and the roles it
 * is granted, each directly and inherited.
 */
public class Role {

    private String name;
    private String database;
    private IdUtil type;
    private final List<Privilege> privileges = new ArrayList<>();
    /**
     * Not final, unlike the other lists, so setInheritedPrivileges can put a computed list in its
     * place.
     */
    private List<Privilege> inheritedPrivileges = new ArrayList<>();
    private final List<Role> roles = new ArrayList<>();
    private final List<Role> inheritedRoles = new ArrayList<>();

    public Role() {
    }

    /**
     * Leaves type null and all lists empty, which is enough for a reference to a role.
     */
    public Role( String name, String database ) {
        this.name = name;
        this.database = database;
    }

    public String getName() {
        return name;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public String getDatabase() {
        return database;
    }

    public void setDatabase( String database ) {
        this.database = database;
    }

    /**
     * Built-in or user-defined; null when unknown.
     */
    public IdUtil getType() {
        return type;
    }

    public void setType( IdUtil type ) {
        this.type = type;
    }

    public List<Privilege> getPrivileges() {
        return privileges;
    }

    public List<Privilege> getInheritedPrivileges() {
        return inheritedPrivileges;
    }

    public void setInheritedPrivileges( List<Privilege> inheritedPrivileges ) {
        // Keeps the given list itself; passing null makes the getter return null.
        this.inheritedPrivileges = inheritedPrivileges;
    }

    public List<Role> getRoles() {
        return roles;
    }

    public List<Role> getInheritedRoles() {
        return inheritedRoles;
    }
}
