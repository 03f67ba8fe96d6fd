package t3.utils.document;

import java.util.List;

/**
 * A plain list of values shown as rows (e.g. an array of scalars).
 */
public interface ValueContainer {

	/**
	 * A raw list, so the elements may be of any type.
	 */
	List getValues();
}
