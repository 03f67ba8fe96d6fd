/*
 * Wraps a license token and answers license questions by reading the token's certificate
 * parameters on each call, keeping no other state. The constructor rejects tokens without license
 * info. getStatus checks the possible problems in a fixed order and reports only the first one
 * that matches. The display text and crash-report text are built from the same accessors. The date
 * checks compare the license expiry date with today's local date.
 */
package t3.common.license.cache;

import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Objects;

import org.pmw.tinylog.Logger;

import t3.common.license.AppState;
import t3.common.license.LicenseInterface;
import t3.common.license.LicenseStatus;
import t3.common.license.LicenseVisitor;
import app.utils.Edition;
import t3.utils.RegexTranslator;

/**
 * An account-based license backed by a license token that holds license information.
 */
public class AccountLicense implements LicenseInterface, AppState {

  private final LicenseToken token;

  public AccountLicense(LicenseToken token) {
    // Checked up front so that an instance always has license parameters to read;
    // LicenseRefresher.getLicense catches this and falls back to NO_LICENSE.
    if (!token.hasLicenseInfo()) {
      throw new IllegalArgumentException("This token does not contain license info");
    }
    this.token = token;
  }

  public boolean isAccountBased() {
    return true;
  }

  public boolean isCommercial() {
    // This is only the negation of the non-commercial flag, so educational, proof-of-concept and
    // project licenses all count as commercial here.
    return !isNonCommercial();
  }

  public boolean isNonCommercial() {
    return token.isNonCommercial();
  }

  public boolean isEducational() {
    return token.isEducational();
  }

  public boolean isProofOfConcept() {
    return token.isProofOfConcept();
  }

  public boolean isProjectLicense() {
    return token.isProjectLicense();
  }

  @Override
  public String getName() {
    return "ACCOUNT_BASED";
  }

  @Override
  public String getDisplayName() {
    return "Acme DB " + getEdition().displayString() + " - Acme Account license";
  }

  @Override
  public String getDisplayInfoString() {
    DateTimeFormatter formatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL).withLocale(Locale.ENGLISH);
    String licensedEdition;
    // A token without an edition parameter is treated as having no seat, matching the
    // noSeatAssigned branch of getStatus.
    if (getEdition() == null) {
      licensedEdition = "(no seat)";
    } else {
      licensedEdition = getEdition().displayString();
      // Non-commercial wins, so a token flagged both non-commercial and educational is labelled
      // only as non-commercial.
      if (isNonCommercial()) {
        licensedEdition += " (Non-commercial)";
      } else if (isEducational()) {
        licensedEdition += " (Educational)";
      }
    }
    return String.format("%s\nLicense ID: %s\nLicensed edition: %s\nExpiration date: %s",
        getDisplayName(),
        getLicenseId(),
        licensedEdition,
        formatter.format(getExpirationDate())
    );
  }

  @Override
  public Object accept(LicenseVisitor visitor) {
    return visitor.visit(this);
  }

  @Override
  public EnumSet getEditions() {
    if (token.getEdition() != null) {
      return EnumSet.of(token.getEdition());
    }
    return EnumSet.noneOf(Edition.class);
  }

  @Override
  public LicenseStatus getStatus() {
    LocalDate licenseExpiry = token.getLicenseExpiry();
    // The first matching check wins. For example, an expired, non-renewing, non-commercial license
    // reports expiry rather than the deprecated type, while an auto-renewing license past its
    // expiry date falls through to the later checks.
    if (licenseExpiry.isBefore(LocalDate.now()) && !token.isAutoRenewing()) {
      return LicenseStatus.licenseExpired("License expired on " + RegexTranslator.formatDate(licenseExpiry));
    } else if (token.isNonCommercial()) {
      Logger.warn("Non-expired non-commercial license detected.");
      return LicenseStatus.deprecatedLicenseType();
    } else if (token.getTokenExpiry().isBefore(Instant.now())) {
      return LicenseStatus.usageTokenExpired();
    } else if ("MACHINE_LIMIT_REACHED".equals(token.getUsageDeniedReason())) {
      return LicenseStatus.machineLimitReached();
    } else if (token.getEdition() == null) {
      return LicenseStatus.noSeatAssigned();
    } else if (!token.isUsageGranted()) {
      return LicenseStatus.updateRequired();
    }
    return LicenseStatus.active("License " + token.getLicenseId());
  }

  public Edition getEdition() {
    return token.getEdition();
  }

  public String getFirstName() {
    return token.getFirstName();
  }

  public String getLastName() {
    return token.getLastName();
  }

  public String getLicenseId() {
    return token.getLicenseId();
  }

  public LocalDate getExpirationDate() {
    return token.getLicenseExpiry();
  }

  public boolean isAutoRenewing() {
    return token.isAutoRenewing();
  }

  public boolean hasExpirationDate() {
    // Account licenses report an expiration date unconditionally, and this flag is also written
    // into the crash-report text.
    return true;
  }

  @Override
  public LocalDate getExpiryDate() {
    return getExpirationDate();
  }

  @Override
  public boolean isRenewable() {
    return isAutoRenewing();
  }

  @Override
  public boolean isSubscription() {
    return isAutoRenewing();
  }

  /** Expired and not renewing by itself. */
  @Override
  public boolean isLapsed() {
    return getExpirationDate().isBefore(LocalDate.now()) && !isAutoRenewing();
  }

  /** Proof-of-concept and project licences run for a short term. */
  @Override
  public boolean isShortTerm() {
    return isProofOfConcept() || isProjectLicense();
  }

  /** Expired, but renewing by itself: the renewal is still to come. */
  @Override
  public boolean isInGracePeriod() {
    // Together with isLapsed, this splits past-expiry licenses by the auto-renew flag, so at most
    // one of the two is true.
    return getExpirationDate().isBefore(LocalDate.now()) && isAutoRenewing();
  }

  private String getSoftwareIdString() {
    // Reads the edition's numeric software id, so an edition must be present.
    return Integer.toString(getEdition().getSoftwareId());
  }

  private String getExpirationDateString() {
    return DATE_FORMAT.format(getExpirationDate());
  }

  public boolean hasMatchingMachineSlots() {
    // True when the total and taken slot counts are equal, including when both are absent; for
    // example 3 and 3 match, but 3 and 2 do not.
    return Objects.equals(token.getTotalMachineSlots(), token.getTakenMachineSlots());
  }

  @Override
  public String toCrashReportEditionFieldText() {
    return buildCrashReportText();
  }

  private String buildCrashReportText() {
    // Pipe-separated record made of a version tag, the software id, the freshly computed status
    // state, the expiration flag, the license id and the formatted expiry, closed by an underscore
    // field.
    return String.format("acc-v1|%s|%s|%b|%s|%s|_",
        getSoftwareIdString(),
        getStatus().getState().toString(),
        hasExpirationDate(),
        getLicenseId(),
        getExpirationDateString()
    );
  }

}
