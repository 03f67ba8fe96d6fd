package t3.utils.gridfs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.gridfs.GridFSBucket;
import com.mongodb.client.gridfs.GridFSBuckets;
import com.mongodb.client.gridfs.model.GridFSUploadOptions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.bson.BsonValue;
import org.bson.Document;
import org.junit.jupiter.api.Test;

import de.bwaldvogel.mongo.MongoServer;
import standin.mongo.MongoStandInServer;

class GridFSFileListTest {

	private static GridFSFileList list(GridFSBucket bucket) {
		GridFSFileList list = new GridFSFileList();
		list.files = new ArrayList();
		bucket.find().sort(new Document(GridFSField.NAME.toString(), 1))
				.forEach(file -> list.files.add(GridFSFileInfo.fromGridFSFile(file)));
		list.pageCount = list.files.size();
		list.totalCount = list.files.size();
		return list;
	}

	@Test
	void uploadsListsRenamesDownloadsAndDeletesFiles() {
		MongoServer server = MongoStandInServer.start(0);
		try (MongoClient client = MongoClients.create("mongodb://127.0.0.1:" + server.getLocalAddress().getPort())) {
			GridFSBucket bucket = GridFSBuckets.create(client.getDatabase("files"), "images");
			byte[] content = "hello gridfs".getBytes(StandardCharsets.UTF_8);
			bucket.uploadFromStream("a.txt", new ByteArrayInputStream(content),
					new GridFSUploadOptions().metadata(new Document("owner", "ann")));
			bucket.uploadFromStream("b.txt", new ByteArrayInputStream(new byte[0]));

			GridFSFileList files = list(bucket);
			assertFalse(files.hasMore());
			GridFSFileInfo a = (GridFSFileInfo) files.files.get(0);
			assertEquals("a.txt", a.getName());
			assertEquals(content.length, a.getLength());
			assertEquals("ann", a.getMetadata().getField("owner").getValue());
			GridFSFileInfo b = (GridFSFileInfo) files.files.get(1);
			assertFalse(b.isMetadataInvalid(), b.getMetadataError());
			assertNull(b.getMetadata());

			bucket.rename((BsonValue) a.getId(), "c.txt");
			files = list(bucket);
			assertEquals("b.txt", ((GridFSFileInfo) files.files.get(0)).getName());
			GridFSFileInfo c = (GridFSFileInfo) files.files.get(1);
			assertEquals("c.txt", c.getName());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bucket.downloadToStream("c.txt", out);
			assertEquals("hello gridfs", out.toString(StandardCharsets.UTF_8));

			bucket.delete((BsonValue) c.getId());
			files.removeByName("c.txt");
			assertEquals(1, files.files.size());
			assertEquals(1, list(bucket).files.size());
		} finally {
			server.shutdownNow();
		}
	}
}
