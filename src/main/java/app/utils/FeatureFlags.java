package app.utils;

import java.util.Arrays;

import t3.utils.policy.PolicySettings;

/**
 * Feature flags, switched on by the comma-separated names of the "FeatureFlags" policy setting
 * (case is ignored).
 */
public enum FeatureFlags {
	ROBO,
	TEAM_SHARING;

	/**
	 * Off unless the policy setting names this flag.
	 */
	public boolean isEnabled() {
		return isEnabled(false);
	}

	/**
	 * With no "FeatureFlags" policy setting at all, defaultValue is returned. Otherwise the flag is
	 * on only when the setting names it.
	 */
	public boolean isEnabled(boolean defaultValue) {
		String flags = PolicySettings.getFeatureFlags();
		// Only a missing setting gives defaultValue. An empty setting splits to one empty name, so
		// every flag is off.
		if (flags == null) {
			return defaultValue;
		}
		return Arrays.stream(flags.split(","))
				.anyMatch(flag -> flag.trim().equalsIgnoreCase(name()));
	}
}
