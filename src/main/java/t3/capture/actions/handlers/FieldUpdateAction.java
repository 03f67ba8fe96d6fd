package t3.capture.actions.handlers;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bson.Document;

import app.capture.CaptureContext;
import t3.mongo.cache.records.changes.ChangeEntry;

/**
 * Keeps the documents an update changes, with the changes that undo it: each path the update
 * operators name is set back to its value before, or unset where it did not exist. An update
 * without operators (a replacement or pipeline) is undone field by field over the whole document.
 */
public class FieldUpdateAction extends DeleteAction {

	public FieldUpdateAction(CaptureContext context) {
		super(context);
	}

	@Override
	List<ChangeEntry> changes(Document before) {
		// Without an update there are no operators, so every field of the document is set back.
		Document update = (Document) context.getAuxDocument().orElse(new Document());
		Set<String> paths = new LinkedHashSet<>();
		// {$set: {"a.b": 1}, $rename: {x: "y"}} gives the paths "a.b", "x" and "y".
		boolean operators = update.keySet().stream().anyMatch(key -> key.startsWith("$"));
		for (Map.Entry<String, Object> entry : update.entrySet()) {
			if (!operators) {
				paths.add(entry.getKey());
			} else if (entry.getValue() instanceof Document) {
				for (Map.Entry<String, Object> field : ((Document) entry.getValue()).entrySet()) {
					paths.add(plainPath(field.getKey()));
					if ("$rename".equals(entry.getKey())) {
						paths.add(plainPath(String.valueOf(field.getValue())));
					}
				}
			}
		}
		if (!operators) {
			paths.addAll(before.keySet());
			paths.remove("updatePipe");
		}
		// _id is never part of the undo.
		paths.remove("_id");
		List<ChangeEntry> changes = new ArrayList<>();
		for (String path : paths) {
			Object[] value = valueAt(before, path);
			changes.add(value == null ? ChangeEntry.unset(path) : ChangeEntry.set(path, value[0]));
		}
		return changes;
	}

	/** The path up to its first positional part ($, $[], $[name]). */
	private static String plainPath(String path) {
		// "items.$[i].qty" gives "items", so the whole array is set back.
		int positional = path.indexOf(".$");
		return positional < 0 ? path : path.substring(0, positional);
	}

	/** The value at the path in a one-element array, or null when the path leads nowhere. */
	private static Object[] valueAt(Object container, String path) {
		for (String part : path.split("\\.")) {
			if (container instanceof Document && ((Document) container).containsKey(part)) {
				container = ((Document) container).get(part);
			} else if (container instanceof List && part.matches("\\d+") && Integer.parseInt(part) < ((List) container).size()) {
				container = ((List) container).get(Integer.parseInt(part));
			} else {
				return null;
			}
		}
		// Wrapped so that a null value, set back to null, differs from a missing path, which is
		// unset.
		return new Object[] { container };
	}
}
