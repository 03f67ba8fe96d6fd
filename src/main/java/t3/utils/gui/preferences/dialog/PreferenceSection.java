package t3.utils.gui.preferences.dialog;

/**
 * The preferences dialog as its parts (tree, search, header, profile card) know it.
 */
interface PreferenceSection {
}
