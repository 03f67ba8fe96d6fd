/*
 * Stand-in for a MongoDB server's collection options, which the in-memory backend of
 * mongo-java-server lacks: listCollections with a filter on the name; create with capped,
 * validation, collation, time series or clustered-index options (kept and listed by
 * listCollections and collStats; a capped collection keeps at most its max newest documents); views (create
 * with viewOn, listed, read through find and aggregate, dropped); and collMod (hidden indexes,
 * listed by listIndexes, and validation options).
 */
package standin.mongo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import de.bwaldvogel.mongo.MongoCollection;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.bson.Document;
import io.netty.channel.Channel;

public class CollectionOptionsBackend extends MemoryBackend {

	private static final Set<String> CREATE_OPTIONS = Set.of("capped", "size", "max", "validator", "validationLevel",
			"validationAction", "collation", "storageEngine", "timeseries", "expireAfterSeconds", "clusteredIndex",
			"viewOn", "pipeline");

	/** Options of the collections (by namespace) that the in-memory backend does not keep. */
	private final Map<String, Document> options = new ConcurrentHashMap<>();
	/** View definitions (viewOn, pipeline) by namespace. */
	private final Map<String, Document> views = new ConcurrentHashMap<>();
	/** Names of the hidden indexes by collection namespace. */
	private final Map<String, Set<Object>> hiddenIndexes = new ConcurrentHashMap<>();

	@Override
	public Document handleCommand(final Channel channel, final String databaseName, final String command,
			final Document query) {
		final Object target = query.get(command);
		final String ns = databaseName + "." + target;
		switch (command) {
		case "create":
			return create(channel, databaseName, ns, query);
		case "collMod":
			return collMod(ns, query);
		case "find":
			if (views.containsKey(ns)) {
				return findInView(channel, databaseName, views.get(ns), query);
			}
			break;
		case "aggregate":
			if (views.containsKey(ns)) {
				final List<Object> pipeline = new ArrayList<>((List<?>) views.get(ns).get("pipeline"));
				pipeline.addAll((List<?>) query.get("pipeline"));
				query.put("aggregate", views.get(ns).get("viewOn"));
				query.put("pipeline", pipeline);
			}
			break;
		case "drop":
			if (views.remove(ns) != null) {
				return new Document("ns", ns).append("ok", 1.0);
			}
			options.remove(ns);
			hiddenIndexes.remove(ns);
			break;
		case "dropDatabase":
			for (final Map<String, ?> map : List.of(options, views, hiddenIndexes)) {
				map.keySet().removeIf(name -> name.startsWith(databaseName + "."));
			}
			break;
		case "renameCollection":
			final Document renamed = super.handleCommand(channel, databaseName, command, query);
			moveTo(options, (String) target, (String) query.get("to"));
			moveTo(hiddenIndexes, (String) target, (String) query.get("to"));
			return renamed;
		default:
			break;
		}
		final Document response = super.handleCommand(channel, databaseName, command, query);
		if ("listCollections".equals(command)) {
			listCollections(databaseName, query, response);
		} else if ("collStats".equals(command)) {
			final Document kept = options.getOrDefault(ns, new Document());
			response.put("capped", Boolean.TRUE.equals(kept.get("capped")));
			if (Boolean.TRUE.equals(kept.get("capped"))) {
				response.put("maxSize", kept.get("size"));
				response.put("max", kept.get("max") != null ? kept.get("max") : 0);
			}
			if (kept.get("timeseries") != null) {
				response.put("timeseries", kept.get("timeseries"));
			}
		} else if ("listIndexes".equals(command) && hiddenIndexes.containsKey(ns)) {
			for (final Object index : firstBatch(response)) {
				if (hiddenIndexes.get(ns).contains(((Document) index).get("name"))) {
					((Document) index).put("hidden", true);
				}
			}
		} else if ("insert".equals(command) && options.containsKey(ns) && options.get(ns).get("max") instanceof Number max) {
			final MongoCollection<?> collection = resolveDatabase(databaseName).resolveCollection((String) target, false);
			final List<Object> oldest = new ArrayList<>();
			for (final Document doc : collection.queryAll()) {
				oldest.add(doc.get("_id"));
			}
			// Trimming counts documents against max only; the size option is stored but never
			// enforced, whereas MongoDB also removes the oldest documents once a capped collection
			// passes size bytes.
			for (final Object id : oldest.subList(0, Math.max(0, oldest.size() - max.intValue()))) {
				collection.deleteDocuments(new Document("_id", id), 1);
			}
		}
		return response;
	}

	private Document create(final Channel channel, final String databaseName, final String ns, final Document query) {
		final Document kept = new Document();
		final Document plain = new Document();
		for (final Map.Entry<String, Object> field : query.entrySet()) {
			(CREATE_OPTIONS.contains(field.getKey()) ? kept : plain).put(field.getKey(), field.getValue());
		}
		if (kept.containsKey("viewOn")) {
			if (views.containsKey(ns) || resolveDatabase(databaseName).resolveCollection((String) query.get("create"), false) != null) {
				return new Document("ok", 0.0).append("errmsg", "Namespace " + ns + " already exists").append("code", 48);
			}
			views.put(ns, new Document("viewOn", kept.get("viewOn")).append("pipeline",
					kept.get("pipeline") != null ? kept.get("pipeline") : new ArrayList<>()));
			return new Document("ok", 1.0);
		}
		// The kept options never reach the in-memory backend, so a validator is only stored and
		// listed, and inserts that break it are accepted here; MongoDB rejects them under the
		// default error action.
		final Document response = super.handleCommand(channel, databaseName, "create", plain);
		if (!kept.isEmpty()) {
			options.put(ns, kept);
		}
		return response;
	}

	private Document collMod(final String ns, final Document query) {
		if (query.get("index") instanceof Document index) {
			final Set<Object> hidden = hiddenIndexes.computeIfAbsent(ns, key -> ConcurrentHashMap.newKeySet());
			if (Boolean.TRUE.equals(index.get("hidden"))) {
				hidden.add(index.get("name"));
			} else {
				hidden.remove(index.get("name"));
			}
		}
		for (final String name : List.of("validator", "validationLevel", "validationAction")) {
			if (query.containsKey(name)) {
				options.computeIfAbsent(ns, key -> new Document()).put(name, query.get(name));
			}
		}
		// collMod answers ok for any collection or index name, even one that does not exist,
		// whereas MongoDB returns an error.
		return new Document("ok", 1.0);
	}

	/** Applies a filter on the name, adds the kept options to the listed collections and lists the views. */
	private void listCollections(final String databaseName, final Document query, final Document response) {
		final List<Object> batch = firstBatch(response);
		for (final Object entry : batch) {
			final Document kept = options.get(databaseName + "." + ((Document) entry).get("name"));
			if (kept != null) {
				((Document) entry).put("options", kept);
			}
		}
		final Object nameFilter = query.get("filter") instanceof Document filter ? filter.get("name") : null;
		if (nameFilter instanceof String) {
			batch.removeIf(entry -> !nameFilter.equals(((Document) entry).get("name")));
		}
		views.forEach((ns, view) -> {
			final String name = ns.substring(ns.indexOf('.') + 1);
			if (ns.startsWith(databaseName + ".") && (nameFilter == null || nameFilter.equals(name))) {
				batch.add(new Document("name", name).append("type", "view").append("options", view)
						.append("info", new Document("readOnly", true)));
			}
		});
	}

	/** A find on a view: the view's pipeline on its source, then the find's filter, sort, skip, limit, projection. */
	private Document findInView(final Channel channel, final String databaseName, final Document view, final Document query) {
		final List<Object> pipeline = new ArrayList<>((List<?>) view.get("pipeline"));
		for (final String[] step : new String[][] { { "filter", "$match" }, { "sort", "$sort" }, { "skip", "$skip" },
				{ "limit", "$limit" }, { "projection", "$project" } }) {
			if (query.get(step[0]) != null && !(query.get(step[0]) instanceof Document doc && doc.isEmpty())) {
				pipeline.add(new Document(step[1], query.get(step[0])));
			}
		}
		return super.handleCommand(channel, databaseName, "aggregate",
				new Document("aggregate", view.get("viewOn")).append("pipeline", pipeline).append("cursor", new Document()));
	}

	private static List<Object> firstBatch(final Document response) {
		return (List<Object>) ((Document) response.get("cursor")).get("firstBatch");
	}

	private static <V> void moveTo(final Map<String, V> map, final String from, final String to) {
		final V value = map.remove(from);
		if (value != null) {
			map.put(to, value);
		}
	}
}
