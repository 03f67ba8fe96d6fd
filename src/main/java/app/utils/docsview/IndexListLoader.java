/*
 * Finds one index of a collection by name and shows its properties in a JSON field. Each matching
 * index is annotated with its size from the connection's stats service, converted to an entry, and
 * its sizes formatted. The entries go into a result set tied to the collection; progress is hidden
 * and the results are shown on the UI thread.
 */
package app.utils.docsview;

import com.mongodb.client.ListIndexesIterable;
import com.mongodb.client.MongoCollection;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import app.utils.DocResultSet;
import t3.utils.mapping.query.CollectionRef;
import t3.utils.connman.Connection2;
import t3.utils.document.BsonEntry;
import t3.utils.bson.DocumentConverter;
import t3.utils.mongo.tasks.AsyncTask;
import t3.utils.ui.JsonField;

class IndexListLoader extends AsyncTask {
        private final Connection2 connection;
        private final String databaseName;
        private final String collectionName;
        private final String indexName;
        private final JsonField docsView;
        private final QueryHelper helper;

        IndexListLoader(QueryHelper helper, Connection2 connection, String databaseName, String collectionName, String indexName, JsonField docsView) {
            this.helper = helper;
            this.connection = connection;
            this.databaseName = databaseName;
            this.collectionName = collectionName;
            this.indexName = indexName;
            this.docsView = docsView;
        }

        @Override
        public void doWork() {
            final MongoCollection<Document> collection = helper.collectionOf(this.connection, this.databaseName, this.collectionName);
            ListIndexesIterable<Document> indexes = collection.listIndexes();

            // Set to the real names only when an index matches, so the result set's collection
            // reference carries names only when something was found.
            String databaseName  = "";
            String collectionName = "";
            List<BsonEntry> resultEntries = new ArrayList<>();
            for(Document index : indexes) {
                // Checking for the key first skips index documents that have no name.
                if(index.containsKey("name") && this.indexName.equals(index.getString("name"))) {
                    databaseName = this.databaseName;
                    collectionName = this.collectionName;
                    Document indexSizeInfo = this.connection.getStatsService().getIndexStats(this.connection.getDatabase(this.databaseName), this.collectionName, indexName);
                    // The size is added only when the stats lookup returns data; with empty stats
                    // the index is shown without a size.
                    if(!indexSizeInfo.isEmpty()) {
                        index.append("indexSize", indexSizeInfo.get("indexSize"));
                    }
                    BsonEntry entry = DocumentConverter.toEntry(index);
                    entry.setName("(1) {index properties}");
                    resultEntries.add(helper.formatIndexSizes(entry));
                }
            }

            CollectionRef captureContext = CollectionRef.create(this.connection, databaseName, collectionName);
            DocResultSet result = new DocResultSet(captureContext);
            resultEntries.forEach(result::addRecord);

            // Widgets must be touched on the UI thread, so showing the results is posted there
            // from this background work.
            this.docsView.asyncExecOnUiThread(() -> {
                this.docsView.hideProgress();
                this.docsView.showResults(result, false);
            });
        }
    }
