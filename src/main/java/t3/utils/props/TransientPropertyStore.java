package t3.utils.props;

import java.util.HashMap;

/**
 * Memory-only store: its values live as long as the object and are never written anywhere.
 */
class TransientPropertyStore extends MapPropertyStore {
	TransientPropertyStore() {
		// A HashMap, so toMap lists the entries in no fixed order.
		super(new HashMap());
	}
}
