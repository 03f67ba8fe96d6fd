/*
 * Pairs a usage certificate with its chain certificates and reads every license property from the
 * usage certificate's custom parameters on demand. Boolean getters read a missing parameter as
 * false, while dates, instants, editions, ids, reasons and slot counts return null. A parameter
 * that is present but malformed makes its parse method throw. toInfo copies a subset of the values
 * into a LicenseInfo snapshot, which also backs toString.
 */
package t3.common.license.cache;

import com.google.common.collect.ImmutableSet;

import java.time.Instant;
import java.time.LocalDate;
import java.util.Set;

import t3.common.lic2.CertParameter;
import t3.common.lic2.Certificate3T;
import app.utils.Edition;

public class LicenseToken {

  private final Certificate3T certificate;
  private final Set<Certificate3T> chainCertificates;

  public LicenseToken(Certificate3T certificate, Set<Certificate3T> chainCertificates) {
    this.certificate = certificate;
    // An immutable copy, so later changes to the caller's set do not reach this token;
    // ImmutableSet.copyOf rejects null elements.
    this.chainCertificates = ImmutableSet.copyOf(chainCertificates);
  }

  public Certificate3T getCertificate() {
    return certificate;
  }

  public Set<Certificate3T> getChainCertificates() {
    return chainCertificates;
  }

  public boolean hasLicenseInfo() {
    return certificate.getCustomParameterAsOptional(CertParameter.HAS_LICENSE) //
        .map(Boolean::parseBoolean) //
        .orElse(false);
  }

  public boolean isUsageGranted() {
    return certificate.getCustomParameterAsOptional(CertParameter.USAGE_GRANTED) //
        .map(Boolean::parseBoolean) //
        .orElse(false);
  }

  public String getUsageDeniedReason() {
    return certificate.getCustomParameterAsOptional(CertParameter.USAGE_DENIED_REASON) //
        .orElse(null);
  }

  public String getLicenseId() {
    return certificate.getCustomParameterAsOptional(CertParameter.LICENSE_ID) //
        .orElse(null);
  }

  public Edition getEdition() {
    return certificate.getCustomParameterAsOptional(CertParameter.EDITION_V1) //
        .map(Edition::valueOf) //
        .orElse(null);
  }

  public boolean isNonCommercial() {
    return certificate.getCustomParameterAsOptional(CertParameter.IS_NON_COMMERCIAL) //
        .map(Boolean::parseBoolean) //
        .orElse(false);
  }

  public boolean isEducational() {
    return certificate.getCustomParameterAsOptional(CertParameter.IS_EDUCATIONAL) //
        .map(Boolean::parseBoolean) //
        .orElse(false);
  }

  public boolean isProjectLicense() {
    return certificate.getCustomParameterAsOptional(CertParameter.IS_PROJECT_LICENSE) //
        .map(Boolean::parseBoolean) //
        .orElse(false);
  }

  public boolean isProofOfConcept() {
    return certificate.getCustomParameterAsOptional(CertParameter.IS_PROOF_OF_CONCEPT) //
        .map(Boolean::parseBoolean) //
        .orElse(false);
  }

  public Instant getTokenExpiry() {
    return certificate.getCustomParameterAsOptional(CertParameter.TOKEN_EXPIRES) //
        .map(Instant::parse) //
        .orElse(null);
  }

  public Instant getRefreshAfter() {
    return certificate.getCustomParameterAsOptional(CertParameter.REFRESH_AFTER) //
        .map(Instant::parse) //
        .orElse(null);
  }

  public Instant getWarnUserAfter() {
    return certificate.getCustomParameterAsOptional(CertParameter.WARN_USER_AFTER) //
        .map(Instant::parse) //
        .orElse(null);
  }

  public boolean isAutoRenewing() {
    return certificate.getCustomParameterAsOptional(CertParameter.IS_AUTO_RENEWING) //
        .map(Boolean::parseBoolean) //
        .orElse(false);
  }

  public boolean isContactDetailsNeeded() {
    return certificate.getCustomParameterAsOptional(CertParameter.IS_CONTACTDETAILS_NEEDED) //
        .map(Boolean::parseBoolean) //
        .orElse(false);
  }

  public LocalDate getLicenseExpiry() {
    return certificate.getCustomParameterAsOptional(CertParameter.LICENSE_EXPIRES) //
        .map(LocalDate::parse) //
        .orElse(null);
  }

  public DocumentFinalizer getEmailVerificationStatus() {
    return certificate.getCustomParameterAsOptional(CertParameter.EMAIL_ADDRESS_VERIFICATION_STATUS).map(DocumentFinalizer::valueOf).orElse(null);
  }

  public boolean isTeamSharingEnabled() {
    return certificate.getCustomParameterAsOptional(CertParameter.IS_TEAM_SHARING_ENABLED).map(Boolean::parseBoolean).orElse(false);
  }

  public Integer getTotalMachineSlots() {
    // Integer.valueOf throws NumberFormatException on non-numeric text.
    return certificate.getCustomParameterAsOptional(CertParameter.TOTAL_MACHINE_SLOTS).map(Integer::valueOf).orElse(null);
  }

  public Integer getTakenMachineSlots() {
    return certificate.getCustomParameterAsOptional(CertParameter.TAKEN_MACHINE_SLOTS).map(Integer::valueOf).orElse(null);
  }

  @Override
  public String toString() {
    return toInfo().toString();
  }

  public LicenseInfo toInfo() {
    return new LicenseInfo() //
        .withLicenseId(getLicenseId()) //
        .withEdition(getEdition()) //
        .withExpiresAt(getTokenExpiry()) //
        .withProofOfConcept(isProofOfConcept()) //
        .withProject(isProjectLicense()) //
        .withNonCommercial(isNonCommercial()) //
        .withEducational(isEducational());
  }

  public String getFirstName() {
    return certificate.getCustomParameterAsOptional(CertParameter.FIRST_NAME).orElse(null);
  }

  public String getLastName() {
    // A missing last name yields an empty string, while a missing first name yields null.
    return certificate.getCustomParameterAsOptional(CertParameter.LAST_NAME).orElse("");
  }

}
