package app.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the state providers of one kind of view state, registered by subclasses when created.
 */
public abstract class StateRegistry {

	private final Class<?> stateClass;
	private final Map<String, Object> providers = new HashMap<>();

	protected StateRegistry(final Class<?> stateClass) {
		this.stateClass = stateClass;
		// This runs inside the superclass constructor, before subclass fields are initialised, so
		// implementations must not rely on their own fields.
		registerProviders(providers);
	}

	/** Puts each provider, or a supplier of it, under its key. */
	protected abstract void registerProviders(Map providers);
}
