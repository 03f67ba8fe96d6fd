/*
 * Guava escaper: characters in the replacement map use their mapped string, those within safeMin
 * to safeMax pass through, and all others go to CharEscapes.unsafeEscape.
 */
package t3.utils.json;

import com.google.common.escape.ArrayBasedCharEscaper;

import java.util.Map;

class ScriptEscaper extends ArrayBasedCharEscaper {

  ScriptEscaper(Map<Character, String> replacementMap, char safeMin, char safeMax) {
    super(replacementMap, safeMin, safeMax);
  }

  @Override
  protected char[] escapeUnsafe(char c) {
    return CharEscapes.unsafeEscape(c);
  }
}
