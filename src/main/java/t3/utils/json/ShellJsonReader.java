package t3.utils.json;

import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.util.Pair;
import org.bson.types.Decimal128;

import t3.utils.NumberConverter;
import t3.utils.RegexFlags;
import t3.utils.RegexTranslator;
import t3.utils.StringNumbers;
import t3.utils.time.FormatterFactory;

/**
 * All cursor and comment state lives in instance fields that every read changes, so each read
 * sequence needs its own instance or a fresh reset.
 */
public class ShellJsonReader {

    /**
     * Text being read; stays null until reset or parseIsoDate assigns it.
     */
    protected String input;
    /**
     * Index of the next character to read; -1 until reset, and it may pass input.length(), which
     * isAtEnd treats as the end.
     */
    protected int position = -1;
    /**
     * Zero-based count of newlines passed so far; errors report line + 1.
     */
    protected int line = 0;
    protected int lineStart = 0;
    /**
     * Quote character of the string that advance is inside while skipping comments; 0 means
     * outside any string.
     */
    protected char quoteChar = 0;
    protected boolean inLineComment = false;
    protected boolean inBlockComment = false;
    /**
     * Only advance reads this; reset sets it to false, so after a reset comments are skipped only
     * if it is set back to true.
     */
    protected boolean skipComments = true;
    /**
     * When true, readNumber returns Integer for integers in int range instead of Double.
     */
    protected boolean preferInt = false;

    // For reading time
    private static DateTimeFormatter isoInstantFormat;
    /**
     * Static formatters shared by every instance; setZone replaces all four at once, and
     * parseInstantValue tries them as fallbacks.
     */
    private static DateTimeFormatter rfc1123Format;
    private static DateTimeFormatter dateTimeFormat;
    private static DateTimeFormatter offsetFormat;

    static {
        // Formatters start in UTC until setZone is called.
        setZone("UTC");
    }

    /**
     * Sets the time zone to be used for parsing times.
     *
     * @param zone
     *            the name of the time zone
     */
    public static void setZone(String zone) {
        // Each formatter comes from FormatterFactory for the same zone name, so the four fallbacks
        // in parseInstantValue always agree on the zone.
        isoInstantFormat = FormatterFactory.isoInstantFormatter(zone);
        rfc1123Format = FormatterFactory.rfc1123Formatter(zone);
        offsetFormat = FormatterFactory.offsetFormatter(zone);
        dateTimeFormat = FormatterFactory.dateTimeFormatter(zone);
    }

    /**
     * Clears all cursor, line and comment state for the new text, so one instance can be reused
     * for several inputs.
     */
    protected void reset(String json) {
        input = json;
        position = 0;
        quoteChar = 0;
        inLineComment = false;
        inBlockComment = false;
        skipComments = false;
        lineStart = 0;
        line = 0;
    }

    /**
     * The trimmed script is valid exactly when readFunction returns without throwing; its first
     * eight characters are skipped without comparison, and any text after the matching closing
     * brace is not looked at.
     */
    public static boolean isValidFunction(String script) {
        if (script == null)
            return false;

        ShellJsonReader parser = new ShellJsonReader();
        parser.reset(script.trim());
        try {
            parser.readFunction();
        } catch (ConnectionException e) {
            return false;
        }

        return true;
    }

    /**
     * Expects position at the start of the keyword and returns the text from there through the '}'
     * that closes the body. It finds the first ')' after the keyword, skips whitespace, requires
     * '{', then counts brace depth while ignoring braces inside double-quoted strings and
     * comments.
     */
    protected String readFunction() throws ConnectionException {
        int start = position;
        position += "function".length();
        if (isAtEnd())
            throw new ConnectionException("Missing opening '(' of function declaration", position, line + 1, position - lineStart + 1);

        // For "function(a){return a}" the scan starts at index 8, finds endArgs 10 and openTag 11,
        // so the argument list is accepted; a '{' or '}' before the first ')' is rejected.
        int endArgs = input.indexOf(')', position);
        int openTag = input.indexOf('{', position);
        int closeTag = input.indexOf('}', position);
        if (endArgs == -1 || (openTag >= 0 && openTag < endArgs) || (closeTag >= 0 && closeTag < endArgs))
            throw new ConnectionException("Missing closing ')' of function declaration", position, line + 1, position - lineStart + 1);

        skipTo(endArgs + 1);
        skipWhitespace();

        if (isAtEnd() || input.charAt(position) != '{')
            throw new ConnectionException("Missing opening '{' of function body", position, line + 1, position - lineStart + 1);

        int depth = 0;
        boolean inSQuote = false;
        boolean inLComment = false;
        boolean inBComment = false;
        while (!isAtEnd()) {
            char c = input.charAt(position);
            // Reading position - 1 stays in range because position is past the keyword here.
            final char prev = input.charAt(position - 1);

            if (c == '\n') {
                ++line;
                lineStart = position + 1;
                inLComment = false;
            } else if (c == '"') {
                // Only double quotes open or close a string here; one preceded by a backslash or a
                // single quote does not toggle the state.
                if (!inBComment && !inLComment && prev != '\\' && prev != '\'')
                    inSQuote = !inSQuote;
            } else if (c == '/') {
                if (!inSQuote) {
                    // The second '/' of "//" starts a line comment, which the newline branch above
                    // ends.
                    if (prev == '/' && !inBComment) {
                        inLComment = true;
                    } else if (prev == '*' && inBComment) {
                        inBComment = false;
                    }
                }
            } else if (c == '*') {
                if (!inSQuote && prev == '/' && !inBComment && !inLComment) {
                    inBComment = true;
                }
            } else if (c == '{') {
                if (!inSQuote && !inBComment && !inLComment)
                    ++depth;
            } else if (c == '}') {
                if (!inSQuote && !inBComment && !inLComment) {
                    --depth;
                    // The body's own '{' raises depth to 1, so depth returns to 0 at its matching
                    // brace; "{ if(x){y} }" runs 1, 2, 1, 0.
                    if (depth <= 0) {
                        String function = input.substring(start, position + 1);
                        // advance steps past the closing brace so the caller continues after the
                        // function.
                        advance();
                        return function;
                    }
                }
            }

            // Plain increment, not advance: inside the body only this method's own quote and
            // comment flags apply.
            ++position;
        }

        throw new ConnectionException("Missing closing '}' of function body", position, line + 1, position - lineStart + 1);
    }

    /**
     * Maps the character after a backslash to the character it stands for; 'u' comes back
     * unchanged as a signal that four hex digits follow, and 0 means an unknown escape, which
     * readUntil keeps literally.
     */
    protected char unescapeChar(char c) {
        switch (c) {
        case '\"':
            return '\"';
        case '\\':
            return '\\';
        case '/':
            return '/';
        case '\'':
            return '\'';
        case 'f':
            return '\f'; // formfeed
        case 'n':
            return '\n'; // newline
        case 'r':
            return '\r'; // carriage return
        case 't':
            return '\t'; // tab
        case 'b':
            return '\b'; // backspace
        case 'u':
            return 'u';
        }
        return 0;
    }

    /**
     * Position must be on a single or double quote; readUntil collects text up to the next
     * unescaped quote of the same kind, handles escapes, consumes the closing quote, and throws
     * "Unterminated string" if none is found.
     */
    protected String readQuotedString() throws ConnectionException {
        final char quote = input.charAt(position);
        if (quote != '"' && quote != '\'')
            throw new ConnectionException("Illegal string marker", position, line + 1, position - lineStart + 1);
        advance();
        return readUntil(c -> c == quote).getFirst();
    }

    private boolean isQuote(char c) {
        return c == '"' || c == '\'' || c == '`';
    }

    /**
     * Joins quoted pieces linked by '+' into one string, also accepting backticks, and each piece
     * may use its own quote kind; "ab" + 'c' gives "abc". Reading stops at the first non-space
     * that is not '+', leaving position there.
     */
    protected String readConcatenatedString() throws ConnectionException {
        char quote = input.charAt(position);
        if (!isQuote(quote))
            throw new ConnectionException("Illegal string marker", position, line + 1, position - lineStart + 1);
        advance();

        StringBuilder builder = new StringBuilder();
        do {
            final char finalQuote = quote;
            builder.append(readUntil(c -> c == finalQuote).getFirst());
            skipWhitespace();
            // Input that ends right after a piece ends the string normally.
            if (position >= input.length())
                return builder.toString();
            if (input.charAt(position) == '+') {
                advance();
                skipWhitespace();
                // A '+' followed only by whitespace at the end is reported as a parse error.
                if (isAtEnd())
                    throw new ConnectionException("Illegal string marker", position, line + 1, position - lineStart + 1);
                quote = input.charAt(position);
                if (!isQuote(quote))
                    throw new ConnectionException("Illegal string marker", position, line + 1, position - lineStart + 1);
                advance();
            } else {
                // Setting quote to 0 ends the loop, since 0 is never a quote character.
                quote = 0;
            }
        } while (quote != 0);

        return builder.toString();
    }

    protected char readUnicodeEscape() throws ConnectionException {
        StringBuilder builder = new StringBuilder();
        int relaxCount = 0;
        while (!isAtEnd() && relaxCount < 4) {
            char c = input.charAt(position);
            if (isNewline(c)) {
                line++;
                lineStart = position + 1;
                break;
            } else if (!isHexDigit(c)) {
                throw new ConnectionException("Not a unicode", position, line + 1, position - lineStart + 1);
            }

            builder.append(c);
            relaxCount++;
            advance();
        }

        if (relaxCount != 4) {
            throw new ConnectionException("Incomplete unicode", position, line + 1, position - lineStart + 1);
        }
        try {
            // Four hex digits give at most 0xFFFF, which fits in a char without loss.
            return (char) Integer.parseInt(builder.toString(), 16);
        } catch (NumberFormatException e) {
            throw new ConnectionException("Couldn't parse unicode value: " + e.getMessage(), position, line + 1, position - lineStart + 1);
        }
    }

    /**
     * Unlike readIsoDate, whitespace may come between the keyword and '('. DateLiteralParser turns
     * the raw arguments into an Instant, and a null result or a parse failure is reported at
     * position - 1, the ')' that readArguments consumed.
     */
    protected Date readDate() throws ConnectionException {
        position += "Date".length();

        skipWhitespace();
        if (isAtEnd() || input.charAt(position) != '(')
            throw new ConnectionException("Missing opening '(')", position, line + 1, position - lineStart + 1);
        advance();
        List<RawArgument> arguments = readArguments();
        try {
            Instant instant = DateLiteralParser.parse(arguments);
            if (instant == null)
                throw new ConnectionException("Invalid date format", position - 1, line + 1, position - lineStart + 1);
            return Date.from(instant);
        } catch (DateTimeParseException e) {
            throw new ConnectionException("Invalid date format: " + e.getMessage(), position - 1, line + 1, position - lineStart + 1);
        }
    }

    /**
     * Uses the full fallback chain of parseInstantValue, including epoch milliseconds.
     */
    public static Instant parseInstant(String input) {
        return parseInstantValue(input, false);
    }

    /**
     * Tries InstantParser first; with stringOnly its result, even null, is returned as is.
     * Otherwise text that parses as a long is read as epoch milliseconds and replaces
     * InstantParser's result, so "0" always yields the epoch. If the long parse fails, an
     * InstantParser result is returned; if there is none, the ISO instant, RFC 1123, date-time and
     * offset formatters are tried in that order, the first success wins, and null means all
     * failed.
     */
    private static Instant parseInstantValue(String input, boolean stringOnly) {
        Instant instant = InstantParser.parse(input);
        if (stringOnly)
            return instant;
        try {
            instant = Instant.ofEpochMilli(Long.parseLong(input));
        } catch (NumberFormatException e) {
            if (instant != null)
                return instant;
        }

        if (null == instant) {
            try {
                instant = isoInstantFormat.parse(input, Instant::from);
            } catch (DateTimeParseException e) {
                // ignore
            }
        }
        if (null == instant) {
            try {
                instant = rfc1123Format.parse(input, Instant::from);
            } catch (DateTimeParseException e) {
                // ignore
            }
        }
        if (null == instant) {
            try {
                instant = dateTimeFormat.parse(input, Instant::from);
            } catch (DateTimeParseException e) {
                // ignore
            }
        }
        if (null == instant) {
            try {
                instant = offsetFormat.parse(input, Instant::from);
            } catch (DateTimeParseException e) {
                // ignore
            }
        }
        return instant;
    }

    /**
     * Sets input and position directly, without reset, so skipComments keeps its default of true
     * and line counters start at 0. The text must begin with "ISODate(" because the keyword is
     * skipped unchecked, and any exception becomes null.
     */
    public static Date parseIsoDate(String json) {
        ShellJsonReader parser = new ShellJsonReader();
        parser.position = 0;
        parser.input = json;

        try {
            return parser.readIsoDate();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * No whitespace is allowed between the keyword and '('. No argument gives the current time,
     * and one argument is parsed with stringOnly set, so only InstantParser applies and bare epoch
     * milliseconds are rejected.
     */
    protected Date readIsoDate() throws ConnectionException {
        position += "ISODate".length();

        if (isAtEnd() || input.charAt(position) != '(')
            throw new ConnectionException("Missing opening '(')", position, line + 1, position - lineStart + 1);
        advance();
        List<RawArgument> arguments = readArguments();

        if (arguments.size() > 1)
            throw new ConnectionException("Illegal number of arguments for ISODate", position - 1, line + 1, position - lineStart + 1);
        if (arguments.isEmpty())
            return new Date();

        RawArgument dateValue = arguments.get(0);
        Instant instant = parseInstantValue(dateValue.value, true);
        if (instant == null)
            throw new ConnectionException("Invalid date format", position - 1, line + 1, position - lineStart + 1);

        return Date.from(instant);
    }

    /**
     * Reads a /pattern/flags literal. The closing slash is the first '/' preceded by an even
     * number of backslashes; for "/a\/b/i" the '/' at index 3 has one backslash and is passed
     * over, so the pattern is "a\/b" and the flag is 'i'.
     */
    protected Pattern readRegex() throws ConnectionException {
        final int startPos = position;
        final int startLine = line;
        final int startLineStart = lineStart;
        char c = input.charAt(position);
        if (c != '/')
            throw new ConnectionException("Regex must start with a '/'", position, line + 1, position - lineStart + 1);
        position++;
        if (isAtEnd())
            throw new ConnectionException("Missing closing '/' for regex", position, line + 1, position - lineStart + 1);

        String pattern;
        int endPos = position;
        do {
            endPos = input.indexOf('/', endPos);
            if (endPos == -1)
                throw new ConnectionException("Missing closing '/' for regex", position, line + 1, position - lineStart + 1);

            int backslashOffset = 0;
            // The backward scan cannot go below the opening '/', which stops it.
            while (input.charAt(endPos - backslashOffset - 1) == '\\')
                backslashOffset++;
            if (backslashOffset % 2 == 0) {
                pattern = input.substring(position, endPos);
                break;
            }
            ++endPos;
        } while (true);

        // skipTo walks from the pattern start past the closing slash, counting any newlines inside
        // the pattern and skipping no comments.
        skipTo(endPos + 1);

        int flags = 0;
        // Letters that RegexFlags.flagOf maps to a nonzero value are OR'd into flags; 'g' and any
        // other ASCII letter are consumed and ignored, and the first non-letter ends the flags.
        while (!isAtEnd()) {
            char flag = input.charAt(position);
            int flag_val = RegexFlags.flagOf(flag);
            if (flag_val != 0) {
                flags |= flag_val;
                advance();
                continue;
            } else if (flag == 'g' || isAsciiLetter(flag)) {
                advance();
                continue;
            }

            break;
        }

        // Errors are reported at the opening slash, using the saved line state, because reading
        // has since moved the counters.
        try {
            return Pattern.compile(RegexTranslator.translate(pattern), flags);
        } catch (PatternSyntaxException | StringIndexOutOfBoundsException e) {
            throw new ConnectionException("The provided pattern is not valid: " + (e instanceof PatternSyntaxException ? ((PatternSyntaxException) e).getDescription() : ""), startPos, startLine + 1, startPos - startLineStart + 1);
        } catch (IllegalArgumentException e) {
            throw new ConnectionException("Could not compile regex", startPos, startLine + 1, startPos - startLineStart + 1);
        }
    }

    /**
     * Needs exactly one argument, parsed as a decimal int; quoted text works too, since
     * readArgument strips the quotes, so NumberInt("5") gives 5, while NumberInt(3000000000)
     * overflows and is rejected.
     */
    protected Integer readNumberInt() throws ConnectionException {
        position += "NumberInt".length();

        skipWhitespace();
        if (isAtEnd() || input.charAt(position) != '(')
            throw new ConnectionException("Expecting a '(' for NumberInt", position, line + 1, position - lineStart + 1);
        advance();

        List<RawArgument> arguments = readArguments();
        if (arguments.isEmpty())
            throw new ConnectionException("Missing parameter for NumberInt", position - 1, line + 1, position - lineStart + 1);
        if (arguments.size() > 1)
            throw new ConnectionException("Too many parameters", position - 1, line + 1, position - lineStart + 1);

        try {
            return Integer.parseInt(arguments.get(0).value);
        } catch (NumberFormatException e) {
            throw new ConnectionException("Illegal value for NumberInt", position - 1, line + 1, position - lineStart + 1);
        }
    }

    protected Long readLong() throws ConnectionException {
        return readLongValue("Long");
    }

    protected Long readNumberLong() throws ConnectionException {
        return readLongValue("NumberLong");
    }

    /**
     * Shared by Long and NumberLong; the keyword's length sets how far to jump, and error messages
     * name that keyword.
     */
    private Long readLongValue(String longType) throws ConnectionException {
        position += longType.length();

        skipWhitespace();
        if (isAtEnd() || input.charAt(position) != '(')
            throw new ConnectionException(String.format("Expecting a '(' for %s", longType), position, line + 1, position - lineStart + 1);
        advance();

        List<RawArgument> arguments = readArguments();
        if (arguments.isEmpty())
            throw new ConnectionException(String.format("Missing parameter for %s", longType), position - 1, line + 1, position - lineStart + 1);
        if (arguments.size() > 1)
            throw new ConnectionException("Too many parameters", position - 1, line + 1, position - lineStart + 1);

        try {
            return Long.parseLong(arguments.get(0).value);
        } catch (NumberFormatException e) {
            throw new ConnectionException(String.format("Illegal value for %s", longType), position - 1, line + 1, position - lineStart + 1);
        }
    }

    protected Decimal128 readDecimal128() throws ConnectionException {
        return readDecimalValue("Decimal128");
    }

    protected Decimal128 readNumberDecimal() throws ConnectionException {
        return readDecimalValue("NumberDecimal");
    }

    /**
     * Shared by Decimal128 and NumberDecimal. Quoted text goes straight to Decimal128.parse and
     * keeps every digit; unquoted text passes through a double first, so
     * NumberDecimal(0.1000000000000000000001) becomes 0.1. A NumberFormatException from either
     * parse becomes a ConnectionException.
     */
    private Decimal128 readDecimalValue(String decimalType) throws ConnectionException {
        position += decimalType.length();

        skipWhitespace();
        if (isAtEnd() || input.charAt(position) != '(')
            throw new ConnectionException(String.format("Expecting a '(' for %s", decimalType), position, line + 1, position - lineStart + 1);
        advance();

        List<RawArgument> arguments = readArguments();
        if (arguments.isEmpty())
            throw new ConnectionException(String.format("Missing parameter for %s", decimalType), position - 1, line + 1, position - lineStart + 1);
        if (arguments.size() > 1)
            throw new ConnectionException("Too many parameters", position - 1, line + 1, position - lineStart + 1);

        try {
            final RawArgument arg = arguments.get(0);
            // unquoted needs conversion to a double first
            if (arg.quoted) {
                return Decimal128.parse(arg.value);
            } else {
                return Decimal128.parse(Double.toString(Double.parseDouble(arg.value)));
            }
        } catch (NumberFormatException e) {
            throw new ConnectionException(String.format("Illegal value for %s", decimalType), position - 1, line + 1, position - lineStart + 1);
        }
    }

    /**
     * Reads one argument itself and then demands ')', so Int32() fails on the empty value and
     * Int32(1,2) fails at the comma.
     */
    protected Integer readInt32() throws ConnectionException {
        position += "Int32".length();
        skipWhitespace();
        if (isAtEnd() || input.charAt(position) != '(')
            throw new ConnectionException("Expecting a '(' for Int32", position, line + 1, position - lineStart + 1);
        advance();

        int int32;
        RawArgument arg = readArgument();
        try {
            int32 = Integer.parseInt(arg.value);
        } catch (NumberFormatException ex) {
            throw new ConnectionException("Illegal Int32 argument", position, line + 1, position - lineStart + 1);
        }

        skipWhitespace();
        if (isAtEnd() || input.charAt(position) != ')')
            throw new ConnectionException("Expecting a ')' for Int32", position, line + 1, position - lineStart + 1);
        advance();
        return int32;
    }

    /**
     * Scans number characters, then picks a type: an exponent or '.' gives Double. An integer
     * within long range gives Integer when preferInt is set and it fits int, otherwise Long.
     * Without preferInt it stays Long only at or above Integer.MAX_VALUE, so "42" gives 42.0,
     * "3000000000" gives a Long, and "-3000000000" gives a Double. Text beyond long range, like
     * "99999999999999999999", becomes a Double; text neither parser accepts, including empty text,
     * throws "Illegal number value".
     */
    protected Object readNumber() throws ConnectionException {
        final int startPos = position;

        skipNumberChars();

        String val = input.substring(startPos, position);
        try {
            if (val.contains("e") || val.contains("E"))
                // Has exponent -> needs to be a double
                return Double.parseDouble(val);
            if (val.contains(".")) {
                // Has decimal point -> needs to be a double
                return Double.parseDouble(val);
            } else {
                // Try parsing result as a long
                Long longVal = null;
                try {
                    longVal = Long.parseLong(val);
                } catch (NumberFormatException e) {
                    // Will handle this in the next step
                }

                if (longVal == null) {
                    // unable to cast as long -> need to be a double
                    return Double.parseDouble(val);
                }

                if (preferInt) {
                    if (longVal <= Integer.MAX_VALUE && longVal >= Integer.MIN_VALUE)
                        // forced to be an int and it fits!
                        return longVal.intValue();
                    return longVal;
                }

                // keep as long only if it reaches the upper integer limit
                if (longVal >= Integer.MAX_VALUE)
                    return longVal;

                // else, parse to double
                return Double.parseDouble(val);
            }
        } catch (NumberFormatException x) {
            throw new ConnectionException("Illegal number value", position, line + 1, position - lineStart + 1);
        }
    }

    /**
     * The number's type comes from NumberConverter.detectType on the raw text, conversion uses the
     * text normalized by StringNumbers, and NumberConverter.simplify chooses the returned form; no
     * detected type is an error.
     */
    protected Object readNumberTyped() throws ConnectionException {
        final int startPos = position;

        skipNumberChars();

        String val = input.substring(startPos, position);
        Number result;

        try {
            Optional<Class> type = NumberConverter.detectType(val);
            if (!type.isPresent())
                throw new ConnectionException("Illegal number value", position, line + 1, position - lineStart + 1);
            result = NumberConverter.convert(type.get(), StringNumbers.normalize(val));
        } catch (NumberFormatException x) {
            throw new ConnectionException("Illegal number value", position, line + 1, position - lineStart + 1);
        }

        return NumberConverter.simplify(result);
    }

    /**
     * Consumes signs, digits, dots and exponent letters greedily without checking their order, so
     * text such as "1.2.3" or "1e" reaches the parsers, which reject it.
     */
    protected void skipNumberChars() {
        final int length = input.length();
        while (position < length) {
            char c = input.charAt(position);
            if (!isNumberChar(c))
                return;
            if (isNewline(c)) {
                line++;
                lineStart = position + 1;
            }

            advance();
        }
    }

    /**
     * Returns null when only whitespace remains. A quoted key runs to its matching quote, with
     * escapes handled. An unquoted key runs to whitespace, ':' or '}', must be non-empty, and may
     * not hold a dot, the listed punctuation or a leading digit. Then a ':' must follow, so "name
     * : 1" returns "name" with position after the colon. An unquoted key that reaches the end of
     * input throws "Unterminated string".
     */
    protected String readKey() throws ConnectionException {
        String result;
        boolean isQuotedString;
        Predicate<Character> endPredicate;

        skipWhitespace();

        if (isAtEnd())
            // no more keys
            return null;
        char c = input.charAt(position);

        if (c == '"' || c == '\'') {
            isQuotedString = true;
            char quote = c;
            endPredicate = (Character delimiter) -> (delimiter == quote);
            advance();
        } else {
            isQuotedString = false;
            endPredicate = character -> isSpaceChar(character) || character == ':' || character == '}';
        }

        Pair<String, Character> stringAndDelimiter = readUntil(endPredicate);
        result = stringAndDelimiter.getFirst();
        c = stringAndDelimiter.getSecond();

        // An empty unquoted key means the first non-space character was ':' or '}'.
        if (!isQuotedString && result.isEmpty())
            throw new ConnectionException("No key detected", position, line + 1, position - lineStart + 1);

        if (!isQuotedString) {
            // Check for bad chars
            if (result.indexOf('.') >= 0)
                throw new ConnectionException("Field names in dot notation need to be in quotes", position, line + 1, position - lineStart + 1);
            if (StringUtils.containsAny(result, "^\u00b0!\"\u00a7%&/()=?\u00b4`[]{\\*+'#-,;<>"))
                throw new ConnectionException("Field names containing special characters/punctuation need to be in quotes", position, line + 1, position - lineStart + 1);

            // Check for starting with digit
            if (Character.isDigit(result.charAt(0)))
                throw new ConnectionException("Field names starting with digits need to be in quotes", position, line + 1, position - lineStart + 1);
        }

        // Only an unquoted key can end on '}', meaning the object closed before any value.
        if (c == '}') // Something is wrong with this key, because there is no value
            throw new ConnectionException("Detected key without value", position, line + 1, position - lineStart + 1);
        else if (c != ':') {
            // A quoted key, or an unquoted key ended by whitespace, still needs its ':' after
            // optional whitespace.
            skipWhitespace();
            if (isAtEnd() || (input.charAt(position) != ':'))
                throw new ConnectionException("Expected a ':' after key", position, line + 1, position - lineStart + 1);
            advance();
        }

        return result;
    }

    /**
     * Resets to the given text and returns all of it with backslash escapes resolved; the text
     * a\tb (backslash, t) becomes a, tab, b.
     */
    public String readRawString(String data) throws ConnectionException {
        reset(data);
        return readUntilEnd().getFirst();
    }

    private Pair<String, Character> readUntilEnd() throws ConnectionException {
        return readUntil(null);
    }

    /**
     * Builds text with escapes resolved and returns it with the character that ended it: the
     * matching character, which is consumed, or 0 when a null predicate lets it read to the end.
     * An escaped character never ends the text, so \" inside a double-quoted string stays in it.
     * With a predicate, reaching the end is "Unterminated string".
     */
    private Pair<String, Character> readUntil(Predicate<Character> endPredicate) throws ConnectionException {
        StringBuilder builder = new StringBuilder();

        while (!isAtEnd()) {
            char c = input.charAt(position);
            if (isNewline(c)) {
                line++;
                lineStart = position + 1;
            }

            if (c == '\\') {
                advance();
                if (isAtEnd())
                    throw new ConnectionException("Unterminated string", position, line + 1, position - lineStart + 1);
                char esc = input.charAt(position);

                char unescaped = unescapeChar(esc);
                // Unknown escapes keep both characters, so \d stays \d in the result.
                if (unescaped == 0) {
                    // unknown escape sequence, keep it as it is
                    builder.append('\\');
                    builder.append(input.charAt(position));
                    advance();
                    continue;
                } else if (unescaped == 'u') {
                    advance();
                    builder.append(readUnicodeEscape());
                    continue;
                } else if (isNewline(unescaped)) {
                    line++;
                    lineStart = position + 1;
                }

                builder.append(unescaped);
                advance();
            } else if (endPredicate != null && endPredicate.test(c)) {
                advance();
                return new Pair<>(builder.toString(), c);
            } else {
                builder.append(c);
                advance();
            }
        }

        if (endPredicate != null)
            throw new ConnectionException("Unterminated string", position, line + 1, position - lineStart + 1);
        return new Pair<>(builder.toString(), (char) 0);
    }

    /**
     * Position is just after '('; commas are skipped without requiring an argument between them,
     * so "(1,,2)" yields two arguments and "(,)" none. The closing ')' is consumed before
     * returning, and the end of input is an error.
     */
    protected List<RawArgument> readArguments() throws ConnectionException {
        List<RawArgument> args = new ArrayList<>();

        while (!isAtEnd()) {
            skipWhitespace();
            if (isAtEnd())
                throw new ConnectionException("Missing closing ')'", position, line + 1, position - lineStart + 1);

            final char c = input.charAt(position);
            if (c == ',') {
                advance();
                continue;
            } else if (c == ')') {
                advance();
                return args;
            }

            args.add(readArgument());
        }

        throw new ConnectionException("Expecting closing ')'", position, line + 1, position - lineStart + 1);
    }

    /**
     * Quoted values go through readQuotedString, with escapes resolved and quoted set to true.
     * Unquoted values are the raw text up to whitespace, ',' or ')', which stays unconsumed for
     * readArguments; "( 42 )" gives "42". Reaching the end first is an error.
     */
    protected RawArgument readArgument() throws ConnectionException {
        skipWhitespace();
        if (isAtEnd())
            throw new ConnectionException("Unexpected end of JSON text", position, line + 1, position - lineStart + 1);

        RawArgument arg = new RawArgument();
        char c = input.charAt(position);
        if (c == '"' || c == '\'') {
            arg.quoted = true;
            arg.value = readQuotedString();
        } else {
            arg.quoted = false;
            final int start = position;

            skipUntil((Character ch) -> isSpaceChar(ch) || ch == ',' || ch == ')');

            if (isAtEnd())
                throw new ConnectionException("Unexpected end of function argument", position, line + 1, position - lineStart + 1);
            arg.value = input.substring(start, position);
        }
        return arg;
    }

    /**
     * Character.isWhitespace excludes the no-break spaces U+00A0, U+2007 and U+202F, so
     * isExtraSpace adds them back as separators.
     */
    protected static boolean isSpaceChar(char c) {
        if (Character.isWhitespace(c))
            return true;

        if (isExtraSpace(c))
            return true;

        return false;
    }

    private static boolean isExtraSpace(char c) {
        if (c == '\u00A0')
            return true;
        if (c == '\u202F')
            return true;
        if (c == '\u2007')
            return true;
        return false;
    }

    protected static boolean isNumberChar(char c) {
        // Membership only: order is not checked, so "+-" or "E." also pass.
        return "-+.0123456789Ee".indexOf(c) >= 0;
    }

    protected static boolean isHexDigit(char c) {
        return "0123456789abcdefABCDEF".indexOf(c) >= 0;
    }

    protected static boolean isNewline(char c) {
        // Only '\n' starts a line, so "\r\n" counts as one line break and '\r' alone counts as
        // none.
        return c == '\n';
    }

    protected static boolean isAsciiLetter(char c) {
        return "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(c) >= 0;
    }

    /**
     * A newline is counted before the space check; since it is whitespace, it is also consumed, so
     * the count matches the skipped text.
     */
    protected void skipWhitespace() {
        while (!isAtEnd()) {
            char c = input.charAt(position);
            if (isNewline(c)) {
                line++;
                lineStart = position + 1;
            }

            if (!isSpaceChar(c))
                return;
            advance();
        }
    }

    /**
     * Stops on the first character matching the condition without consuming it, counting newlines
     * passed on the way.
     */
    protected void skipUntil(Predicate<Character> condition) {
        while (!isAtEnd()) {
            char c = input.charAt(position);
            if (condition.test(c))
                return;
            if (isNewline(c)) {
                line++;
                lineStart = position + 1;
            }

            advance();
        }
    }

    protected boolean isAtEnd() {
        return position >= input.length();
    }

    /**
     * Moves forward with plain increments, so no comments are skipped and no quotes tracked; it
     * stops at the end of input, never moves back, and refuses to run before reset has set a
     * position.
     */
    protected void skipTo(int newPosition) throws ConnectionException {
        final int length = input.length();
        if (position < 0)
            throw new ConnectionException("Illegal state", position, line + 1, position - lineStart + 1);

        while (position < newPosition && position < length) {
            if (isNewline(input.charAt(position))) {
                line++;
                lineStart = position + 1;
            }
            position++;
        }
    }

    protected void advance() {
        final int length = input.length();
        position++;
        if (position < 0)
            position = 0;

        if (!skipComments)
            return;
        while (position < length) {
            final char c = input.charAt(position);
            final char peek;
            if (position + 1 < length)
                peek = input.charAt(position + 1);
            else
                peek = 0;

            if (inLineComment) {
                if (isNewline(c)) {
                    inLineComment = false;
                    return;
                }
            } else if (inBlockComment) {
                if (c == '*' && peek == '/') {
                    inBlockComment = false;
                    position++;
                } else if (isNewline(c)) {
                    line++;
                    lineStart = position + 1;
                }
            } else {
                if (quoteChar != 0) {
                    if (c == quoteChar && !isEscaped()) {
                        quoteChar = 0;
                    }
                    return;
                } else if (isQuote(c) && !isEscaped()) {
                    quoteChar = c;
                    return;
                } else if (c == '/' && peek == '/' && !isEscaped()) {
                    ++position;
                    inLineComment = true;
                } else if (c == '/' && peek == '*' && !isEscaped()) {
                    ++position;
                    inBlockComment = true;
                } else {
                    return;
                }
            }

            ++position;
        }
    }

    /**
     * Counts the backslashes right before position; an odd count means the character is escaped,
     * so \" is escaped but \\" is not.
     */
    private boolean isEscaped() {
        int i = position - 1;
        int slashCount = 0;
        while (i >= 0 && input.charAt(i) == '\\') {
            i--;
            slashCount++;
        }
        return ((slashCount % 2) == 1);
    }
}
