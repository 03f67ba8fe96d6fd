/*
 * Collects the parts of a ConflictRequest through chained setters. Each setter returns the same
 * builder. build then hands the parts to the request's constructor; a part never set arrives as
 * null, or as false for the merge flag.
 */
package t3.a.e;

import app.capture.ActionType;
import app.capture.NanoTicket;
import app.comparison.ComparisonConfigData;
import t3.utils.connman.Connection2;

public class ConflictRequestBuilder {

	private Connection2 connection;
	private ActionType type;
	private NanoTicket ticket;
	private boolean merge;
	private ComparisonConfigData config;

	public ConflictRequestBuilder withConnection(Connection2 connection) {
		this.connection = connection;
		return this;
	}

	public ConflictRequestBuilder withType(ActionType type) {
		this.type = type;
		return this;
	}

	public ConflictRequestBuilder withTicket(NanoTicket ticket) {
		this.ticket = ticket;
		return this;
	}

	public ConflictRequestBuilder withMerge(boolean merge) {
		this.merge = merge;
		return this;
	}

	public ConflictRequestBuilder withConfig(ComparisonConfigData config) {
		this.config = config;
		return this;
	}

	public ConflictRequest build() {
		// Each call makes a new request from the values set so far.
		return new ConflictRequest(connection, type, ticket, merge, config);
	}
}
