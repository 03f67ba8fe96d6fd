/*
 * Checks that, off Windows, the policy getters read their values from "Defaults-" attributes of
 * the application manifest. The test builds its own attributes, writes them into the private field
 * of the shared AppContext singleton by reflection, reads each setting, and clears the field again
 * in the finally block.
 */
package t3.utils.policy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.lang.reflect.Field;
import java.util.jar.Attributes;

import org.junit.jupiter.api.Test;

import app.utils.OperatingSystem;
import t3.utils.AppContext;

class PolicySettingsTest {

  @Test
  void fallsBackToManifestDefaultsOffWindows() throws Exception {
    // On Windows the test is skipped rather than failed.
    assumeFalse(OperatingSystem.isWindows());
    Attributes manifest = new Attributes();
    manifest.putValue("Defaults-OrganizationName", "Example Org");
    manifest.putValue("Defaults-DisableTeamSharing", "true");
    manifest.putValue("Defaults-DisableManualUpdates", "false");
    manifest.putValue("Defaults-DisableTelemetry", "true");
    // The literal text "null" must read back as no SSO domain, as the assertNull below requires.
    manifest.putValue("Defaults-SSODomain", "null");
    // The program reads the manifest of the jar it runs from; tests run from class folders.
    AppContext.getInstance().getManifestAttributes();
    // The field is overwritten only after the getter above has run, so the getters below read this
    // test's object.
    Field attributes = AppContext.class.getDeclaredField("manifestAttributes");
    attributes.setAccessible(true);
    attributes.set(AppContext.getInstance(), manifest);
    try {
      assertEquals("Example Org", PolicySettings.getOrganizationName());
      assertTrue(PolicySettings.isTeamSharingDisabled());
      assertEquals(Boolean.FALSE, PolicySettings.getManualUpdatesDisabled());
      // Keys that are absent give null for the Boolean getter and false for the boolean one.
      assertNull(PolicySettings.getAutomaticUpdatesDisabled());
      assertFalse(PolicySettings.isShowPasswordDisabled());
      assertNull(PolicySettings.getSsoDomain());
      // A manifest value disables telemetry only when Defaults-Enforce is true.
      assertFalse(PolicySettings.isTelemetryDisabled());
      // Changing the map after the injection still takes effect, because the singleton holds this
      // same object.
      manifest.putValue("Defaults-Enforce", "true");
      assertTrue(PolicySettings.isTelemetryDisabled());
    } finally {
      // The singleton outlives the test, so the field is reset for any test that runs later in the
      // same JVM.
      attributes.set(AppContext.getInstance(), null);
    }
  }
}
