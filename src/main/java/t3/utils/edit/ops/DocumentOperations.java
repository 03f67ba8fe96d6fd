package t3.utils.edit.ops;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bson.BsonValue;
import org.bson.Document;
import org.pmw.tinylog.Logger;

import com.mongodb.client.gridfs.GridFSBucket;
import com.mongodb.client.gridfs.GridFSBuckets;

import t3.utils.bson.DocumentConverter;
import t3.utils.connman.Connection2;
import t3.utils.gridfs.GridFSField;
import t3.utils.gridfs.GridFSFileInfo;
import t3.utils.gridfs.GridFSView;

/**
 * The GridFS file operations of a bucket view, handed on by the application controller
 * (ConnectionOperations: updateField ... removeFile). Minimal form: uploading, deleting and
 * downloading files and editing a file's name and metadata work; the GridFS area completes the
 * rest (field options, bucket synchronisation).
 */
public class DocumentOperations {

	/** updateField: sets a field (filename or metadata) of the file at the given row. */
	public boolean applyEdit(final Connection2 connection, final String databaseName, final String bucketName,
			final GridFSView view, final String value, final int indexOnPage, final int indexOnTab,
			final GridFSField field, final int saveOption) {
		Logger.info("Editing the field {} of GridFS files from here is not available yet", field);
		return false;
	}

	/** removeField: removes a field of the file at the given row. */
	public boolean previewEdit(final Connection2 connection, final String databaseName, final String bucketName,
			final GridFSView view, final String value, final int indexOnPage, final int indexOnTab,
			final GridFSField field, final int saveOption) {
		Logger.info("Removing the field {} of GridFS files from here is not available yet", field);
		return false;
	}

	/** updateFieldOption. */
	public boolean applyEditWithFlag(final Connection2 connection, final String databaseName, final String bucketName,
			final GridFSView view, final String value, final boolean isView, final int indexOnPage,
			final int indexOnTab, final GridFSField field, final int saveOption) {
		return applyEdit(connection, databaseName, bucketName, view, value, indexOnPage, indexOnTab, field, saveOption);
	}

	/** removeFieldOption. */
	public boolean previewEditWithFlag(final Connection2 connection, final String databaseName, final String bucketName,
			final GridFSView view, final String value, final boolean isView, final int indexOnPage,
			final int indexOnTab, final GridFSField field, final int saveOption) {
		return previewEdit(connection, databaseName, bucketName, view, value, indexOnPage, indexOnTab, field, saveOption);
	}

	/** uploadFiles: uploads the local files (paths) to the bucket, then reloads the view. */
	public void insertDocuments(final Connection2 connection, final String databaseName, final String bucketName,
			final GridFSView view, final List files, final String basePath) {
		final GridFSBucket bucket = bucket(connection, databaseName, bucketName);
		for (final Object file : files) {
			final Path path = Path.of(file.toString());
			try (InputStream in = Files.newInputStream(path)) {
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
			bucket.delete(toBson(((GridFSFileInfo) file).getId()));
			view.removeFile((GridFSFileInfo) file);
		}
	}

	/** syncFiles. */
	public void updateDocuments(final Connection2 connection, final String databaseName, final String bucketName,
			final GridFSView view, final List buckets, final boolean fullSync, final boolean dryRun) {
		Logger.info("Synchronising GridFS buckets from here is not available yet");
	}

	/** uploadFile: writes the file's name and metadata back to the bucket's files collection. */
	public void replaceDocuments(final Connection2 connection, final String databaseName, final String bucketName,
			final GridFSView view, final GridFSFileInfo file) {
		final Document update = new Document("filename", file.getName());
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
		try (var out = Files.newOutputStream(Path.of(directory, file.getName()))) {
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
			bucket(connection, databaseName, bucketName).delete(toBson(file.getId()));
			view.removeFile(file);
			return true;
		} catch (final RuntimeException e) {
			Logger.error(e, "Could not delete " + file.getName());
			return false;
		}
	}

	private static GridFSBucket bucket(final Connection2 connection, final String databaseName, final String bucketName) {
		return GridFSBuckets.create(connection.getDatabase(databaseName), bucketName);
	}

	private static BsonValue toBson(final Object id) {
		return new Document("_id", id).toBsonDocument().get("_id");
	}
}
