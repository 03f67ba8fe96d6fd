package t3.utils;

/**
 * A fresh set of display preferences that the controller hands out (see
 * AppController.newPreferenceStore). Nothing is read through this type itself.
 */
public interface PreferenceStore {
}
