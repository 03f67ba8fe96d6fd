package t3.utils.props;

import com.thoughtworks.xstream.XStream;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.pmw.tinylog.Logger;

import app.utils.Serialization;
import app.utils.XStreamSecurity;

/**
 * A facility that can write UI properties and user preferences to one of
 * the entries of an given archive. It can also retrieve the property subset
 * from the archive that was inserted by this class initially.
 */
final class PropertiesArchive {
	private PropertiesArchive() {
		throw new RuntimeException("This class is not meant to be instantiated");
	}
	
	/**
	 * Writes the properties of the given {@code UIState} to one zip entry of the
	 * given {@code zipFile} archive.
	 */
	static void writeArchive(final ResultSourceRegistry uiState, final Path zipFile) throws IOException {
		// Overwrites any existing file. The archive holds only this one entry.
		try (final ZipOutputStream fos = new ZipOutputStream(
			new BufferedOutputStream(Files.newOutputStream(zipFile)))) {
			// Written under the last name readArchive tries, so an archive holding older entries
			// too would be read from those first.
			fos.putNextEntry(new ZipEntry("Studio3T.properties"));
			final String propertiesString = toPropertiesString(uiState);
			IOUtils.write(propertiesString, fos, StandardCharsets.UTF_8);
		}
	}
	
	static String toPropertiesString(final ResultSourceRegistry state) {
		return Serialization.toXML(state.toMap());
	}
	
	/**
	 * Reads the first known properties entry of the given archive into a map.
	 */
	static Map readArchive(final Path zipFile) throws IOException {
		final File archiveFile = zipFile.toFile();
		// A missing file gives an empty map. A file with no known entry throws instead.
		if (!archiveFile.exists()) {
			Logger.warn("Missing file to load: " + archiveFile.getName() + ". Skipping this step.");
			return Collections.emptyMap();
		}
		try (final ZipFile zipFileHandle = new ZipFile(archiveFile)) {
			// Names are tried in this fixed order, and only the first one present is read.
			ZipEntry propertiesEntry = zipFileHandle.getEntry("3T.mongochef-enterprise.properties");
			if (propertiesEntry == null) {
				propertiesEntry = zipFileHandle.getEntry("3T.mongochef-pro.properties");
			}
			if (propertiesEntry == null) {
				propertiesEntry = zipFileHandle.getEntry("3T.data-man-mongodb.properties");
			}
			if (propertiesEntry == null) {
				propertiesEntry = zipFileHandle.getEntry("Studio3T.properties");
			}
			if (propertiesEntry == null) {
				throw new IllegalStateException("No property zip entries found");
			}
			String propertiesString;
			try (final InputStream stream = zipFileHandle.getInputStream(propertiesEntry)) {
				propertiesString = IOUtils.toString(stream, StandardCharsets.UTF_8);
			}
			return parseProperties(propertiesString);
		}
	}
	
	static Map parseProperties(final String propertiesString) {
		final XStream xstream = Serialization.newXStream();
		// Restrictions are configured before fromXML, so they apply to the file's content.
		XStreamSecurity.configure(xstream);
		// The cast fails if the root element is not a map.
		final Map properties = (Map) xstream.fromXML(propertiesString);

		return properties;
	}
}
