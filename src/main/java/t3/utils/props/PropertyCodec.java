package t3.utils.props;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Turns a store's raw entries into bytes and back. The storage codec uses the java.util.Properties
 * text format in UTF-8; the memory codec reads and writes nothing, for stores that live only in
 * memory.
 */
public class PropertyCodec {
	private static final PropertyCodec MEMORY = new PropertyCodec(false);
	private static final PropertyCodec STORAGE = new PropertyCodec(true);

	private final boolean persistent;

	private PropertyCodec(final boolean persistent) {
		this.persistent = persistent;
	}

	public static PropertyCodec forMemory() {
		return MEMORY;
	}

	public static PropertyCodec forStorage() {
		return STORAGE;
	}

	/**
	 * Puts every entry of the input into the store under its raw key.
	 */
	public void read(final AbstractPropertyStore store, final InputStream input) throws IOException {
		// The memory codec leaves the stream untouched and the store as it was.
		if (!persistent) {
			return;
		}
		final Properties properties = new Properties();
		properties.load(new InputStreamReader(input, StandardCharsets.UTF_8));
		// Entries are added over the existing ones; keys missing from the input stay in the store.
		for (final String key : properties.stringPropertyNames()) {
			store.putRaw(key, properties.getProperty(key));
		}
	}

	public void write(final AbstractPropertyStore store, final OutputStream output) throws IOException {
		if (!persistent) {
			return;
		}
		final Properties properties = new Properties();
		properties.putAll(store.toMap());
		final Writer writer = new OutputStreamWriter(output, StandardCharsets.UTF_8);
		properties.store(writer, null);
		// Flushed but not closed: the caller owns the output stream and closes it.
		writer.flush();
	}
}
