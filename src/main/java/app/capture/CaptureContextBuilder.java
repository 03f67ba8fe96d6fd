/*
 * Collects capture settings through chained setters and turns them into a CaptureContext. build
 * checks six required values in a fixed order: connection, database name, collection name, event
 * type, query document and read-only flag. On the first one missing it logs the error and returns
 * a NullCaptureContext instead of throwing, so callers must test isValid. Optional settings left
 * unset become empty Optionals. The built context gets the current time and an already completed
 * future, and DataCapture.submit replaces both.
 */
package app.capture;

import java.time.LocalDateTime;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import org.bson.Document;
import org.pmw.tinylog.Logger;

import t3.utils.connman.Connection2;
import t3.utils.document.FieldType;

public class CaptureContextBuilder {
    private Connection2 connection;
    private String databaseName;
    private String collectionName;
    private ActionType eventType;
    private Document queryDocument;
    private Document auxDocument;
    /**
     * The wrapper types let null mean "never set": build rejects a null readOnly, while null
     * multi, upsert and ordered become empty Optionals rather than false.
     */
    private Boolean readOnly;
    private Boolean multi;
    private Boolean upsert;
    private Boolean ordered;
    private UpdateType updateType;
    private Integer skip;
    private Integer limit;
    private ArrayPosition arrayPosition;
    private DocumentPair documentPair;
    /**
     * May stay null; DataCapture.submit then supplies a fresh ticket, while a ticket set here is
     * kept because CaptureContext.setTicket never overwrites one.
     */
    private NanoTicket ticket;
    private FieldType fieldType;

    public CaptureContextBuilder setTicket(NanoTicket ticket) {
        this.ticket = ticket;
        return this;
    }

    public CaptureContextBuilder setConnection(Connection2 connection) {
        this.connection = connection;
        return this;
    }

    public CaptureContextBuilder setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
        return this;
    }

    public CaptureContextBuilder setCollectionName(String collectionName) {
        this.collectionName = collectionName;
        return this;
    }

    public CaptureContextBuilder setEventType(ActionType eventType) {
        this.eventType = eventType;
        return this;
    }

    public CaptureContextBuilder setQueryDocument(Document queryDocument) {
        this.queryDocument = queryDocument;
        return this;
    }

    public CaptureContextBuilder setAuxDocument(Document auxDocument) {
        this.auxDocument = auxDocument;
        return this;
    }

    public CaptureContextBuilder setFieldType(FieldType fieldType){
        this.fieldType = fieldType;
        return this;
    }

    public CaptureContextBuilder setUpsert(boolean upsert) {
        this.upsert = upsert;
        return this;
    }

    public CaptureContextBuilder setOrdered(boolean ordered) {
        this.ordered = ordered;
        return this;
    }

    public CaptureContextBuilder setMulti(boolean multi) {
        this.multi = multi;
        return this;
    }

    public CaptureContextBuilder setUpdateType(UpdateType updateType) {
        this.updateType = updateType;
        return this;
    }

    public CaptureContextBuilder setSkip(Integer skip) {
        this.skip = skip;
        return this;
    }

    public CaptureContextBuilder setLimit(Integer limit) {
        this.limit = limit;
        return this;
    }

    public CaptureContextBuilder setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        return this;
    }

    public CaptureContextBuilder setArrayPosition(ArrayPosition arrayPosition) {
        this.arrayPosition = arrayPosition;
        return this;
    }

    public CaptureContextBuilder setDocumentPair(DocumentPair documentPair) {
        this.documentPair = documentPair;
        return this;
    }

    /**
     * Returns at the first missing value, so only that one is logged; with both connection and
     * databaseName unset, only "Connection is null" appears.
     */
    public CaptureContext build(){
        if (connection==null){
            Logger.error(new IllegalArgumentException("Connection is null"));
            return new NullCaptureContext();
        }
        if (databaseName==null){
            Logger.error(new IllegalArgumentException("DatabaseName is null"));
            return new NullCaptureContext();
        }
        if (collectionName==null){
            Logger.error(new IllegalArgumentException("CollectionName is null"));
            return new NullCaptureContext();
        }
        if (eventType==null){
            Logger.error(new IllegalArgumentException("EventType is null"));
            return new NullCaptureContext();
        }
        if (queryDocument==null){
            Logger.error(new IllegalArgumentException("QueryDocument is null"));
            return new NullCaptureContext();
        }
        // readOnly has no default, so setReadOnly must be called even when the value is false.
        if (readOnly == null){
            Logger.error(new IllegalArgumentException("isAccessControllerReadOnly is null"));
            return new NullCaptureContext();
        }
        // Optional.ofNullable turns every unset optional setting into Optional.empty. The future
        // is already completed with null, so anything waiting on it before submit replaces it
        // returns at once.
        return new CaptureContext(connection,databaseName,collectionName,eventType,queryDocument,readOnly,Optional.ofNullable(auxDocument),Optional.ofNullable(multi),Optional.ofNullable(upsert),Optional.ofNullable(ordered),Optional.ofNullable(updateType),Optional.ofNullable(skip),Optional.ofNullable(limit),Optional.ofNullable(arrayPosition),Optional.ofNullable(documentPair),Optional.ofNullable(fieldType),ticket,LocalDateTime.now(), CompletableFuture.completedFuture(null));
    }
}
