/*
 * Pairs a ParseFrame resource with a mutable list of actions. The no-argument constructor leaves
 * the resource null until setResource, while actions start empty.
 */
package t3.utils.auth.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions allowed on a resource.
 */
public class Privilege {

    private ParseFrame resource;
    private List<Action> actions = new ArrayList<>();

    public Privilege() {
    }

    public Privilege( ParseFrame resource ) {
        this.resource = resource;
    }

    public ParseFrame getResource() {
        return resource;
    }

    public void setResource( ParseFrame resource ) {
        this.resource = resource;
    }

    public List<Action> getActions() {
        return actions;
    }

    public void setActions( List<Action> actions ) {
        // Keeps the given list itself, so later changes to it show here.
        this.actions = actions;
    }
}
