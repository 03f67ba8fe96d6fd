/*
 * Base for stores that format a key and a name for an object and assign keys, with a random
 * identifier per instance.
 */
package app.utils;

import java.util.UUID;

public abstract class AbstractKeyedStore {
	protected String identifier = UUID.randomUUID().toString();

	protected abstract String formatKey(Object o);

	protected abstract String formatName(Object o);

	protected abstract void assign(Object o, String key);
}
