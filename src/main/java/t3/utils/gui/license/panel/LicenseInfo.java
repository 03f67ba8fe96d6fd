package t3.utils.gui.license.panel;

import java.util.List;

import t3.common.license.AppState;

/**
 * What the profile card shows: the user's name and e-mail, the active licences, and whether the
 * user is signed in.
 */
public record LicenseInfo(String getFullName, String getEmail, List<AppState> getLicenseStates, boolean isLoggedIn) {
}
