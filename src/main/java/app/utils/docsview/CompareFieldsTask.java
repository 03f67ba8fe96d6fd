/*
 * Reads the document with the given _id from the target collection once. For each field it then
 * resolves the same dotted path in that document and compares the result with the field's own
 * value, converted to a Mongo value. The outcome is stored on each field as its compare state,
 * which a completion step such as CompareFieldsCallback can then draw.
 */
package app.utils.docsview;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.bson.Document;

import t3.utils.ValueCompare;
import t3.utils.connman.Connection2;
import t3.utils.document.CompareState;
import t3.utils.document.DocumentNode;
import t3.utils.mongo.EditUtil;
import t3.utils.mongo.tasks.AsyncTask;

/**
 * Compares fields of a document with the same fields of the document with the same _id in the
 * other collection (the target collection), and sets each field's compare state.
 */
class CompareFieldsTask extends AsyncTask {

	final MongoDocsController owner;
	final Connection2 sourceDriver;
	final String sourceDbName;
	final String sourceCollName;
	final String location;
	final Object id;
	final List fields;
	final Connection2 targetDriver;
	final String targetDbName;
	final String targetCollName;
	final Object source;

	CompareFieldsTask(MongoDocsController owner, Connection2 sourceDriver, String sourceDbName, String sourceCollName,
			String location, Object id, List fields, Connection2 targetDriver, String targetDbName, String targetCollName,
			Object source) {
		this.owner = owner;
		this.sourceDriver = sourceDriver;
		this.sourceDbName = sourceDbName;
		this.sourceCollName = sourceCollName;
		this.location = location;
		this.id = id;
		this.fields = fields;
		this.targetDriver = targetDriver;
		this.targetDbName = targetDbName;
		this.targetCollName = targetCollName;
		this.source = source;
	}

	@Override
	public void doWork() {
		Document other = (Document) owner.collectionOf(targetDriver, targetDbName, targetCollName).find(new Document("_id", id)).first();
		EditUtil editUtil = new EditUtil();
		for (DocumentNode field : (List<DocumentNode>) fields) {
			// The dotted path is split into keys, e.g. "a.b" becomes ["a", "b"]; with no target
			// document every value is null.
			Object value = other == null ? null : EditUtil.resolvePath(other, Arrays.asList(field.getPath().split("\\.")));
			Object mine = editUtil.toMongoValue(field);
			CompareState state;
			// Source-only when the target document is missing, or when the path gives null while
			// the field has a value; when both are null, the equals test makes the field
			// identical.
			if (value == null && (other == null || mine != null))
				state = CompareState.SOURCE_ONLY_SOURCE_SIDE;
			else if (Objects.equals(mine, value) || ValueCompare.sameValue(mine, value))
				state = CompareState.IDENTICAL;
			else
				state = CompareState.DIFFERENT;
			field.setCompareState(state);
		}
	}
}
