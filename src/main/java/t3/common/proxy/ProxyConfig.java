/*
 * Holds proxy settings: a selection method, plus a basic-auth username and a password kept in a
 * JsonField as encrypted bytes with an IV. It maps the method onto java.net ProxySelector and
 * Proxy values. It also round-trips through a plain Map, where the password becomes a nested map
 * of two Base64 strings. convertPasswords re-encrypts the stored password when the cipher engine
 * changes.
 */
package t3.common.proxy;

import java.net.Proxy;
import java.net.ProxySelector;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.pmw.tinylog.Logger;

import t3.utils.crypto.CipherEngine;
import t3.utils.crypto.password.JsonField;
import t3.utils.crypto.password.UuidByteOrder;

public class ProxyConfig {
    /**
     * Defaults are no proxy, an empty username and an empty JsonField password.
     */
    private ProxySelectionMethod selectionMethod = ProxySelectionMethod.NO_PROXY;
    private String basicAuthUsername = "";
    private JsonField basicAuthPassword = new JsonField();

    public ProxyConfig() {
    }

    public ProxyConfig(ProxySelectionMethod selectionMethod) {
        this.selectionMethod = selectionMethod;
    }

    public ProxySelectionMethod getSelectionMethod() {
        return selectionMethod;
    }

    public void setSelectionMethod(ProxySelectionMethod selectionMethod) {
        this.selectionMethod = selectionMethod;
    }

    public String getBasicAuthUsername() {
        return basicAuthUsername;
    }

    public void setBasicAuthUsername(String basicAuthUsername) {
        this.basicAuthUsername = basicAuthUsername;
    }

    public JsonField getBasicAuthPassword() {
        return basicAuthPassword;
    }

    public void setBasicAuthPassword(JsonField basicAuthPassword) {
        this.basicAuthPassword = basicAuthPassword;
    }

    public ProxySelector toProxySelector() {
        // SYSTEM yields null rather than a selector. NO_PROXY yields ProxySelector.of(null), which
        // answers every URI with a direct connection.
        switch (selectionMethod) {
            case SYSTEM:
                return null;
            case NO_PROXY:
                return ProxySelectors.noProxySelector();
            
            
            default:
                Logger.warn("Unimplemented proxy selection method");
                return null;
        }
    }

    public Proxy toProxy() {
        // Uses the same mapping as toProxySelector: null for SYSTEM and Proxy.NO_PROXY for
        // NO_PROXY.
        switch (selectionMethod) {
            case SYSTEM:
                return null;
            case NO_PROXY:
                return Proxy.NO_PROXY;
            default:
                Logger.warn("Unimplemented proxy selection method");
                return null;
        }
    }
    
    
    /**
     * Produces the keys fromMap reads: selectionMethod as the enum name, basicAuthUsername, and
     * basicAuthPassword as a nested map.
     */
    public Map toMap() {
        Map map = new HashMap();
        map.put("selectionMethod", selectionMethod.name());
        map.put("basicAuthUsername", basicAuthUsername);
        map.put("basicAuthPassword", passwordToMap(basicAuthPassword));
        

        return map;
    }

    public static ProxyConfig fromMap(Map memento) {
        ProxyConfig proxyConfig = new ProxyConfig();
        // selectionMethod is required: a missing value makes valueOf throw NullPointerException,
        // and an unknown name makes it throw IllegalArgumentException.
        proxyConfig.setSelectionMethod(ProxySelectionMethod.valueOf((String) memento.get("selectionMethod")));

        // The credential keys are optional; when they are absent, the field initializer defaults
        // stay.
        if (memento.containsKey("basicAuthUsername")) {
            proxyConfig.basicAuthUsername = (String) memento.get("basicAuthUsername");
        }
        if (memento.containsKey("basicAuthPassword")) {
            proxyConfig.basicAuthPassword = passwordFromMap((Map)memento.get("basicAuthPassword"));
        }
        
        return proxyConfig;
    }

    private static Map passwordToMap(JsonField field) {
        Map map = new HashMap();
        // Both byte arrays are Base64-encoded so the map holds only strings, and passwordFromMap
        // decodes them back under the same two keys.
        map.put("encryptedPassword", toBase64(field.getEncryptedPassword()));
        map.put("iv", toBase64(field.getIv()));
        return map;
    }

    private static JsonField passwordFromMap(Map map) {
        byte[] encryptedPasswordBytes = fromBase64((String) map.get("encryptedPassword"));
        byte[] ivBytes = fromBase64((String) map.get("iv"));
        JsonField jsonField = new JsonField(encryptedPasswordBytes, ivBytes);
        return jsonField;
    }
    
    public void convertPasswords(CipherEngine oldCipherEngine, CipherEngine newCipherEngine) {
        // Replaces the field with what UuidByteOrder.reencrypt returns for the old and new
        // engines.
        basicAuthPassword = UuidByteOrder.reencrypt(basicAuthPassword, oldCipherEngine, newCipherEngine);
    }

    private static String toBase64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    private static byte[] fromBase64(String base64) {
        return Base64.getDecoder().decode(base64);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ProxyConfig that = (ProxyConfig) o;

        // Only selectionMethod takes part, so configs that differ only in credentials compare
        // equal; hashCode uses the same field so the two stay consistent.
        return new EqualsBuilder().append(selectionMethod, that.selectionMethod).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).append(selectionMethod).toHashCode();
    }
}
