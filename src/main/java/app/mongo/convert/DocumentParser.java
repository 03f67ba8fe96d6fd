/*
 * Converts an ActionResult's content to a Document by rendering it as JSON with RecordJson and
 * parsing that string.
 */
package app.mongo.convert;

import org.bson.Document;

import t3.mongo.cache.records.RecordJson;
import t3.core.cache.record.document.ActionResult;

public class DocumentParser {
    public static Document parse(ActionResult result){
        Document json = Document.parse(RecordJson.toJson(result.getContent()));
        return json;
    }
}
