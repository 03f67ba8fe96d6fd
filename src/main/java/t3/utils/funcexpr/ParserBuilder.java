package t3.utils.funcexpr;

/**
 * Makes a JsParser for a source text (tokenized in non-strict mode) or for a token stream.
 */
public class ParserBuilder {
    private final TokenStream tokens;

    public ParserBuilder(String code) {
        // The source is tokenized here, at construction, before any parser exists.
        this(new TokenStreamBuilder(code).build());
    }

    public ParserBuilder(TokenStream tokens) {
        this.tokens = tokens;
    }

    /**
     * Every call builds a new parser over the same token stream.
     */
    public JsParser build() {
        return new JsParser(tokens);
    }

    /** Builds the parser and parses the input; the result is then in getRoot. */
    public JsParser parse() {
        JsParser parser = build();
        parser.parseRoot();
        return parser;
    }
}
