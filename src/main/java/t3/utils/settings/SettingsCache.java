package t3.utils.settings;

/**
 * Settings kept for the running session, handed out by the application controller.
 */
public interface SettingsCache {
}
