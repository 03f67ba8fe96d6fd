package t3.eldanex.mongodb.app;

import java.util.List;
import t3.utils.connman.Connection2;

/**
 * After hiding or unhiding indexes: reloads their collections in the tree, as after dropping them; an error is shown.
 */
class SetEnabledCallback extends UuidHexCodec {

	SetEnabledCallback(final AppController controller, final Connection2 connection, final List indexes) {
		// Behaves as the callback after dropping indexes; the parent receives only the controller
		// and the indexes.
		super(controller, indexes);
	}
}
