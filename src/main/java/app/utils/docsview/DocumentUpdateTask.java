/*
 * Applies a JSON edit to a document, then reads it back from the collection so the view can show
 * the stored result. The fetch uses the document id and the given projection. The refreshed entry
 * takes the edited entry's name and parent and goes into slot 0 of the shared result array.
 */
package app.utils.docsview;

import com.mongodb.client.MongoCollection;

import java.util.function.BiConsumer;

import org.bson.Document;
import org.pmw.tinylog.Logger;

import app.capture.CaptureFlags;
import t3.utils.connman.Connection2;
import t3.utils.document.BsonEntry;
import t3.utils.bson.DocumentConverter;
import t3.utils.mongo.EditUtil;

class DocumentUpdateTask extends BaseUpdateTask {
        private final Connection2 connection;
        private final String databaseName;
        private final String collectionName;
        private final BsonEntry idField;
        private final BsonEntry valueField;
        private final BiConsumer callback;
        private final CaptureFlags updateRequest;
        private final Document projection;
        /**
         * One-element array that carries the refreshed entry out of the task; it is left unset
         * when nothing was updated.
         */
        final BsonEntry[] resultHolder;
        private final QueryHelper helper;

        DocumentUpdateTask(QueryHelper helper,Connection2 connection, String databaseName, String collectionName, BsonEntry idField, BsonEntry valueField, BiConsumer callback, CaptureFlags updateRequest, Document projection, BsonEntry[] resultHolder) {
            super(helper);
            this.helper = helper;
            this.connection = connection;
            this.databaseName = databaseName;
            this.collectionName = collectionName;
            this.idField = idField;
            this.valueField = valueField;
            this.callback = callback;
            this.updateRequest = updateRequest;
            this.projection = projection;
            this.resultHolder = resultHolder;
        }

        @Override
        public void doWork() {
            this.updatedCount = helper.updateFromJson(this.connection, this.databaseName, this.collectionName, this.idField, this.valueField, this.callback, this.updateRequest);
            // When no document was updated, nothing is fetched and resultHolder stays unchanged.
            if(this.updatedCount < 1) return;

            MongoCollection<Document> collection = helper.collectionOf(this.connection, this.databaseName, this.collectionName);

            // Refresh the modified document.
            EditUtil idUtil = new EditUtil();
            Object idValue = valueField.getId(idUtil);
            Document freshDocument = collection.find(new Document("_id", idValue)).projection(projection).first();
            // A document that was just updated but can no longer be found by its id is treated as
            // an error, which ends the task.
            if(freshDocument == null) {
                Logger.error("Failed to refresh document after JSON update");
                throw new IllegalStateException("Failed to refresh document");
            }

            BsonEntry updatedDocEntry = DocumentConverter.toEntry(freshDocument);
            // Taking the old entry's name and parent lets the new entry fill the same place in the
            // document tree.
            updatedDocEntry.setName(this.idField.getName());
            updatedDocEntry.setParent(idField.getParent());
            this.resultHolder[0] = updatedDocEntry;
        }
    }
