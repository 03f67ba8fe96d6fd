package t3.utils.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bson.Document;
import org.pmw.tinylog.Logger;

/**
 * Hands each event to every registered listener; a failing listener is logged and the others
 * still receive the event.
 */
public enum EventDispatcher {
	INSTANCE;

	/**
	 * Copy-on-write lets a listener add listeners while an event is being handed out. A listener
	 * added then gets the next event, not the current one.
	 */
	private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

	public void addListener(EventListener listener) {
		listeners.add(listener);
	}

	public void dispatch(EventType eventType, Document message) {
		for (EventListener listener : listeners) {
			try {
				listener.receive(eventType, message);
			} catch (Exception e) {
				Logger.error(e, "Event listener failed");
			}
		}
	}
}
