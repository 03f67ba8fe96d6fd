/*
 * Holds an action's name and a description that can change. Because equals and hashCode use only
 * the name, two actions with different descriptions count as one in a hash set.
 */
package t3.utils.auth.model;

import java.util.Objects;

/**
 * A privilege action such as "find" or "insert". Actions are equal when their names are.
 */
public class Action {

    private final String name;
    private String description;

    public Action( String name ) {
        // The default description is the empty string, not null.
        this( name, "" );
    }

    public Action( String name, String description ) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription( String description ) {
        this.description = description;
    }

    @Override
    public boolean equals( Object obj ) {
        // Objects.equals makes two actions with null names equal.
        return obj instanceof Action && Objects.equals( name, ( (Action) obj ).name );
    }

    @Override
    public int hashCode() {
        return Objects.hashCode( name );
    }

    @Override
    public String toString() {
        return name;
    }
}
