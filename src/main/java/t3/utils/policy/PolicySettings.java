/*
 * Reads administrative policy values in a fixed precedence: RegistryPolicyAccess first, then the
 * current-user registry key through RegistryAccess, then "Defaults-"-prefixed attributes of the
 * application manifest. Boolean getters either return null when no source has a value or fall back
 * to a default. String getters read only the manifest, except getOrganizationName, which tries
 * RegistryPolicyAccess first.
 */
package t3.utils.policy;

import java.util.jar.Attributes;

import javax.annotation.Nullable;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

import t3.utils.AppContext;
import t3.utils.registry.RegistryPolicyAccess;
import t3.utils.props.ResultSourceRegistry;

/**
 * Policy settings, read from registry entries and from the "Defaults-" attributes of the
 * application manifest.
 */
public class PolicySettings {

  public static String getOrganizationName() {
    String orgName = RegistryPolicyAccess.getRegistryString("OrganizationName");
    // An empty registry string falls through to the manifest, and an empty manifest value also
    // yields null.
    if (StringUtils.isNotEmpty(orgName)) {
      return orgName;
    }

    orgName = getPolicyString("OrganizationName");
    if (StringUtils.isNotEmpty(orgName)) {
      return orgName;
    }
    return null;
  }

  public static boolean isTelemetryDisabled() {
    // The two registry sources count when they hold any value, even false. The manifest value
    // counts only when Enforce parses to true, and then whenever the attribute is present,
    // whatever it says.
    return RegistryPolicyAccess.getRegistryBoolean("DisableTelemetry") != null
        || RegistryAccess.getRegistryBoolean("DisableTelemetry") != null
        || (parsePolicyBooleanOrDefault("Enforce", false)
            && parsePolicyBoolean("DisableTelemetry") != null);
  }

  public static boolean isTelemetryOptedOut() {
    // The default is computed before the lookup: with no policy value anywhere, the result is the
    // inverse of the telemetry setting in ResultSourceRegistry.
    return getPolicyBooleanOrDefault(
        "DisableTelemetry", !ResultSourceRegistry.getInstance().isTelemetryEnabled());
  }

  public static boolean isTeamSharingDisabled() {
    return getPolicyBooleanOrDefault("DisableTeamSharing", false);
  }

  @Nullable
  public static Boolean getManualUpdatesDisabled() {
    return getPolicyBoolean("DisableManualUpdates");
  }

  @Nullable
  public static Boolean getAutomaticUpdatesDisabled() {
    return getPolicyBoolean("DisableAutomaticUpdates");
  }

  public static boolean isShowPasswordDisabled() {
    return getPolicyBooleanOrDefault("DisableShowPassword", false);
  }

  public static boolean isAiHelperConfigurationDisabled() {
    return getPolicyBooleanOrDefault("DisableAiHelperConfiguration", false);
  }

  public static boolean isTeamSharingConfigurationDisabled() {
    return getPolicyBooleanOrDefault("DisableTeamSharingConfiguration", false);
  }

  public static boolean isAuditLogEnabled() {
    return getPolicyBooleanOrDefault("WriteAuditLog", false);
  }

  public static boolean isTls12Enforced() {
    return getPolicyBooleanOrDefault("EnforceTlsVersion1_2", false);
  }

  @Nullable
  public static String getSsoDomain() {
    return getPolicyString("SSODomain");
  }

  public static String getFeatureFlags() {
    String result = getPolicyString("FeatureFlags");
    if (StringUtils.isNotEmpty(result)) {
      return result;
    }
    return null;
  }

  /**
   * The first non-null source wins; for example, when RegistryPolicyAccess has nothing, a
   * current-user registry value of 0 yields false even if the manifest says "true".
   */
  @Nullable private static Boolean getPolicyBoolean(String key) {
    Boolean value = RegistryPolicyAccess.getRegistryBoolean(key);
    if (value != null) {
      return value;
    }

    value = RegistryAccess.getRegistryBoolean(key);
    if (value != null) {
      return value;
    }

    value = parsePolicyBoolean(key);
    if (value != null) {
      return value;
    }

    return null;
  }

  private static boolean getPolicyBooleanOrDefault(String key, boolean defaultValue) {
    return ObjectUtils.defaultIfNull(getPolicyBoolean(key), defaultValue);
  }

  private static String getPolicyString(String key) {
    Attributes manifestAttributes = AppContext.getInstance().getManifestAttributes();
    // Without manifest attributes, every manifest-backed setting reads as absent.
    if (manifestAttributes == null) {
      return null;
    }

    String result = manifestAttributes.getValue("Defaults-" + key);
    // The literal string "null" counts as absent, so a manifest entry "Defaults-SSODomain: null"
    // reads as null.
    if (result != null && !"null".equals(result)) {
      return result;
    }
    return null;
  }

  @Nullable
  private static Boolean parsePolicyBoolean(String key) {
    String stringValue = getPolicyString(key);
    if (stringValue != null) {
      // Boolean.parseBoolean returns true only for "true", ignoring case, so "yes" or "1" read as
      // false rather than null.
      return Boolean.parseBoolean(stringValue);
    }
    return null;
  }

  private static boolean parsePolicyBooleanOrDefault(String key, boolean defaultValue) {
    return ObjectUtils.defaultIfNull(parsePolicyBoolean(key), defaultValue);
  }

  public static String getRandomSetting() {
    return getPolicyString("RandomString");
  }

  public static String getAnotherRandomSetting() {
    return getPolicyString("AnotherRandomString");
  }
}
