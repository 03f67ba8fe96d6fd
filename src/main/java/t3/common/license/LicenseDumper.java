/*
 * Builds a multi-line text report of license state for diagnostics. dumpLicenses creates a fresh
 * LicenseManager and dumps its effective, standalone, account and trial licenses. It then builds a
 * DocumentFinalizer for every Edition constant and dumps that object's effective, registered and
 * trial licenses. Each line goes through a consumer that appends it, plus a newline, to one shared
 * StringBuilder.
 */
package t3.common.license;

import java.util.function.Consumer;
import java.util.stream.Collectors;

import t3.utils.AppContext;
import app.utils.Edition;

/**
 * Simple utility to dump license related information.
 */
public class LicenseDumper {

    public static String dumpLicenses() {
        LicenseManager licenseManager = new LicenseManager();

        final StringBuilder builder = new StringBuilder();
        // Every section writer uses this consumer, so each accept call produces exactly one line
        // in the output.
        Consumer<String> consumer = value -> builder.append(value + "\n");
        consumer.accept(">>>>>>>>>>>>>>>>>>> BEGIN LICENSE DUMP");
        consumer.accept("App-Version: " + AppContext.getAppInfo().getFullVersion());

        consumer.accept(">>>>> Effective License");
        dumpLicense(consumer, licenseManager.getEffectiveLicense());

        consumer.accept("\n>>>>> Standalone License");
        dumpLicense(consumer, licenseManager.getStandaloneLicense());

        consumer.accept("\n>>>>> Account-Based License");
        dumpLicense(consumer, licenseManager.getAccountLicense());

        consumer.accept("\n>>>>> Trial License");
        dumpLicense(consumer, licenseManager.getTrialLicense());

        //Dump Legacy Managers
        for (Edition edition : Edition.values()) {
            DocumentFinalizer legacyManager = new DocumentFinalizer(edition);
            consumer.accept("################## LEGACY Manager for \"" + edition + "\"");
            consumer.accept(">>>>> LEGACY Effective License");
            dumpLicense(consumer, legacyManager.getEffectiveLicense());

            consumer.accept("\n>>>>> LEGACY Registered License");
            dumpLicense(consumer, legacyManager.getRegisteredLicense());

            consumer.accept("\n>>>>> LEGACY Trial License");
            dumpLicense(consumer, legacyManager.getTrialLicense());
        }

        consumer.accept("<<<<<<<<<<<<<<<<<<< END LICENSE DUMP");
        return builder.toString();

    }


    private static void dumpLicense(Consumer<String> consumer, AppState appState) {
        LicenseStatus licenseStatus = appState.getStatus();
        consumer.accept("License Status: " + licenseStatus.getState());
        consumer.accept("Title:          " + licenseStatus.getTitle());

        consumer.accept("License Information:");
        // Maps each edition to its full app name and joins the names with a comma and a space; an
        // empty edition set prints nothing after the label.
        consumer.accept("       > Editions :   " + String.join(", ", appState.getEditions().stream().map(e -> e.getFullAppName()).collect(Collectors.toList()).toArray(new String[0])));
        consumer.accept("       > Name:        " + appState.getName());

        // Type-specific details come from LicenseDumpVisitor, which writes through the same
        // consumer after the common fields.
        appState.accept(new LicenseDumpVisitor(consumer));

    }

}
