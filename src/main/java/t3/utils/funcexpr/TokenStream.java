package t3.utils.funcexpr;

import java.util.BitSet;
import java.util.List;

import org.antlr.v4.runtime.Token;

/**
 * The tokens of a JavaScript source, ending with an EOF token, as made by TokenStreamBuilder.
 * Whitespace and comments are dropped; for each token it is kept whether a line break came before
 * it, which automatic semicolon insertion and the restricted productions (return, throw, x++)
 * need.
 */
public class TokenStream {
    final List<Token> tokens;
    final BitSet lineBreakBefore;
    final boolean strict;

    /**
     * Bit i of lineBreakBefore belongs to tokens.get(i); strict records whether strict mode's
     * keywords were used when the tokens were read.
     */
    TokenStream(List<Token> tokens, BitSet lineBreakBefore, boolean strict) {
        this.tokens = tokens;
        this.lineBreakBefore = lineBreakBefore;
        this.strict = strict;
    }
}
