package t3.utils.registry;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import app.utils.OperatingSystem;
import t3.utils.policy.RegistryAccess;

/**
 * Reads machine-wide policy values: the same key path as {@link RegistryAccess}, under
 * HKEY_LOCAL_MACHINE, where administrators set them. Every lookup returns null when not running on
 * Windows.
 */
public class RegistryPolicyAccess extends RegistryAccess {

  protected static final WinReg.HKEY hkeyLocalMachine = WinReg.HKEY_LOCAL_MACHINE;

  public static String getRegistryString(String propertyName) {
    if (propertyName == null || !OperatingSystem.isWindows()) return null;

    try {
      String registryValue =
          Advapi32Util.registryGetStringValue(hkeyLocalMachine, registryKeyPath, propertyName);
      // A value that is empty or only white space counts as unset.
      return !registryValue.trim().isEmpty() ? registryValue : null;
    } catch (Exception ignored) {
      // Any failure to read, such as a missing key or value, gives null.
      return null;
    }
  }

  public static Boolean getRegistryBoolean(String propertyName) {
    if (propertyName == null || !OperatingSystem.isWindows()) return null;

    try {
      // Any non-zero DWORD is true.
      return Advapi32Util.registryGetIntValue(hkeyLocalMachine, registryKeyPath, propertyName) != 0;
    } catch (Exception ignored) {
      return null;
    }
  }
}
