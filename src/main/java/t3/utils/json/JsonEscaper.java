/*
 * Guava array-based escaper whose output for characters outside the safe range comes from
 * CharEscapes.unsafeEscape.
 */
package t3.utils.json;

import com.google.common.escape.ArrayBasedCharEscaper;

import java.util.Map;

class JsonEscaper extends ArrayBasedCharEscaper {

  JsonEscaper(Map<Character, String> replacementMap, char safeMin, char safeMax) {
    super(replacementMap, safeMin, safeMax);
  }

  @Override
  protected char[] escapeUnsafe(char c) {
    return CharEscapes.unsafeEscape(c);
  }
}
