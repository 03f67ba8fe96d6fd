/*
 * Wraps a single CaptureContextBuilder and passes each value to it under the builder's own name,
 * returning this so that calls can be chained before build.
 */
package t3.core.actions;

import org.bson.Document;

import app.capture.ActionType;
import app.capture.ArrayPosition;
import app.capture.CaptureContext;
import app.capture.CaptureContextBuilder;
import app.capture.DocumentPair;
import app.capture.NanoTicket;
import app.capture.UpdateType;
import t3.utils.connman.Connection2;
import t3.utils.document.FieldType;

/**
 * Fluent form of {@link CaptureContextBuilder}: describes one write for the action recorder.
 */
public class ActionContextBuilder {

	/**
	 * Collects every value set here; build reads the same builder.
	 */
	private final CaptureContextBuilder builder = new CaptureContextBuilder();

	public ActionContextBuilder connection(Connection2 connection) {
		builder.setConnection(connection);
		return this;
	}

	public ActionContextBuilder database(String database) {
		builder.setDatabaseName(database);
		return this;
	}

	public ActionContextBuilder collection(String collection) {
		builder.setCollectionName(collection);
		return this;
	}

	/**
	 * Stored as the context's event type.
	 */
	public ActionContextBuilder operation(ActionType operation) {
		builder.setEventType(operation);
		return this;
	}

	/**
	 * Stored as the context's update type.
	 */
	public ActionContextBuilder kind(UpdateType kind) {
		builder.setUpdateType(kind);
		return this;
	}

	public ActionContextBuilder readOnly(boolean readOnly) {
		builder.setReadOnly(readOnly);
		return this;
	}

	public ActionContextBuilder query(Document query) {
		builder.setQueryDocument(query);
		return this;
	}

	/**
	 * Stored as the context's auxiliary document.
	 */
	public ActionContextBuilder update(Document update) {
		builder.setAuxDocument(update);
		return this;
	}

	public ActionContextBuilder multi(boolean multi) {
		builder.setMulti(multi);
		return this;
	}

	public ActionContextBuilder upsert(boolean upsert) {
		builder.setUpsert(upsert);
		return this;
	}

	/**
	 * The capture context does not tell pipeline updates apart; the flag is accepted and not kept.
	 */
	public ActionContextBuilder pipeline(boolean pipeline) {
		return this;
	}

	public ActionContextBuilder fieldType(FieldType fieldType) {
		builder.setFieldType(fieldType);
		return this;
	}

	/**
	 * Actions built with the same group share its ticket.
	 */
	public ActionContextBuilder group(NanoTicket group) {
		// The group is stored as the context's ticket.
		builder.setTicket(group);
		return this;
	}

	/**
	 * Stored as the context's array position.
	 */
	public ActionContextBuilder element(ArrayPosition element) {
		builder.setArrayPosition(element);
		return this;
	}

	/**
	 * Stored as the context's document pair.
	 */
	public ActionContextBuilder change(DocumentPair change) {
		builder.setDocumentPair(change);
		return this;
	}

	/**
	 * Values not set here are left as the wrapped builder has them.
	 */
	public CaptureContext build() {
		return builder.build();
	}
}
