package t3.utils.auth.model;

/**
 * The kind of a role: one that comes with MongoDB, or one that a user defined.
 */
public enum IdUtil {
    /**
     * Stored in Role.type; a role of unknown kind holds null rather than a value.
     */
    BUILTIN, USER
}
