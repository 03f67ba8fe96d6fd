package t3.utils;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import app.utils.Edition;
import t3.common.license.AppState;
import t3.common.license.License;
import t3.common.license.LicenseManager;
import t3.common.license.app.AppInfo;
import t3.common.licensing.dialogs.UpgradeDialog;

/**
 * What the whole program shares: its name, version, licence state and features.
 */
public final class AppContext {

	private static final String APP_NAME = "MongoDB Client";

	private static final AppContext INSTANCE = new AppContext();

	private static final AppInfo APP_INFO = new AppInfo();

	private static volatile AppState appState;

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
	 * Whether the effective licence grants the feature: its edition is at least the one the
	 * feature comes with (see {@link #requiredEdition}).
	 */
	public static boolean hasFeature(app.utils.AppFeature feature) {
		// Relies on Edition's declaration order: a later constant counts as a higher edition.
		return getAppState().getEdition().compareTo(requiredEdition(feature)) >= 0;
	}

	/**
	 * The least edition with the feature, as the upgrade dialog lists them: the collection viewer,
	 * the aggregation editor and the tools inside them come with Basic (CORE), SQL, query code and Data Compare and Sync with Pro, data
	 * masking and SQL migration with Ultimate (ENTERPRISE); IntelliShell, which no edition lists, with every one.
	 */
	static Edition requiredEdition(app.utils.AppFeature feature) {
		// Features not listed here need CORE, so a new feature needs CORE unless it is added here.
		switch (feature) {
		case INTELLISHELL:
			return Edition.FREE;
		case SQL_QUERY:
		case QUERY_CODE:
		case DATA_COMPARE:
			return Edition.PRO;
		case DATA_MASKING:
		case SQL_MIGRATION:
			return Edition.ENTERPRISE;
		default:
			return Edition.CORE;
		}
	}

	/**
	 * Whether the user may use a licensed feature now: true when the licence grants it; otherwise
	 * the upgrade dialog shows what the editions offer, and the answer is false.
	 */
	public static boolean confirmUnlock(Shell shell, app.utils.AppFeature feature) {
		if (hasFeature(feature)) {
			return true;
		}
		// The answer is false whatever the user does in the dialog.
		new UpgradeDialog(shell).open();
		return false;
	}

	/** The same as {@link #confirmUnlock}. */
	public static boolean isAllowed(Shell shell, app.utils.AppFeature feature) {
		return confirmUnlock(shell, feature);
	}

	/** The effective licence (see {@link LicenseManager}), read once until {@link #updateLicenseState}. */
	public static AppState getAppState() {
		// Not synchronized: two threads may both read the licence, and the last write is kept.
		if (appState == null) {
			updateLicenseState();
		}
		return appState;
	}

	/** The effective licence, as the support form sees it. */
	public static License getLicense() {
		// An AppState is handed out as a License.
		return getAppState();
	}

	/** Reads the effective licence again (e.g. after its token was refreshed). */
	public static void updateLicenseState() {
		// Written to the volatile field, so other threads see the new state.
		appState = new LicenseManager().getEffectiveLicense();
	}

	public static AppInfo getAppInfo() {
		return APP_INFO;
	}

	/** Debug mode (system property "debug"): shorter licence checks, detailed licence errors. */
	public static boolean isDebugMode() {
		// Boolean.getBoolean is true only when the property equals "true", ignoring case.
		return Boolean.getBoolean("debug");
	}

	/** Whether the preferences dialog skips indexing its categories for search (system property). */
	public boolean isSearchIndexDisabled() {
		return Boolean.getBoolean("preferences.searchIndexDisabled");
	}

	/**
	 * Runs the task when the program exits (a JVM shutdown hook).
	 */
	public static void addShutdownHook(Runnable task) {
		// Each call adds another thread; the JVM runs shutdown hooks concurrently and in no set
		// order.
		Runtime.getRuntime().addShutdownHook(new Thread(task, "shutdown hook"));
	}

	/** Runs the handler when the program exits, e.g. to stop a worker that is still running. */
	public static void registerCancelHandler(Runnable handler) {
		addShutdownHook(handler);
	}

	/**
	 * The main attributes of the manifest of the jar the program runs from, read once. Null when
	 * the program does not run from a jar (e.g. from a classes folder) or the jar has no manifest.
	 */
	public synchronized Attributes getManifestAttributes() {
		if (!manifestRead) {
			// Set before reading, so a read that gives null is not tried again.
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
			// toURI decodes escapes such as %20 in the path, which URL.getPath would leave in.
			File file = new File(location.toURI());
			// A folder here means the classes run from a directory, not a jar.
			if (!file.isFile()) {
				return null;
			}
			try (JarFile jar = new JarFile(file)) {
				Manifest manifest = jar.getManifest();
				return manifest != null ? manifest.getMainAttributes() : null;
			}
		} catch (IOException | URISyntaxException | IllegalArgumentException e) {
			// The IllegalArgumentException comes from new File for a location URI that is not a
			// plain file URI.
			Logger.warn(e, "Cannot read the manifest of " + location);
			return null;
		}
	}
}
