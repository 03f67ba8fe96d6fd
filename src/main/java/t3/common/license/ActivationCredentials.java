/*
 * Serializable holder for activation credentials; isComplete accepts it only when serverUrl is a
 * valid URL and clientId and clientSecret are non-blank, ignoring apiKey and label.
 */
package t3.common.license;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

import app.utils.ParseUtils;

public class ActivationCredentials implements Serializable {
    public String clientId;
    public String clientSecret;
    public String serverUrl;
    public String apiKey;
    public String label;

    public boolean isComplete() {
        return ParseUtils.isValidUrl(serverUrl)
                && !StringUtils.isBlank(clientId)
                && !StringUtils.isBlank(clientSecret);
    }
}
