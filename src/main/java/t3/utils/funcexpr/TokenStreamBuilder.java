/*
 * Turns a source string into CommonTokens in one left-to-right pass, with a single cursor and line
 * bookkeeping shared by every helper. build resets that state and then alternates skipBlanks,
 * which eats whitespace and comments and notes line breaks, with next, which picks a scanner from
 * the first character at the cursor. Each scanner leaves pos just past what it read, and build
 * cuts the token text from tokenStart to pos. Whether a slash opens a regular expression is
 * decided from the previous token.
 */
package t3.utils.funcexpr;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import org.antlr.v4.runtime.CommonToken;
import org.antlr.v4.runtime.Token;

/**
 * Splits JavaScript source into tokens. In strict mode the words reserved by strict mode code
 * (let, static, yield, implements, ...) are keywords and legacy octal numbers are not accepted;
 * otherwise those words are plain identifiers. A character that starts no token, and an
 * unterminated string, template, regular expression or comment, gives one token of type
 * JsParser.UNEXPECTED, which the parser reports as a syntax error.
 */
public class TokenStreamBuilder {
    /**
     * Longest first, so the first entry matching at pos is the longest punctuator there: a>>>=b
     * yields >>>=, not >>. A new entry must sit above any entry that is its prefix.
     */
    private static final String[] PUNCTUATORS = {
        ">>>=", "...", "===", "!==", "**=", "<<=", ">>=", ">>>", "&&=", "||=", "??=",
        "=>", "==", "!=", "<=", ">=", "&&", "||", "??", "?.", "++", "--", "+=", "-=", "*=", "/=", "%=",
        "&=", "|=", "^=", "**", "<<", ">>",
        "{", "}", "(", ")", "[", "]", ";", ",", "<", ">", "+", "-", "*", "/", "%", "&", "|", "^",
        "!", "~", "?", ":", "=", "."
    };

    private final String code;
    private boolean strict = false;

    /**
     * pos is the cursor, line counts from 1, and lineStart is where the current line begins, so a
     * column is pos - lineStart, counted from 0.
     */
    private int pos;
    private int line;
    private int lineStart;
    /**
     * Set by newLine and cleared after each token is added: it tells whether a line break, even
     * one inside a block comment, came before the next token.
     */
    private boolean lineBreak;
    private int tokenStart;
    private int tokenLine;
    private int tokenColumn;

    public TokenStreamBuilder(String code) {
        this.code = code;
    }

    public TokenStreamBuilder strict(boolean strict) {
        this.strict = strict;
        return this;
    }

    /**
     * Every scanning field is reset first, so build can be called again and returns a fresh
     * stream.
     */
    public TokenStream build() {
        List<Token> tokens = new ArrayList<>();
        BitSet lineBreakBefore = new BitSet();
        pos = 0;
        line = 1;
        lineStart = 0;
        lineBreak = false;
        // The #! line is skipped up to its terminator; skipBlanks then counts that line, so a
        // token on the next line is marked as following a line break.
        if (code.startsWith("#!")) {
            skipLine();
        }
        Token last = null;
        while (true) {
            // Non-zero only for an unterminated block comment: skipBlanks has set its start fields
            // and run pos to the end, so it becomes one token and the next pass ends the loop.
            int type = skipBlanks();
            if (type == 0) {
                if (pos >= code.length()) {
                    break;
                }
                tokenStart = pos;
                tokenLine = line;
                tokenColumn = pos - lineStart;
                type = next(last);
                // an escape at the very end of the code steps past it
                pos = Math.min(pos, code.length());
            }
            CommonToken t = new CommonToken(type, code.substring(tokenStart, pos));
            t.setLine(tokenLine);
            t.setCharPositionInLine(tokenColumn);
            t.setStartIndex(tokenStart);
            // Stop is inclusive: a three-character token starting at 10 gets start 10 and stop 12.
            t.setStopIndex(pos - 1);
            t.setTokenIndex(tokens.size());
            // The bit goes at the index this token gets in the list, so lineBreakBefore and tokens
            // share indices.
            if (lineBreak) {
                lineBreakBefore.set(tokens.size());
            }
            lineBreak = false;
            tokens.add(t);
            last = t;
        }
        // EOF covers no text, so its stop is one below its start; it is marked if line breaks
        // follow the last token.
        CommonToken eof = new CommonToken(Token.EOF, "<EOF>");
        eof.setLine(line);
        eof.setCharPositionInLine(pos - lineStart);
        eof.setStartIndex(pos);
        eof.setStopIndex(pos - 1);
        eof.setTokenIndex(tokens.size());
        if (lineBreak) {
            lineBreakBefore.set(tokens.size());
        }
        tokens.add(eof);
        return new TokenStream(tokens, lineBreakBefore, strict);
    }

    private char at(int i) {
        // Past the end this gives '\0' instead of throwing, so scanners can look one or two
        // characters ahead without bounds checks.
        return i < code.length() ? code.charAt(i) : '\0';
    }

    private static boolean isLineTerminator(char c) {
        return c == '\n' || c == '\r' || c == '\u2028' || c == '\u2029';
    }

    /* Steps over a line terminator at pos, counting the line. */
    private void newLine() {
        // CR LF counts as one line break.
        if (at(pos) == '\r' && at(pos + 1) == '\n') {
            pos++;
        }
        pos++;
        line++;
        lineStart = pos;
        lineBreak = true;
    }

    private void skipLine() {
        while (pos < code.length() && !isLineTerminator(code.charAt(pos))) {
            pos++;
        }
    }

    /* Skips whitespace and comments; returns UNEXPECTED for an unterminated comment, else 0. */
    private int skipBlanks() {
        while (pos < code.length()) {
            char c = code.charAt(pos);
            if (isLineTerminator(c)) {
                newLine();
            } else if (Character.isWhitespace(c) || Character.isSpaceChar(c) || c == '\uFEFF') {
                pos++;
            } else if (c == '/' && at(pos + 1) == '/') {
                skipLine();
            } else if (c == '/' && at(pos + 1) == '*') {
                tokenStart = pos;
                tokenLine = line;
                tokenColumn = pos - lineStart;
                int end = code.indexOf("*/", pos + 2);
                int stop = end < 0 ? code.length() : end + 2;
                for (pos += 2; pos < stop; ) {
                    if (isLineTerminator(code.charAt(pos))) {
                        newLine();
                    } else {
                        pos++;
                    }
                }
                if (end < 0) {
                    return JsParser.UNEXPECTED;
                }
            } else {
                break;
            }
        }
        return 0;
    }

    /* Reads the token at pos and returns its type. */
    private int next(Token last) {
        char c = code.charAt(pos);
        // Backslashes join the word so a Unicode escape stays in one identifier; the keyword check
        // sees the word as written, with escapes undecoded.
        if (Character.isJavaIdentifierStart(c) || c == '\\') {
            int start = pos;
            while (pos < code.length() && (Character.isJavaIdentifierPart(code.charAt(pos)) || code.charAt(pos) == '\\')) {
                pos++;
            }
            String word = code.substring(start, pos);
            if (JsParser.isKeyword(word) || (strict && JsParser.isStrictKeyword(word))) {
                return JsParser.type(word);
            }
            return JsParser.IDENTIFIER;
        }
        // A dot starts a number only before a digit, as in .5; otherwise it goes to the punctuator
        // table.
        if (Character.isDigit(c) || (c == '.' && Character.isDigit(at(pos + 1)))) {
            return number();
        }
        if (c == '"' || c == '\'') {
            return string(c);
        }
        if (c == '`') {
            return template();
        }
        if (c == '/' && regexAllowed(last)) {
            return regex();
        }
        for (String p : PUNCTUATORS) {
            // ?. before a digit is not optional chaining: a?.5:b gives ?, then the number .5.
            if (code.startsWith(p, pos) && !(p.equals("?.") && Character.isDigit(at(pos + 2)))) {
                pos += p.length();
                return JsParser.type(p);
            }
        }
        // A character starting no token is consumed as a whole code point, so a surrogate pair
        // gives one UNEXPECTED token.
        pos += Character.charCount(code.codePointAt(pos));
        return JsParser.UNEXPECTED;
    }

    private int number() {
        char c = code.charAt(pos);
        int type = JsParser.NUMBER;
        // After 0x, 0o or 0b, every following letter, digit or underscore joins the token, a
        // trailing n included.
        if (c == '0' && "xXoObB".indexOf(at(pos + 1)) >= 0) {
            pos += 2;
            while (Character.isLetterOrDigit(at(pos)) || at(pos) == '_') {
                pos++;
            }
            return type;
        }
        // Strict mode changes only the type; the whole literal, such as 017, is still consumed, so
        // the error token covers it all.
        if (c == '0' && Character.isDigit(at(pos + 1))) {
            // legacy octal literal such as 017
            if (strict) {
                type = JsParser.UNEXPECTED;
            }
        }
        digits();
        // The dot is taken even with no digits after it, so 1..x gives 1., then a dot.
        if (at(pos) == '.') {
            pos++;
            digits();
        }
        // An exponent needs a digit, or a sign and a digit, after the e: 2e+3 is one number, but
        // 2e+x stops at 2 and e starts an identifier.
        if ((at(pos) == 'e' || at(pos) == 'E')
                && (Character.isDigit(at(pos + 1)) || ((at(pos + 1) == '+' || at(pos + 1) == '-') && Character.isDigit(at(pos + 2))))) {
            pos += 2;
            digits();
        }
        if (at(pos) == 'n') {
            pos++;
        }
        return type;
    }

    private void digits() {
        while (Character.isDigit(at(pos)) || at(pos) == '_') {
            pos++;
        }
    }

    private int string(char quote) {
        // Saved so a line continuation can count its line yet leave lineBreak as it was: a break
        // inside a token never marks that token.
        boolean before = lineBreak;
        pos++;
        while (pos < code.length()) {
            char c = code.charAt(pos);
            if (c == quote) {
                pos++;
                return JsParser.STRING;
            }
            // A raw line terminator ends the string as UNEXPECTED and stays unconsumed, for
            // skipBlanks to count.
            if (isLineTerminator(c)) {
                return JsParser.UNEXPECTED;
            }
            if (c == '\\') {
                // This step and the pos++ below skip the escaped character, so \" does not close
                // the string; a backslash at the very end leaves pos one past the end, which build
                // clamps.
                pos++;
                if (isLineTerminator(at(pos))) {
                    newLine();
                    lineBreak = before;
                    continue;
                }
            }
            pos++;
        }
        return JsParser.UNEXPECTED;
    }

    /* A whole template literal is one token; ${...} parts are skipped by counting braces. */
    private int template() {
        boolean before = lineBreak;
        pos++;
        // Zero in literal text; inside ${...} it counts open braces, so `x${ {a:1} }y` goes 1, 2,
        // 1, 0 and ends at the last backtick.
        int depth = 0;
        while (pos < code.length()) {
            char c = code.charAt(pos);
            if (isLineTerminator(c)) {
                newLine();
                lineBreak = before;
                continue;
            }
            if (c == '\\') {
                pos += 2;
                continue;
            }
            if (depth == 0) {
                if (c == '`') {
                    pos++;
                    return JsParser.TEMPLATE;
                }
                if (c == '$' && at(pos + 1) == '{') {
                    depth = 1;
                    pos += 2;
                    continue;
                }
            } else if (c == '{') {
                depth++;
            } else if (c == '}') {
                depth--;
            } else if (c == '"' || c == '\'' || c == '`') {
                int saved = pos;
                if ((c == '`' ? template() : string(c)) == JsParser.UNEXPECTED) {
                    pos = Math.max(pos, saved + 1);
                }
                continue;
            }
            pos++;
        }
        return JsParser.UNEXPECTED;
    }

    private static boolean regexAllowed(Token last) {
        if (last == null) {
            return true;
        }
        int type = last.getType();
        // After a token that ends a value (a name, literal, ), ], this, super, null, true, false,
        // ++ or --) a slash divides; after anything else, such as = or (, it opens a regex.
        return type != JsParser.IDENTIFIER && type != JsParser.NUMBER && type != JsParser.STRING
                && type != JsParser.TEMPLATE && type != JsParser.REGEX
                && type != JsParser.type(")") && type != JsParser.type("]") && type != JsParser.type("this")
                && type != JsParser.type("super") && type != JsParser.type("null") && type != JsParser.type("true")
                && type != JsParser.type("false") && type != JsParser.type("++") && type != JsParser.type("--");
    }

    private int regex() {
        int start = pos;
        pos++;
        boolean inClass = false;
        while (pos < code.length() && !isLineTerminator(code.charAt(pos))) {
            char c = code.charAt(pos);
            if (c == '\\') {
                pos += 2;
                continue;
            }
            // Inside [...] a slash does not end the literal, so /[/]/ is one token.
            if (c == '[') {
                inClass = true;
            } else if (c == ']') {
                inClass = false;
            } else if (c == '/' && !inClass) {
                pos++;
                // Flags are identifier characters after the closing slash; '\0' is excluded
                // because Java counts it as an identifier part and at returns it past the end.
                while (Character.isJavaIdentifierPart(at(pos)) && at(pos) != '\0') {
                    pos++;
                }
                return JsParser.REGEX;
            }
            pos++;
        }
        // not a regular expression after all: read the slash as an operator
        pos = start + (code.startsWith("/=", start) ? 2 : 1);
        // With no closing slash on the line the cursor goes back and the slash is read as / or /=,
        // so in (/ 2 the slash is an operator.
        return JsParser.type(code.substring(start, pos));
    }
}
