package t3.utils;

import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * One field of an owner object, read and written through a getter and a setter, with the label it
 * is shown under.
 *
 * @param <O> Owner type.
 * @param <T> Field type.
 */
public class FieldBinding<O, T> {
	/**
	 * Checked against the value in set, so a value of another type fails there before the setter
	 * runs.
	 */
	private final Class<T> type;
	private final BiConsumer<O, T> setter;
	private final Function<O, T> getter;
	private final String label;

	public FieldBinding(Class<T> type, BiConsumer<O, T> setter, Function<O, T> getter, String label) {
		this.type = type;
		this.setter = setter;
		this.getter = getter;
		this.label = label;
	}

	public T get(O owner) {
		return getter.apply(owner);
	}

	public void set(O owner, T value) {
		// Class.cast lets null through and throws ClassCastException for a value of another type.
		setter.accept(owner, type.cast(value));
	}

	public String getLabel() {
		return label;
	}
}
