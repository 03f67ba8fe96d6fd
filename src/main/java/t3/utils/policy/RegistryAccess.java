package t3.utils.policy;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import app.utils.OperatingSystem;

/**
 * Reads per-user values under HKEY_CURRENT_USER. Every lookup returns null when not running on
 * Windows.
 */
public class RegistryAccess {

  protected static final WinReg.HKEY hkeyCurrentUser = WinReg.HKEY_CURRENT_USER;
  protected static final String registryKeyPath = "Software\\ExampleVendor\\ExampleApp";

  /**
   * Gets given value of {@code propertyName} if exists, on Windows version of application.
   *
   * @param propertyName name of the property to find.
   * @return property value or {@code null} if the not Windows application, property does not exist
   *     or could not be parsed as a string
   * @see PolicySettings
   */
  public static String getRegistryString(String propertyName) {
    if (propertyName == null || !OperatingSystem.isWindows()) return null;

    try {
      String registryValue =
          Advapi32Util.registryGetStringValue(hkeyCurrentUser, registryKeyPath, propertyName);

      // Whitespace-only values count as absent. A non-blank value is returned untrimmed.
      return !registryValue.trim().isEmpty() ? registryValue : null;
    } catch (Exception ignored) {
      // Any failure, such as a missing key or value or a value of another type, yields null
      // instead of an exception.
      return null;
    }
  }

  /**
   * Gets given value of {@code propertyName} if exists, on Windows version of application.
   *
   * @param propertyName name of the property to find.
   * @return property value or {@code null} if the property could not be parsed as a boolean, does
   *     not exist, or not Windows application.
   * @see PolicySettings
   */
  public static Boolean getRegistryBoolean(String propertyName) {
    if (propertyName == null || !OperatingSystem.isWindows()) return null;

    try {
      // Reads an integer value, and any non-zero value is true. For example, 2 gives true. A
      // string value fails and gives null.
      return Advapi32Util.registryGetIntValue(hkeyCurrentUser, registryKeyPath, propertyName) != 0;
    } catch (Exception ignored) {
      return null;
    }
  }
}
