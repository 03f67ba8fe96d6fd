package t3.utils.document;

import java.util.LinkedHashSet;
import java.util.Set;

import t3.veltavio.QueryOptions;

/**
 * Collects the fields that documents made with the options will have.
 */
public class DocumentBuilder {

	private final QueryOptions options;
	/**
	 * Keeps names in first-registration order and drops duplicate names.
	 */
	private final Set<String> fields = new LinkedHashSet<>();

	public DocumentBuilder(final QueryOptions options) {
		this.options = options;
	}

	public void registerField(final String field) {
		fields.add(field);
	}
}
