package t3.utils.edit.ops;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bson.BsonValue;
import org.bson.Document;
import org.pmw.tinylog.Logger;

import com.mongodb.client.gridfs.GridFSBucket;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.gridfs.GridFSBuckets;
import com.mongodb.client.gridfs.model.GridFSFile;
import com.mongodb.client.gridfs.model.GridFSUploadOptions;

import t3.utils.bson.DocumentConverter;
import t3.utils.connman.Connection2;
import t3.utils.gridfs.GridFSBucketView;
import t3.utils.gridfs.GridFSField;
import t3.utils.gridfs.GridFSFileInfo;
import t3.utils.gridfs.GridFSView;

/**
 * The GridFS file operations of a bucket view, handed on by the application controller
 * (ConnectionOperations: updateField ... removeFile): uploading, deleting and downloading files,
 * editing and removing a file's fields and synchronising buckets.
 */
public class DocumentOperations {

	/**
	 * updateField: sets the field of the file at row indexOnPage of the view's page, which starts at
	 * row indexOnTab of the bucket's files listed by name. The value is the file name, or shell JSON
	 * for the aliases (an array) and the metadata (a document). False when there is no such file.
	 */
	public boolean applyEdit(final Connection2 connection, final String databaseName, final String bucketName,
			final GridFSView view, final String value, final int indexOnPage, final int indexOnTab,
			final GridFSField field, final int saveOption) {
		// Edits only the one file at the row. saveOption is passed on unchanged.
		return applyEditWithFlag(connection, databaseName, bucketName, view, value, false, indexOnPage, indexOnTab, field, saveOption);
	}

	/** removeField: removes the field of the file at the row (as in updateField). */
	public boolean previewEdit(final Connection2 connection, final String databaseName, final String bucketName,
			final GridFSView view, final String value, final int indexOnPage, final int indexOnTab,
			final GridFSField field, final int saveOption) {
		return previewEditWithFlag(connection, databaseName, bucketName, view, value, false, indexOnPage, indexOnTab, field, saveOption);
	}

	/** updateFieldOption: updateField; with allFiles the field of every file of the bucket is set. */
	public boolean applyEditWithFlag(final Connection2 connection, final String databaseName, final String bucketName,
			final GridFSView view, final String value, final boolean allFiles, final int indexOnPage,
			final int indexOnTab, final GridFSField field, final int saveOption) {
		// A name is stored as the raw string. Other values are parsed by wrapping them in a
		// document, e.g. "[1, 2]" becomes a list and "{a: 1}" a Document. Invalid text throws
		// before anything is written.
		final Object parsed = field == GridFSField.NAME ? value : Document.parse("{value: " + value + "}").get("value");
		// The row is the offset of the page plus the row on it, e.g. indexOnTab 50 and indexOnPage
		// 3 select the file at offset 53.
		return update(connection.getDatabase(databaseName).getCollection(bucketName + ".files"), view, allFiles,
				indexOnTab + indexOnPage, new Document("$set", new Document(field.toString(), parsed)));
	}

	/** removeFieldOption: removeField; with allFiles the field is removed from every file of the bucket. */
	public boolean previewEditWithFlag(final Connection2 connection, final String databaseName, final String bucketName,
			final GridFSView view, final String value, final boolean allFiles, final int indexOnPage,
			final int indexOnTab, final GridFSField field, final int saveOption) {
		// $unset ignores the value it is given, so "" serves.
		return update(connection.getDatabase(databaseName).getCollection(bucketName + ".files"), view, allFiles,
				indexOnTab + indexOnPage, new Document("$unset", new Document(field.toString(), "")));
	}

	/** Updates the file at the row of the files listed by name (or all files), then lists them again in the view. */
	private static boolean update(final MongoCollection<Document> files, final GridFSView view, final boolean allFiles,
			final int row, final Document update) {
		// With allFiles the empty filter matches every file of the bucket.
		Document filter = new Document();
		if (!allFiles) {
			// Sorting in the view's order keeps the row pointing at the file the view lists there.
			final Document file = files.find().sort(GridFSBucketView.ORDER).skip(row).first();
			if (file == null)
				return false;
			filter = new Document("_id", file.get("_id"));
		}
		// Counts matched files, not modified ones, so setting an unchanged value still returns
		// true. The view is reloaded even when nothing matched.
		final boolean updated = files.updateMany(filter, update).getMatchedCount() > 0;
		view.reloadFiles();
		return updated;
	}

	/** uploadFiles: uploads the local files (paths) to the bucket, then reloads the view. */
	public void insertDocuments(final Connection2 connection, final String databaseName, final String bucketName,
			final GridFSView view, final List files, final String basePath) {
		final GridFSBucket bucket = bucket(connection, databaseName, bucketName);
		for (final Object file : files) {
			final Path path = Path.of(file.toString());
			try (InputStream in = Files.newInputStream(path)) {
				// Stored under the file name only, without its directory. A failing file is
				// logged, and the others still upload.
				bucket.uploadFromStream(path.getFileName().toString(), in);
			} catch (final Exception e) {
				Logger.error(e, "Could not upload " + path);
			}
		}
		view.reloadFiles();
	}

	/** addFiles: deletes the given files (GridFSFileInfo) from the bucket and from the view. */
	public void deleteDocuments(final Connection2 connection, final String databaseName, final String bucketName,
			final GridFSView view, final List files) {
		final GridFSBucket bucket = bucket(connection, databaseName, bucketName);
		for (final Object file : files) {
			// The id is converted to a BsonValue for the delete. An exception stops the loop, and
			// files deleted before it stay removed from the bucket and the view.
			bucket.delete(toBson(((GridFSFileInfo) file).getId()));
			view.removeFile((GridFSFileInfo) file);
		}
	}

	/**
	 * syncFiles: copies the files of the bucket that a target bucket (of the same database, named in
	 * buckets) lacks by name. A full sync also replaces the target's files whose content differs and
	 * deletes those the bucket lacks. A dry run writes nothing. The view selects the files that are
	 * (or would be) copied.
	 */
	public void updateDocuments(final Connection2 connection, final String databaseName, final String bucketName,
			final GridFSView view, final List buckets, final boolean fullSync, final boolean dryRun) {
		final GridFSBucket source = bucket(connection, databaseName, bucketName);
		// The source is listed once, in view order, and the listing is reused for every target.
		final List<GridFSFile> files = source.find().sort(GridFSBucketView.ORDER).into(new ArrayList<>());
		final Set<Object> copied = new HashSet<>();
		int done = 0;
		for (final Object name : buckets) {
			final GridFSBucket target = bucket(connection, databaseName, name.toString());
			final Map<String, GridFSFile> existing = new HashMap<>();
			// If the target holds several files with one name, only the last one listed is kept in
			// the map and compared.
			target.find().forEach(file -> existing.put(file.getFilename(), file));
			for (final GridFSFile file : files) {
				// Removing matched names leaves, after the loop, the target files the source
				// lacks.
				final GridFSFile old = existing.remove(file.getFilename());
				// && binds tighter than ||, so a missing file is always copied. In a full sync,
				// lengths are compared first, so both files are downloaded for MD5 only when their
				// lengths are equal.
				if (old == null || fullSync && (old.getLength() != file.getLength() || !digest(target, old).equals(digest(source, file)))) {
					Logger.info("{} {} to {}", dryRun ? "Would copy" : "Copying", file.getFilename(), name);
					copied.add(file.getId());
					if (!dryRun)
						copy(source, file, target, old);
				}
				// done counts across all targets, e.g. 10 files and 2 targets add 5 per step up to
				// 100. The loop never runs with no files, so the divisor is never zero.
				view.setProgress(++done * 100 / (files.size() * buckets.size()));
			}
			// Only a full sync deletes target files the source lacks.
			for (final GridFSFile extra : fullSync ? existing.values() : List.<GridFSFile>of()) {
				Logger.info("{} {} from {}", dryRun ? "Would delete" : "Deleting", extra.getFilename(), name);
				if (!dryRun)
					target.delete(extra.getId());
			}
		}
		// A file is selected if it was copied, or would be, to any target.
		for (final GridFSFile file : files)
			view.setFileSelected(GridFSFileInfo.fromGridFSFile(file), copied.contains(file.getId()));
	}

	private static void copy(final GridFSBucket source, final GridFSFile file, final GridFSBucket target, final GridFSFile old) {
		// The new copy is uploaded before the old one is deleted, so the target always has the
		// name. Chunk size and metadata are kept; the copy gets a new id.
		try (InputStream in = source.openDownloadStream(file.getId())) {
			target.uploadFromStream(file.getFilename(), in,
					new GridFSUploadOptions().chunkSizeBytes(file.getChunkSize()).metadata(file.getMetadata()));
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
		// Deleting by id removes only the old file, not the new copy with the same name.
		if (old != null)
			target.delete(old.getId());
	}

	/** The MD5 digest of the file's content. */
	private static String digest(final GridFSBucket bucket, final GridFSFile file) {
		try {
			final MessageDigest md5 = MessageDigest.getInstance("MD5");
			// The whole content is downloaded into a null stream; only the digest is kept, as 32
			// hex characters.
			bucket.downloadToStream(file.getId(), new DigestOutputStream(OutputStream.nullOutputStream(), md5));
			return HexFormat.of().formatHex(md5.digest());
		} catch (final NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}

	/** uploadFile: writes the file's name and metadata back to the bucket's files collection. */
	public void replaceDocuments(final Connection2 connection, final String databaseName, final String bucketName,
			final GridFSView view, final GridFSFileInfo file) {
		final Document update = new Document("filename", file.getName());
		// Without metadata the stored metadata is left as it is, not cleared.
		if (file.getMetadata() != null) {
			update.append("metadata", DocumentConverter.toDocument(file.getMetadata()));
		}
		connection.getDatabase(databaseName).getCollection(bucketName + ".files")
				.updateOne(new Document("_id", file.getId()), new Document("$set", update));
		view.refresh();
	}

	/** uploadFileAs: downloads the file into the given directory. */
	public void replaceDocumentsIn(final Connection2 connection, final String databaseName, final String bucketName,
			final GridFSView view, final GridFSFileInfo file, final String directory) {
		// Normalising the paths refuses names that leave the directory, e.g. "../a", and names
		// that resolve to the directory itself, e.g. ".".
		final Path dir = Path.of(directory).toAbsolutePath().normalize();
		final Path target = dir.resolve(file.getName()).normalize();
		if (!target.startsWith(dir) || target.equals(dir)) {
			Logger.error("Could not download " + file.getName());
			return;
		}
		// An existing file of that name is truncated and overwritten. A failed download may leave
		// a partial file behind.
		try (var out = Files.newOutputStream(target)) {
			bucket(connection, databaseName, bucketName).downloadToStream(toBson(file.getId()), out);
		} catch (final Exception e) {
			Logger.error(e, "Could not download " + file.getName());
		}
	}

	/** refreshView. */
	public void clearDocumentCache(final GridFSView view) {
		view.reloadFiles();
	}

	/** removeFile: deletes one file from the bucket; false when that fails. */
	public boolean canReplace(final Connection2 connection, final String databaseName, final String bucketName,
			final GridFSView view, final GridFSFileInfo file, final String path) {
		try {
			// Any runtime failure of the delete leaves the view unchanged and returns false.
			bucket(connection, databaseName, bucketName).delete(toBson(file.getId()));
			view.removeFile(file);
			return true;
		} catch (final RuntimeException e) {
			Logger.error(e, "Could not delete " + file.getName());
			return false;
		}
	}

	private static GridFSBucket bucket(final Connection2 connection, final String databaseName, final String bucketName) {
		// A bucket named bucketName uses the bucketName.files collection, which the update methods
		// address directly.
		return GridFSBuckets.create(connection.getDatabase(databaseName), bucketName);
	}

	private static BsonValue toBson(final Object id) {
		// Encoding through a document turns any id the driver can encode into the BsonValue that
		// the bucket calls take.
		return new Document("_id", id).toBsonDocument().get("_id");
	}
}
