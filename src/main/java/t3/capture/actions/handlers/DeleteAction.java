/*
 * For each document, process adds an ActionResult holding the ticket, the id as a string, the
 * capture time and the document's BSON bytes. It then adds a ChangeRecord when changes returns a
 * list. changes returns null here, so a delete yields results only; subclasses override it.
 */
package t3.capture.actions.handlers;

import com.mongodb.MongoClientSettings;

import java.util.ArrayList;
import java.util.List;

import org.bson.BsonBinaryWriter;
import org.bson.Document;
import org.bson.codecs.DocumentCodec;
import org.bson.codecs.EncoderContext;
import org.bson.io.BasicOutputBuffer;

import app.capture.CaptureContext;
import app.mongo.ids.DocumentId;
import t3.core.cache.record.document.ActionResult;
import t3.mongo.cache.records.changes.ChangeEntry;
import t3.mongo.cache.records.changes.ChangeRecord;

/**
 * Keeps the documents a delete removes, as they are (BSON).
 */
public class DeleteAction implements CaptureAction {

	final CaptureContext context;

	public DeleteAction(CaptureContext context) {
		this.context = context;
	}

	@Override
	public List process(List documents) {
		// Results and change records share one raw list: one result per document, each followed by
		// its change record if any.
		List records = new ArrayList();
		for (Document document : (List<Document>) documents) {
			DocumentId id = DocumentId.fromDocument(document);
			records.add(new ActionResult(context.getTicket(), id.asString(), context.getTime(), toBson(document)));
			List<ChangeEntry> changes = changes(document);
			if (changes != null) {
				records.add(new ChangeRecord(id, context.getTicket(), context.getTime(), changes));
			}
		}
		return records;
	}

	/** The changes that undo the write on the document; a delete has none (it is undone whole). */
	List<ChangeEntry> changes(Document before) {
		// Null means no change record; an empty list would still add one.
		return null;
	}

	static byte[] toBson(Document document) {
		BasicOutputBuffer buffer = new BasicOutputBuffer();
		new DocumentCodec(MongoClientSettings.getDefaultCodecRegistry()).encode(new BsonBinaryWriter(buffer), document,
				EncoderContext.builder().build());
		return buffer.toByteArray();
	}
}
