package t3.utils;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

/**
 * What the whole program shares: its name, version, licence state and features.
 */
public final class AppContext {

	private static final String APP_NAME = "MongoDB Client";

	private static final AppContext INSTANCE = new AppContext();

	private Attributes manifestAttributes;
	private boolean manifestRead = false;

	private AppContext() {
	}

	public static AppContext getInstance() {
		return INSTANCE;
	}

	public static String getAppName() {
		return APP_NAME;
	}

	/**
	 * Whether the licence grants the feature. The licence state is not read yet (the licence area
	 * adds it), so no feature that a licence grants is on.
	 */
	public static boolean hasFeature(app.utils.AppFeature feature) {
		return false;
	}

	/**
	 * Whether the user may use a licensed feature now: true when the licence grants it; otherwise
	 * the user is told that the feature needs a licence, and the answer is false.
	 */
	public static boolean confirmUnlock(Shell shell, app.utils.AppFeature feature) {
		if (hasFeature(feature)) {
			return true;
		}
		MessageDialog.openInformation(shell, "Licence Required", "This feature needs a licence that includes it.");
		return false;
	}

	/**
	 * Runs the task when the program exits (a JVM shutdown hook).
	 */
	public static void addShutdownHook(Runnable task) {
		Runtime.getRuntime().addShutdownHook(new Thread(task, "shutdown hook"));
	}

	/**
	 * The main attributes of the manifest of the jar the program runs from, read once. Null when
	 * the program does not run from a jar (e.g. from a classes folder) or the jar has no manifest.
	 */
	public synchronized Attributes getManifestAttributes() {
		if (!manifestRead) {
			manifestRead = true;
			manifestAttributes = readManifestAttributes();
		}
		return manifestAttributes;
	}

	private static Attributes readManifestAttributes() {
		CodeSource codeSource = AppContext.class.getProtectionDomain().getCodeSource();
		URL location = codeSource != null ? codeSource.getLocation() : null;
		if (location == null) {
			return null;
		}
		try {
			File file = new File(location.toURI());
			if (!file.isFile()) {
				return null;
			}
			try (JarFile jar = new JarFile(file)) {
				Manifest manifest = jar.getManifest();
				return manifest != null ? manifest.getMainAttributes() : null;
			}
		} catch (IOException | URISyntaxException | IllegalArgumentException e) {
			Logger.warn(e, "Cannot read the manifest of " + location);
			return null;
		}
	}
}
