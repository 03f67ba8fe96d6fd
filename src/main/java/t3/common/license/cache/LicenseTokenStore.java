/*
 * Persists the token in a named property store as two Base64 properties, the usage certificate and
 * a semicolon-joined chain, plus an ISO timestamp of the last refresh attempt. loadToken decodes
 * both and verifies the chain, returning null on missing, undecodable or unverifiable data. A
 * static verified flag records whether the stored token reports a VERIFIED email status, and it is
 * recomputed when the singleton is created and after each save.
 */
package t3.common.license.cache;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.pmw.tinylog.Logger;

import t3.common.lic2.Certificate3T;
import t3.utils.props.PropertyStore;

public class LicenseTokenStore {

  private static final String USAGE_TOKEN_KEY = "usage_token";
  private static final String CERTIFICATE_CHAIN_KEY = "certificate_chain";
  private static final String LAST_REFRESH_ATTEMPT_KEY = "last_refresh_attempt";
  private static LicenseTokenStore instance;

  private final PropertyStore propertyStore;
  /**
   * Recomputed by updateVerified, so isVerified reflects the latest construction or save.
   */
  private static boolean verified = false;

  /**
   * Returns the shared license store instance.
   */
  public static synchronized LicenseTokenStore getInstance() {
    if (instance == null) {
      instance = new LicenseTokenStore(PropertyStore.open("usage_token_store"));
    }
    return instance;
  }

  private LicenseTokenStore(PropertyStore propertyStore) {
    this.propertyStore = propertyStore;
    updateVerified();
  }

  public LicenseToken loadToken() {
    String base64UsageToken = propertyStore.getProperty(USAGE_TOKEN_KEY, null);
    String base64ChainCertificates = propertyStore.getProperty(CERTIFICATE_CHAIN_KEY, null);
    // Both properties are required; if either is blank, there is no token.
    if (StringUtils.isBlank(base64UsageToken) || StringUtils.isBlank(base64ChainCertificates)) {
      return null;
    }
    LicenseToken licenseToken;
    try {
      Certificate3T usageToken = Certificate3T.fromBase64Encoded(base64UsageToken);
      Set chainCertificates = new HashSet<>();
      // Split on the same ';' separator that saveToken joins with.
      for (String s : base64ChainCertificates.split(";")) {
        chainCertificates.add(Certificate3T.fromBase64Encoded(s));
      }
      licenseToken = new LicenseToken(usageToken, chainCertificates);
    } catch (Exception e) {
      Logger.error(e);
      return null;
    }
    // Only tokens whose chain verifies are returned.
    try {
      LicenseVerifier.verify(licenseToken);
    } catch (Exception e) {
      Logger.error(e);
      return null;
    }
    return licenseToken;
  }

  public void saveToken(LicenseToken licenseToken) {
    try {
      // Null clears both properties; this is how LicenseRefresher.clearLicense removes the token.
      if (licenseToken == null) {
        propertyStore.setProperty(USAGE_TOKEN_KEY, null);
        propertyStore.setProperty(CERTIFICATE_CHAIN_KEY, null);
      } else {
        String base64UsageToken = licenseToken.getCertificate().encodeBase64();
        List base64ChainCertificateList = new ArrayList<>();
        for (Certificate3T chainCertificate : (Set<Certificate3T>) licenseToken.getChainCertificates()) {
          base64ChainCertificateList.add(chainCertificate.encodeBase64());
        }
        propertyStore.setProperty(USAGE_TOKEN_KEY, base64UsageToken);
        propertyStore.setProperty(CERTIFICATE_CHAIN_KEY, String.join(";", base64ChainCertificateList));
      }
      // Encoding or save failures are logged, not thrown, and the verified flag is still
      // recomputed from what the store now holds.
      propertyStore.save();
    } catch (Exception e) {
      Logger.error(e);
    }
    updateVerified();
  }

  public Instant getLastRefreshAttempt() {
    String timestamp = propertyStore.getProperty(LAST_REFRESH_ATTEMPT_KEY, null);
    if (timestamp == null) {
      return null;
    }
    // Parses the Instant.toString form written by setLastRefreshAttempt.
    return Instant.parse(timestamp);
  }

  public void setLastRefreshAttempt(Instant timestamp) {
    if (timestamp == null) {
      propertyStore.setProperty(LAST_REFRESH_ATTEMPT_KEY, null);
    } else {
      propertyStore.setProperty(LAST_REFRESH_ATTEMPT_KEY, timestamp.toString());
    }
    propertyStore.save();
  }

  private void updateVerified() {
    LicenseToken licenseToken = loadToken();
    verified = licenseToken != null && licenseToken.getEmailVerificationStatus() == DocumentFinalizer.VERIFIED;
  }

  public static boolean isVerified() {
    return verified;
  }

}
