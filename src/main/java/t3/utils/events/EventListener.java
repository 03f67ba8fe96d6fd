package t3.utils.events;

import org.bson.Document;

/**
 * Receives the events of the {@link EventDispatcher}.
 */
public interface EventListener {
	/**
	 * An exception thrown here is logged by the dispatcher and does not reach the other listeners.
	 */
	void receive(EventType eventType, Document message);
}
