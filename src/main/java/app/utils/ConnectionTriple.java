/*
 * Groups three ConnectionEntry values, labelled primary, secondary and tertiary, with the
 * HelpEntry that owns them. All four are fixed at construction, and the entries are read through
 * getters.
 */
package app.utils;

import t3.utils.connman.model.ConnectionEntry;

public class ConnectionTriple {

    private final ConnectionEntry primaryConnection;
    private final ConnectionEntry secondaryConnection;
    private final ConnectionEntry tertiaryConnection;
    /**
     * Package-private with no getter, so only code in app.utils reads the owner.
     */
    final HelpEntry owner;

    public ConnectionTriple(HelpEntry owner, ConnectionEntry primaryConnection, ConnectionEntry secondaryConnection, ConnectionEntry tertiaryConnection) {
        this.owner                 = owner;
        this.primaryConnection     = primaryConnection;
        this.secondaryConnection  = secondaryConnection;
        this.tertiaryConnection = tertiaryConnection;
    }

    public ConnectionEntry getPrimaryConnection() {
        return primaryConnection;
    }

    public ConnectionEntry getSecondaryConnection() {
        return secondaryConnection;
    }

    public ConnectionEntry getTertiaryConnection() {
        return tertiaryConnection;
    }
}
