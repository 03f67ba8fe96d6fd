package t3.comparison.ui;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bson.Document;

import app.comparison.ComparisonConfigData;

/**
 * The comparisons run together, kept in a JSON file from one run to the next.
 */
public class ComparisonBatch {

	private final List<ComparisonConfigData> configs;

	public ComparisonBatch(List<ComparisonConfigData> configs) {
		this.configs = configs;
	}

	public List<ComparisonConfigData> getConfigs() {
		return configs;
	}

	public void save(Path file) throws IOException {
		// Missing parent directories are created. An existing file is overwritten, not appended
		// to.
		Files.createDirectories(file.getParent());
		// The file is {"configs": [...]}, with one document per config, which is the shape load
		// reads.
		Files.writeString(file, new Document("configs", configs.stream().map(c -> new Document(c.toMap())).toList()).toJson());
	}

	/** The batch of the file; one whose configs lack a setting fails with an IllegalStateException. */
	public static ComparisonBatch load(Path file) throws IOException {
		// An unreadable or missing file throws IOException from readString.
		return new ComparisonBatch(Document.parse(Files.readString(file)).getList("configs", Document.class).stream()
				.map(ComparisonConfigData::fromMapRequired).toList());
	}

	@Override
	public String toString() {
		return configs.toString();
	}
}
