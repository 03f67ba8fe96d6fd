/*
 * Records which features the user has reached and persists them as a zipped XStream document in a
 * progress folder under the data directory. initialize loads the saved set and then registers with
 * both EventDispatcher and ProgressMarker, so application events and progress events both funnel
 * into processEvent. Each event is looked up in CodeResult.featuresByEvent. A feature seen for the
 * first time is added, the whole set is rewritten to disk and the main window is refreshed.
 */
package t3.utils.progress;

import com.thoughtworks.xstream.XStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.bson.Document;
import org.pmw.tinylog.Logger;

import app.eldanex.gui.AppWindow;
import t3.eldanex.gui.features.CodeResult;
import t3.eldanex.gui.features.QueryListener;
import app.utils.AppPaths;
import app.utils.Serialization;
import t3.utils.events.EventDispatcher;
import t3.utils.events.EventListener;
import t3.utils.events.EventType;

public enum ProgressTracker implements ProgressListener, EventListener {
	INSTANCE;

	/**
	 * Resolved once when the enum constant is created; a null data directory makes requireNonNull
	 * fail during class initialization.
	 */
	private final Path progressPath = Paths.get(Objects.requireNonNull(AppPaths.getDataDirectory()).toString(), "progress");
	private static final String fileName = "progress_v1";
	private Set<QueryListener> progress = new HashSet<>();

	/**
	 * Loading comes before registration because loadProgress clears and replaces the set, which
	 * would discard features recorded from events handled earlier.
	 */
	public void initialize() {
		loadProgress();
		EventDispatcher.INSTANCE.addListener(this);
		ProgressMarker.INSTANCE.setListener(this);
	}

	public void writeProgress()
	{
		try
		{
			// 如果目录不存在，创建目录
			if (!Files.exists(progressPath))
			{
				Files.createDirectories(progressPath);
			}

			// The archive holds one entry named 3t.progress; loadProgress rejects a file whose
			// first entry has any other name.
			try (ZipOutputStream fos = new ZipOutputStream(new BufferedOutputStream(
					Files.newOutputStream(Paths.get(progressPath.toString(), fileName)))))
			{
				final XStream xStream = Serialization.newXStream();

				fos.putNextEntry(new ZipEntry("3t.progress"));
				xStream.alias("feature", QueryListener.class);
				xStream.toXML(progress, fos);
			}
		}
		catch (final IOException e)
		{
			Logger.error(e, "Failed to write progress for quickstart tab to file");
		}
	}

	public void loadProgress()
	{
		// Cleared first, so a missing or unreadable file leaves an empty set rather than stale
		// entries.
		progress.clear();

		// 如果文件不存在，直接返回
		if (Files.notExists(Paths.get(progressPath.toString(), fileName)))
		{
			Logger.info("Progress file does not exist: " + progressPath);
			return;
		}

		try (InputStream in = new BufferedInputStream(Files.newInputStream(Paths.get(progressPath.toString(), fileName))))
		{
			final XStream xStream = Serialization.newXStream();
			final ZipInputStream zipInputStream = new ZipInputStream(in);
			// Only the first entry is examined; an archive with no entries yields null here, and
			// the resulting exception is caught and logged below.
			final ZipEntry zipEntry = zipInputStream.getNextEntry();
			if (zipEntry.getName().equals("3t.progress")){
				// Set alias for 4 classes
				xStream.alias("t3.eldanex.gui.p.cmyl", QueryListener.class);
				xStream.alias("t3.eldanex.gui.p.wRYW", QueryListener.class);
				xStream.alias("t3.eldanex.gui.p.r2Kw", QueryListener.class);
				xStream.alias("t3.eldanex.gui.p.b", QueryListener.class);
				// Matches the element name that writeProgress produces.
				xStream.alias("feature", QueryListener.class);

				// The deserialized set replaces the field instead of filling the old one; a result
				// of another type fails the cast and is only logged.
				this.progress = (HashSet<QueryListener>) xStream.fromXML(zipInputStream);
			} else {
				throw new IllegalStateException();
			}
		}
		catch (final Exception e)
		{
			Logger.error(e, "Failed to load progress (unable to load file)");
		}
	}

	/**
	 * Returns the live set, so callers see later additions.
	 */
	public Set getProgress()
	{
		return progress;
	}

	@Override
	public void receive(EventType eventType, Document message) {
		processEvent(eventType);
	}

	@Override
	public void receive(ProgressEvent progressEvent) {
		processEvent(progressEvent);
	}

	/**
	 * Mark progress on given event. The event may be an instance of {@link ProgressEvent} or {@link EventType}
	 * For {@link ProgressEvent} enum members are used.
	 * @param e the event that ocurred
	 */
	private void processEvent(Enum e) {
		// Events with no mapped feature are ignored.
		final QueryListener feature = CodeResult.featuresByEvent.get(e);

		if (feature != null) {
			// A feature already present causes no write or refresh, so repeated events cost only a
			// lookup.
			if (!progress.contains(feature)) {
				progress.add(feature);
				ProgressTracker.INSTANCE.writeProgress();
				final AppWindow appWindow = AppWindow.getInstance();
				appWindow.refresh();

			}
		}
	}
}
