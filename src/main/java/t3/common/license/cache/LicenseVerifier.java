/*
 * Checks that a token's usage certificate chains to one of two root certificates from JsonField,
 * using the token's chain certificates as intermediates. Any GeneralSecurityException becomes a
 * LicenseException, which carries the full cause in debug mode and a generic message otherwise.
 */
package t3.common.license.cache;

import java.security.GeneralSecurityException;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import t3.common.lic2.Certificate3T;
import t3.common.lic2.CertificateChainVerifier;
import t3.utils.AppContext;

public class LicenseVerifier {

  public static void verify(LicenseToken licenseToken) throws LicenseException {
    verifyAgainstRoots(licenseToken, Set.of(JsonField.getRootCertificate(), JsonField.getSecondaryRootCertificate()));
  }

  public static void verifyAgainstRoots(LicenseToken licenseToken, Set rootCertificates) throws LicenseException {
    try {
      Set certificates = new HashSet<>();
      // The usage certificate goes into the candidate set and is also passed as the leaf to
      // verify.
      certificates.add(licenseToken.getCertificate().getInner());
      certificates.addAll(getChainInners(licenseToken));
      CertificateChainVerifier.verifyChain(rootCertificates, certificates, licenseToken.getCertificate().getInner());
    } catch (GeneralSecurityException e) {
      if (AppContext.isDebugMode()) {
        throw new LicenseException(e);
      } else {
        throw new LicenseException("Invalid token");
      }
    }
  }

  public static Set getChainInners(LicenseToken licenseToken) {
    return (Set) licenseToken.getChainCertificates().stream().map(Certificate3T::getInner).collect(Collectors.toSet());
  }

}
