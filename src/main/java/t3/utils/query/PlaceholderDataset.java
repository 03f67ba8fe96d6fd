package t3.utils.query;

/**
 * A dataset that stands for one not chosen yet; it has no rows to read.
 */
public class PlaceholderDataset extends ParseFrame {

	public PlaceholderDataset(final String name) {
		// MetadataProvider.columns throws for it, since it has no rows.
		super(name);
	}
}
