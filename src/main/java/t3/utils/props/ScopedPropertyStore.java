package t3.utils.props;

/**
 * A named scope of a store: its keys go under the scope's prefix in the shared delegate, and load
 * and save act on the store it was scoped from, which owns the backend.
 */
class ScopedPropertyStore extends PropertyStore {
	private final PropertyStore parent;

	ScopedPropertyStore(final PropertyStore parent, final String prefix, final AbstractPropertyStore delegate) {
		super(prefix, delegate);
		this.parent = parent;
	}

	@Override
	public void save() {
		// Saving a scope saves the whole parent store, including other scopes' changes.
		parent.save();
	}

	@Override
	public void load() {
		parent.load();
	}
}
