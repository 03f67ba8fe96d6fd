package t3.utils.settings;

/**
 * The settings cache of the running program.
 */
public class DefaultSettingsCache implements SettingsCache {
}
