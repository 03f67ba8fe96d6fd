package t3.utils.online.updates;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.pmw.tinylog.Logger;

import app.utils.NamedThread;
import t3.utils.install4j.Install4jHelper;

/**
 * Checks for a newer release of the program (through the installer runtime) and tells the
 * observers what it found.
 */
public final class UpdateManager {

	private static final UpdateManager INSTANCE = new UpdateManager();

	/**
	 * Observers may be added while a background check loops over them; the loop sees a snapshot.
	 */
	private final List<UpdateObserver> observers = new CopyOnWriteArrayList<>();

	private UpdateManager() {
	}

	public static UpdateManager getInstance() {
		return INSTANCE;
	}

	public void addObserver(final UpdateObserver observer) {
		observers.add(observer);
	}

	/**
	 * The check at start: runs in the background and tells the observers only of a newer release.
	 */
	public void checkForUpdates() {
		// Each call starts its own thread, so several checks can run at once.
		new NamedThread(() -> check(false), "UpdateManager::checkForUpdates").start();
	}

	/**
	 * The check the user asked for: runs on the calling thread and also tells the observers when
	 * there is no newer release.
	 */
	public void performManualUpdateCheck() {
		// Blocks the caller for the whole lookup.
		check(true);
	}

	private void check(final boolean manual) {
		final String newVersion = Install4jHelper.findUpdate();
		Logger.debug("Update check: {}", newVersion == null ? "no update" : newVersion);
		// Null means no newer release, and the background check then stays silent.
		if (newVersion != null || manual) {
			for (final UpdateObserver observer : observers) {
				observer.onUpdateChecked(newVersion);
			}
		}
	}
}
