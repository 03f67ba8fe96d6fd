/*
 * Stand-in for MongoDB's mongorestore tool, which is not packaged for this machine. It restores a
 * dump folder (<db>/<collection>.bson with <collection>.metadata.json, optionally gzipped) into a
 * server with the options the BSON import page passes, and reports on standard error, one line a
 * step, as the tool does: --version, --help (the options it knows), --uri, --dir, --db,
 * --collection, --drop, --noIndexRestore, --noOptionsRestore, --keepIndexVersion,
 * --maintainInsertionOrder, --stopOnError, --bypassDocumentValidation, --writeConcern and --gzip.
 */
package standin.mongotools;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;

import org.bson.Document;
import org.bson.RawBsonDocument;

import com.mongodb.MongoException;
import com.mongodb.WriteConcern;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.InsertOneOptions;

/**
 * Parses the options, then restores each matching collection file of each database folder, in
 * sorted order. For each file it reads the metadata, may drop and create the collection, inserts
 * the documents one at a time and builds the indexes from the metadata. Counts of restored and
 * failed documents are kept across collections and reported at the end.
 */
public final class MongoRestore {

	static final String VERSION = "100.9.0-standin";
	static final List<String> FLAGS = List.of("--uri", "--dir", "--db", "--collection", "--drop", "--noIndexRestore", "--noOptionsRestore",
			"--keepIndexVersion", "--maintainInsertionOrder", "--stopOnError", "--bypassDocumentValidation", "--writeConcern", "--gzip");

	private final Map<String, String> options = new HashMap<>();
	private long restored;
	private long failed;

	public static void main(String[] args) {
		System.exit(new MongoRestore().run(args));
	}

	int run(String[] args) {
		for (String arg : args) {
			String name = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
			if (arg.startsWith("--") && !FLAGS.contains(name) && !name.equals("--version") && !name.equals("--help")) {
				log("error parsing command line options: unknown option \"" + name.substring(2) + "\"");
				return 3;
			}
			// Only the --name=value form takes a value; unlike mongorestore, a value given as a
			// separate argument is taken as the dump folder.
			options.put(arg.startsWith("--") ? name : "--dir", arg.contains("=") || !arg.startsWith("--") ? arg.substring(arg.indexOf('=') + 1) : "");
		}
		if (options.containsKey("--version")) {
			System.out.println("mongorestore version: " + VERSION);
			return 0;
		}
		if (options.containsKey("--help")) {
			System.out.println("Usage:\n  mongorestore <options> <directory>\n\nOptions:");
			FLAGS.forEach(flag -> System.out.println("      " + flag));
			return 0;
		}
		Path dir = Path.of(options.getOrDefault("--dir", "dump"));
		try (MongoClient client = MongoClients.create(options.getOrDefault("--uri", "mongodb://localhost:27017"))) {
			log("preparing collections to restore from");
			for (Path database : list(dir, Files::isDirectory)) {
				if (!options.containsKey("--db") || options.get("--db").equals(database.getFileName().toString())) {
					for (Path bson : list(database, file -> file.toString().endsWith(suffix(".bson")))) {
						restoreCollection(client.getDatabase(database.getFileName().toString()), bson);
					}
				}
			}
		} catch (StopException | IOException | MongoException e) {
			log("Failed: " + e.getMessage());
			log(restored + " document(s) restored successfully. " + failed + " document(s) failed to restore.");
			return 1;
		}
		log(restored + " document(s) restored successfully. " + failed + " document(s) failed to restore.");
		return 0;
	}

	private String suffix(String name) {
		return options.containsKey("--gzip") ? name + ".gz" : name;
	}

	private void restoreCollection(MongoDatabase database, Path bson) throws IOException {
		String name = bson.getFileName().toString();
		name = name.substring(0, name.length() - suffix(".bson").length());
		if (options.containsKey("--collection") && !options.get("--collection").equals(name)) {
			return;
		}
		String ns = database.getName() + "." + name;
		Path metadataFile = bson.resolveSibling(name + suffix(".metadata.json"));
		Document metadata = new Document();
		if (Files.exists(metadataFile)) {
			log("reading metadata for " + ns + " from " + metadataFile);
			try (InputStream in = open(metadataFile)) {
				metadata = Document.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		}
		if (options.containsKey("--drop")) {
			log("dropping collection " + ns + " before restoring");
			database.getCollection(name).drop();
		}
		Document collectionOptions = metadata.get("options", new Document());
		if (!options.containsKey("--noOptionsRestore") && !collectionOptions.isEmpty() && !database.listCollectionNames().into(new ArrayList<>()).contains(name)) {
			Document create = new Document("create", name);
			for (String option : List.of("capped", "size", "max", "validator", "validationLevel", "validationAction", "collation")) {
				if (collectionOptions.get(option) != null) {
					create.put(option, collectionOptions.get(option));
				}
			}
			database.runCommand(create);
		}
		log("restoring " + ns + " from " + bson);
		MongoCollection<RawBsonDocument> collection = database.getCollection(name, RawBsonDocument.class);
		if (options.containsKey("--writeConcern")) {
			Document concern = Document.parse(options.get("--writeConcern"));
			// Only a numeric w is used; any other w becomes majority and j or wtimeout are
			// dropped, whereas mongorestore applies the whole write concern.
			collection = collection.withWriteConcern(concern.get("w") instanceof Number w ? new WriteConcern(w.intValue()) : WriteConcern.MAJORITY);
		}
		InsertOneOptions insert = new InsertOneOptions().bypassDocumentValidation(options.containsKey("--bypassDocumentValidation"));
		long count = 0;
		long failures = 0;
		long size = Files.size(bson);
		try (DataInputStream in = new DataInputStream(open(bson))) {
			for (RawBsonDocument document = read(in); document != null; document = read(in)) {
				try {
					// Documents go in one by one in file order, so --maintainInsertionOrder
					// changes nothing here, unlike the tool's batched inserts.
					collection.insertOne(document, insert);
					count++;
				} catch (MongoException e) {
					failures++;
					log("error: " + e.getMessage());
					if (options.containsKey("--stopOnError")) {
						restored += count;
						failed += failures;
						throw new StopException(e.getMessage());
					}
				}
			}
		}
		// The progress bar is printed once, full, after the file is read, not as the restore
		// advances.
		log("[########################]  " + ns + "  " + size + "B/" + size + "B  (100.0%)");
		log("finished restoring " + ns + " (" + count + " documents, " + failures + " failures)");
		restored += count;
		failed += failures;
		if (!options.containsKey("--noIndexRestore") && metadata.get("indexes") instanceof List<?> indexes) {
			log("restoring indexes for collection " + ns + " from metadata");
			List<Document> specs = new ArrayList<>();
			for (Object index : indexes) {
				Document spec = new Document((Document) index);
				spec.remove("ns");
				if (!options.containsKey("--keepIndexVersion")) {
					spec.remove("v");
				}
				if (!"_id_".equals(spec.getString("name"))) {
					specs.add(spec);
				}
			}
			if (!specs.isEmpty()) {
				database.runCommand(new Document("createIndexes", name).append("indexes", specs));
			}
		}
	}

	private InputStream open(Path file) throws IOException {
		InputStream in = Files.newInputStream(file);
		return options.containsKey("--gzip") ? new GZIPInputStream(in) : in;
	}

	/** The next document of a BSON file (a little-endian length, then the rest), null at its end. */
	private static RawBsonDocument read(DataInputStream in) throws IOException {
		byte[] length = new byte[4];
		try {
			in.readFully(length);
		} catch (EOFException e) {
			return null;
		}
		byte[] bytes = new byte[ByteBuffer.wrap(length).order(ByteOrder.LITTLE_ENDIAN).getInt()];
		System.arraycopy(length, 0, bytes, 0, 4);
		in.readFully(bytes, 4, bytes.length - 4);
		return new RawBsonDocument(bytes);
	}

	private static List<Path> list(Path dir, java.util.function.Predicate<Path> filter) throws IOException {
		try (Stream<Path> files = Files.list(dir)) {
			return files.filter(filter).sorted().toList();
		}
	}

	private static void log(String message) {
		System.err.println(OffsetDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ")) + "\t" + message);
	}

	private static final class StopException extends RuntimeException {
		StopException(String message) {
			super(message);
		}
	}
}
