package t3.utils.explain;

import org.bson.Document;

/**
 * The response of an explain command, with the buildInfo of the server that gave it.
 */
public class ExplainResult {

	private final Document response;
	private final Document serverInfo;

	private ExplainResult(Document response, Document serverInfo) {
		this.response = response;
		this.serverInfo = serverInfo;
	}

	public static ExplainResult fromDocument(Document response, Document serverInfo) {
		return new ExplainResult(response, serverInfo);
	}

	public String toJson() {
		// Only the response is rendered; serverInfo is not part of the JSON.
		return response.toJson();
	}
}
