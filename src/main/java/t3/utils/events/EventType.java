package t3.utils.events;

/**
 * Kinds of events sent through the {@link EventDispatcher}; a constant is added with the code
 * that dispatches it.
 */
public enum EventType {
}
