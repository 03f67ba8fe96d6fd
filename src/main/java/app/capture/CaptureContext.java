/*
 * Carries the settings of one capture request: the connection, database and collection, the action
 * type, the query that selects documents, the read-only flag, and optional extras each wrapped in
 * an Optional. CaptureContextBuilder creates it with the build time and an already completed
 * future. DataCapture.submit then sets the ticket, time and future before a worker thread reads
 * the context. Every field is volatile, so values written by the submitting thread are visible to
 * the runner thread that reads them.
 */
package app.capture;

import java.time.LocalDateTime;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import org.bson.Document;

import t3.utils.connman.Connection2;

public class CaptureContext {

    private volatile Connection2 connection;
    private volatile String databaseName;
    private volatile String collectionName;
    private volatile ActionType eventType;
    private volatile NanoTicket ticket;
    private volatile LocalDateTime time;
    private volatile CompletableFuture future;
    private volatile Document queryDocument;
    private volatile boolean readOnly;
    private volatile Optional auxDocument;
    private volatile Optional multi;
    private volatile Optional upsert;
    private volatile Optional ordered;
    private volatile Optional updateType;
    private volatile Optional skip;
    private volatile Optional limit;
    private volatile Optional arrayPosition;
    private volatile Optional documentPair;
    private volatile Optional fieldType;

    /**
     * Package-private, so code outside app.capture gets contexts through CaptureContextBuilder,
     * which checks the required values first. The Optional arguments must themselves be non-null,
     * because the getters return them unchanged and callers such as DocumentCursor and DataCapture
     * call isPresent or orElseThrow on them.
     */
    CaptureContext(Connection2 connection, String databaseName, String collectionName, ActionType eventType, Document queryDocument, Boolean readOnly, Optional auxDocument, Optional multi, Optional upsert, Optional ordered, Optional updateType, Optional skip, Optional limit, Optional arrayPosition, Optional documentPair, Optional fieldType, NanoTicket ticket, LocalDateTime time, CompletableFuture future) {
        this.connection = connection;
        this.databaseName = databaseName;
        this.collectionName = collectionName;
        this.eventType = eventType;
        this.queryDocument = queryDocument;
        this.auxDocument = auxDocument;
        this.readOnly = readOnly;
        this.updateType = updateType;
        this.multi = multi;
        this.upsert = upsert;
        this.ordered = ordered;
        this.ticket = ticket;
        this.skip = skip;
        this.limit = limit;
        this.arrayPosition = arrayPosition;
        this.documentPair = documentPair;
        this.fieldType = fieldType;
        this.time = time;
        this.future = future;
    }

    /**
     * Setters return this so DataCapture.submit can chain setTicket, setTime and setFuture in one
     * expression.
     */
    CaptureContext setFuture(CompletableFuture future) {
        this.future = future;
        return this;
    }

    /**
     * Assigns only while no ticket is set, so a ticket given through the builder wins over the one
     * DataCapture.submit creates; either way this is returned for chaining.
     */
    CaptureContext setTicket(NanoTicket ticket) {
        if (this.ticket == null) {
            this.ticket = ticket;
        }
        return this;
    }

    CaptureContext setTime(LocalDateTime time) {
        this.time = time;
        return this;
    }

    public NanoTicket getTicket() {
        return ticket;
    }

    public LocalDateTime getTime() {
        return time;
    }

    public Optional getAuxDocument() {
        return this.auxDocument;
    }

    public Connection2 getConnection() {
        return connection;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public Document getQueryDocument() {
        return queryDocument;
    }

    public Optional getUpsert() {
        return upsert;
    }

    public Optional getMulti() {
        return multi;
    }

    public Optional getOrdered() {
        return this.ordered;
    }

    public ActionType getEventType() {
        return eventType;
    }

    public CompletableFuture getFuture() {
        return future;
    }

    public Optional getAuxDocumentOptional() {
        return this.auxDocument;
    }

    /**
     * DataCapture.submit requires this to be present for Update events and throws "Missing update
     * type" otherwise.
     */
    public Optional<UpdateType> getUpdateType() {
        return updateType;
    }

    public Optional getSkip() {
        return skip;
    }

    public Optional getLimit() {
        return limit;
    }

    public Optional getArrayPosition() {
        return arrayPosition;
    }

    public Optional getFieldType() {
        return fieldType;
    };


    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * False only for NullCaptureContext, which the builder returns when a required value is
     * missing; DataCapture.submit answers such a context with a failed future instead of starting
     * a worker.
     */
    public boolean isValid(){
        return !(this instanceof NullCaptureContext);
    }

    public Optional getDocumentPair() {
        return documentPair;
    }
}
