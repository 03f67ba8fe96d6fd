package t3.utils.text;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;

import t3.utils.bson.DocumentConverter;
import t3.utils.bson.parser.shell.ShellJsonParser;
import t3.utils.json.ConnectionException;

/**
 * Queries and updates typed by the user (mongo-shell JSON) as Documents.
 */
public final class JsonInput {

	private JsonInput() {
	}

	/**
	 * Blank text is the empty query {}.
	 */
	public static Document parseQuery(String text) throws ConnectionException {
		// isBlank covers null, empty and whitespace-only text.
		if (StringUtils.isBlank(text))
			return new Document();
		return DocumentConverter.toDocument(new ShellJsonParser().parseDocumentDefault(text, false));
	}

	/**
	 * An update: an object, or, when pipelines are allowed, an array of stages, returned as
	 * {"updatePipe": [stages]}.
	 *
	 * @return null for blank text
	 */
	public static Document parseUpdate(String text, boolean allowPipeline) throws ConnectionException {
		// Unlike parseQuery, blank text gives null here, not an empty document.
		if (StringUtils.isBlank(text))
			return null;
		ShellJsonParser parser = new ShellJsonParser();
		// Array text counts as a pipeline only when allowed. Otherwise it goes to the
		// single-object parser below.
		if (allowPipeline && parser.checkArrayInput(text)) {
			java.util.List<Document> stages = new java.util.ArrayList<>();
			parser.parseDocuments(text, false)
					.forEach(entry -> stages.add(DocumentConverter.toDocument(entry)));
			// The stages are wrapped under the key "updatePipe", keeping their order.
			return new Document("updatePipe", stages);
		}
		return DocumentConverter.toDocument(parser.parseDocumentDefault(text, false));
	}
}
