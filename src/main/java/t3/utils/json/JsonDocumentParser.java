/*
 * Static helpers that turn JSON text into a BSON Document through ShellJsonParser and
 * DocumentConverter. Each public entry point picks a parser method and a severity code (0, 1 or
 * 2). The private helpers stamp that code onto any ConnectionException before rethrowing it, so
 * callers can route failures with dispatchBySeverity. Blank input, including null or whitespace
 * only, returns null without parsing.
 */
package t3.utils.json;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;

import t3.utils.bson.DocumentConverter;
import t3.utils.bson.parser.shell.ShellJsonParser;

public class JsonDocumentParser extends Exception {

  private static Document parseDocumentAt(String json, int severity) throws ConnectionException {

    ShellJsonParser parser = new ShellJsonParser();
    if (StringUtils.isBlank(json)) {
      return null;
    }

    try {
      return DocumentConverter.convert(parser.parseDocumentDefault(json, false));
    } catch (ConnectionException exc) {
      // Overwrites whatever severity the parser set, so dispatchBySeverity sees the level the
      // caller chose.
      exc.setSeverity(severity);
      throw exc;
    }
  }

  private static Document parseDocumentWithOptions(
      String json, int severity, boolean allowRelaxedJson) throws ConnectionException {

    ShellJsonParser parser = new ShellJsonParser();
    if (StringUtils.isBlank(json)) {
      return null;
    }

    try {
      return DocumentConverter.convert(parser.parseDocument(json, false, allowRelaxedJson));
    } catch (ConnectionException exc) {
      exc.setSeverity(severity);
      throw exc;
    }
  }

  private static Document parseRelaxedDocumentAt(String json, int severity)
      throws ConnectionException {

    ShellJsonParser parser = new ShellJsonParser();
    if (StringUtils.isBlank(json)) {
      return null;
    }

    try {
      // Calls parseTopLevel with extra flags instead of parseDocument; the three helpers differ
      // only in which parser method they call.
      return DocumentConverter.convert(parser.parseTopLevel(json, false, true, true));
    } catch (ConnectionException exc) {
      exc.setSeverity(severity);
      throw exc;
    }
  }

  public static Document parseDocument(String json) throws ConnectionException {
    return parseDocumentAt(json, 0);
  }

  /**
   * Parses JSON text into a Document with the allowRelaxedJson flag applied.
   *
   * @param json json text to parse
   * @param allowRelaxedJson true if relaxed json should be allowed
   * @return returns generated Document
   * @throws ConnectionException on JSON parse errors
   */
  public static Document parseDocumentWithFlag(String json, boolean allowRelaxedJson)
      throws ConnectionException {
    return parseDocumentWithOptions(json, 0, allowRelaxedJson);
  }

  public static Document parseDocumentMode(String json, boolean relaxedMode)
      throws ConnectionException {
    // Both branches report failures with severity 1, the warning level; only the parser method
    // differs.
    if (relaxedMode) {
      return parseRelaxedDocumentAt(json, 1);
    } else {
      return parseDocumentAt(json, 1);
    }
  }

  public static Document parseDocumentDefault(String json) throws ConnectionException {
    return parseDocumentMode(json, false);
  }

  /**
   * Parses exactly like parseDocument but reports failures with severity 2, the error level.
   */
  public static Document parseDocumentStrict(String json) throws ConnectionException {
    return parseDocumentAt(json, 2);
  }
}
