/*
 * Defines A/B experiments, each with the property key under which its group is stored, the version
 * passed at construction, a supplier that picks a group at random, and a fallback group. Both
 * experiments use the groups A and B, with A as the fallback.
 */
package t3.utils.props;

import java.util.function.Supplier;

import app.utils.OperatingSystem;
import t3.utils.connman.version.Version;

public enum ABTestGroup {
    GlobalToolbar("globalToolbarTestGroup", Version.of(2023, 4, 1),
            () -> {
                // Math.random is in [0, 1), so values above 0.5 give A and the rest, 0.5 included,
                // give B: roughly an even split.
                final double val = Math.random();
                if (val > 0.5) {
                    return "A";
                } else {
                    return "B";
                }
            },
            "A"),
    FeatureTour("featureTourTestGroup", Version.of(2023, 4, 1),
            () -> {
                final double val = Math.random();
                // On Linux the group is always A; elsewhere it is the same coin flip as
                // GlobalToolbar.
                final boolean isAppropriateOS = !OperatingSystem.isLinux();
                if (val > 0.5 || !isAppropriateOS) {
                    return "A";
                } else {
                    return "B";
                }
            },
            "A");

    private final String propertyString;
    private final Version versionIntroduced;
    /**
     * Raw Supplier whose get yields the group name as a String.
     */
    private final Supplier groupSupplier;
    private final String defaultGroup;

    ABTestGroup(String propertyString, Version versionIntroduced, Supplier groupSupplier,
                String defaultGroup) {
        this.propertyString = propertyString;
        this.versionIntroduced = versionIntroduced;
        this.groupSupplier = groupSupplier;
        this.defaultGroup = defaultGroup;
    }

    public String getPropertyString() {
        return propertyString;
    }

    public Version getVersionIntroduced() {
        return versionIntroduced;
    }

    public Supplier getGroupSupplier() {
        return groupSupplier;
    }

    public String getDefaultGroup() {
        return defaultGroup;
    }
}
