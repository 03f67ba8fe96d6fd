/*
 * Immutable snapshot pairing an app version with its build time and a current time. fromCurrentApp
 * fills it from AppContext's app info and TimeSource.now(), so currentTime is fixed when the
 * object is built and does not advance afterwards.
 */
package t3.common.license;

import java.time.Instant;

import t3.common.license.app.AppInfo;
import t3.utils.AppContext;
import t3.utils.connman.version.Version;
import t3.utils.time.TimeSource;

public class BuildInfo {
    private final Version version;
    private final Instant buildTime;
    private final Instant currentTime;

    /**
     * Builds the Version from its three numeric parts and delegates to the other constructor.
     */
    public BuildInfo(int major, int minor, int patch, Instant buildTime, Instant currentTime) {
        this(Version.of(major, minor, patch), buildTime, currentTime);
    }

    public BuildInfo(Version version, Instant buildTime, Instant currentTime) {
        this.version = version;
        this.buildTime = buildTime;
        this.currentTime = currentTime;
    }

    public static BuildInfo fromCurrentApp() {
        AppInfo appInfo = AppContext.getAppInfo();
        Instant currentTime = TimeSource.now();
        return new BuildInfo(appInfo.getMajorVersion(), appInfo.getMinorVersion(), appInfo.getPatchVersion(), appInfo.getBuildTime(), currentTime);
    }

    public Version getVersion() {
        return version;
    }

    public Instant getBuildTime() {
        return buildTime;
    }

    public Instant getCurrentTime() {
        return currentTime;
    }
}
