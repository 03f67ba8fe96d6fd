package t3.sharing;

/**
 * What makes connections the same for sharing: two resources of one key belong to one connection.
 */
public record ConnectionKey(String value) {
}
