/*
 * Parses a list of tokens, plus a bit per token telling whether a line break precedes it and a
 * strict-mode flag, into a tree of rule contexts. A cursor p walks the tokens; LT, LA, at and
 * atWord look ahead from it and consume, match and skip move it and record terminals or error
 * nodes. Statement methods add their contexts to the parent they are given, while expression
 * methods build contexts without a parent and return them so the caller can attach them or wrap
 * them as the left operand of a larger expression. The flags noIn, inAsync and inGenerator are
 * saved and restored around nested constructs. Once parsing ends, setBounds fills in the start and
 * stop tokens.
 */
package t3.utils.funcexpr;

import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.antlr.v4.runtime.CommonToken;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ErrorNodeImpl;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.antlr.v4.runtime.tree.TerminalNodeImpl;

/**
 * Recursive descent parser for JavaScript. parseRoot parses one expression (such as a function
 * expression) up to the end of the input; statements are parsed inside function bodies. The tree
 * is made of the rule contexts of this package. A syntax error is counted and leaves an error
 * node in the tree: the unexpected token, or a conjured "&lt;missing ...&gt;" token where a
 * token is missing; the following errors are not counted until a token has been matched again.
 */
public class JsParser {
    /**
     * Types the lexer gives to whole classes of tokens; every literal in TYPES gets a type above
     * UNEXPECTED.
     */
    static final int IDENTIFIER = 1;
    static final int NUMBER = 2;
    static final int STRING = 3;
    static final int TEMPLATE = 4;
    static final int REGEX = 5;
    static final int UNEXPECTED = 6;

    /**
     * Words that get their own token type and that isWord still accepts as property names.
     */
    private static final String[] KEYWORDS = {
        "break", "case", "catch", "class", "const", "continue", "debugger", "default", "delete", "do", "else",
        "enum", "export", "extends", "false", "finally", "for", "function", "if", "import", "in", "instanceof",
        "new", "null", "return", "super", "switch", "this", "throw", "true", "try", "typeof", "var", "void",
        "while", "with"
    };
    private static final String[] STRICT_KEYWORDS = {
        "implements", "interface", "let", "package", "private", "protected", "public", "static", "yield"
    };
    /**
     * Operator literals without a fixed type get theirs in array order, after the keywords.
     */
    private static final String[] OPERATORS = {
        "...", "?", "?.", ":", "--", "+", "-", "*", "/", "%", "**", "~", "!", "<", ">", "<=", ">=", "==", "!=",
        "===", "!==", "&", "|", "^", "&&", "||", "??", "<<", ">>", ">>>", "+=", "-=", "*=", "/=", "%=", "**=",
        "<<=", ">>=", ">>>=", "&=", "|=", "^=", "&&=", "||=", "??="
    };
    /* Token types that the rule contexts look up with getToken. */
    private static final Object[][] FIXED_TYPES = {
        {"(", 7}, {")", 8}, {"{", 9}, {"}", 11}, {"return", 16}, {"break", 17}, {"[", 21}, {"]", 22}, {",", 25},
        {";", 30}, {"throw", 71}, {"finally", 80}, {"=>", 84}, {"=", 101}, {"this", 114}, {"++", 117}, {".", 119}
    };
    /* Token types named by rule contexts that this parser does not build. */
    private static final Set<Integer> UNUSED_TYPES = new HashSet<>(Arrays.asList(78, 115, 131, 132));
    /**
     * Literal text to token type, filled once by the static block; at and match compare against
     * these numbers.
     */
    private static final Map<String, Integer> TYPES = new HashMap<>();
    private static final Set<String> KEYWORD_SET = new HashSet<>(Arrays.asList(KEYWORDS));
    private static final Set<String> STRICT_KEYWORD_SET = new HashSet<>(Arrays.asList(STRICT_KEYWORDS));
    /**
     * The keyword and strict-keyword types, which isWord accepts where an identifier name is
     * allowed, as in a.default.
     */
    private static final Set<Integer> WORD_TYPES = new HashSet<>();

    static {
        // Fixed types go in first, so the search below never hands out one of them.
        for (Object[] fixed : FIXED_TYPES) {
            TYPES.put((String) fixed[0], (Integer) fixed[1]);
        }
        // The next free number is searched for from UNEXPECTED + 1. For example "case" tries 7, 8
        // and 9, finds them taken by fixed literals, and gets 10; "catch" then finds 10 and 11
        // taken and gets 12.
        int next = UNEXPECTED + 1;
        for (String[] literals : new String[][] {KEYWORDS, STRICT_KEYWORDS, OPERATORS}) {
            for (String literal : literals) {
                if (!TYPES.containsKey(literal)) {
                    // Numbers already in use or reserved in UNUSED_TYPES are skipped, so no two
                    // literals share a type.
                    while (TYPES.containsValue(next) || UNUSED_TYPES.contains(next)) {
                        next++;
                    }
                    TYPES.put(literal, next);
                }
            }
        }
        for (String word : KEYWORDS) {
            WORD_TYPES.add(TYPES.get(word));
        }
        for (String word : STRICT_KEYWORDS) {
            WORD_TYPES.add(TYPES.get(word));
        }
    }

    /**
     * A literal missing from TYPES makes the unboxing throw NullPointerException.
     */
    static int type(String literal) {
        return TYPES.get(literal);
    }

    static boolean isKeyword(String word) {
        return KEYWORD_SET.contains(word);
    }

    static boolean isStrictKeyword(String word) {
        return STRICT_KEYWORD_SET.contains(word);
    }

    private final List<Token> tokens;
    /**
     * Bit i is set when a line break comes before token i.
     */
    private final BitSet lineBreakBefore;
    private final boolean strict;

    /**
     * Index of the next token to read; it is never moved past an EOF token.
     */
    private int p;
    private int syntaxErrors;
    /**
     * Set by the first error after a matched token and cleared by consume; while it is set, errors
     * add nodes but are not counted.
     */
    private boolean recovering;
    /**
     * While set, precedence gives "in" no precedence, so an expression stops before it; for
     * headers set it, and brackets, parentheses, function bodies and the middle of ?: clear it.
     */
    private boolean noIn;
    /**
     * These two decide whether yield and await, which the lexer may give as identifiers, start
     * yield and await expressions.
     */
    private boolean inGenerator;
    private boolean inAsync;
    /**
     * Kept so getRoot can return the tree without parsing again.
     */
    private ContextBase root;

    public JsParser(TokenStream input) {
        this.tokens = input.tokens;
        this.lineBreakBefore = input.lineBreakBefore;
        this.strict = input.strict;
    }

    /** Parses the whole input as one expression and returns its context. */
    public ContextBase parseRoot() {
        // The context flags are not reset here: every method that changes them restores them
        // before it returns.
        p = 0;
        syntaxErrors = 0;
        recovering = false;
        ContextBase expr = assignment();
        // After a complete expression only EOF may remain; its terminal is added so the tree ends
        // on it.
        if (atEOF()) {
            expr.addChild(new TerminalNodeImpl(LT(1)));
        } else {
            // Tokens left over are not parsed: one error node holds the first of them.
            error(expr, LT(1));
        }
        setBounds(expr);
        root = expr;
        return expr;
    }

    /** The context of the parsed input; parses it first if parseRoot has not run. */
    public ContextBase getRoot() {
        // Parses on first use only; a later call to parseRoot parses again and replaces the root.
        if (root == null) {
            parseRoot();
        }
        return root;
    }

    public int getNumberOfSyntaxErrors() {
        return syntaxErrors;
    }

    /* ---------------------------------------------------------------- tokens */

    private Token LT(int k) {
        // A lookahead past the end of the list returns the last token, so reading ahead never goes
        // out of range.
        return tokens.get(Math.min(p + k - 1, tokens.size() - 1));
    }

    private int LA(int k) {
        return LT(k).getType();
    }

    private boolean at(String literal) {
        return LA(1) == type(literal);
    }

    private boolean at(int k, String literal) {
        return LA(k) == type(literal);
    }

    /* A contextual word (async, get, of ...), which the lexer gives as an identifier. */
    private boolean atWord(String word) {
        // Only an IDENTIFIER-typed token can match, so a word the lexer types as a keyword needs
        // at() instead.
        return LA(1) == IDENTIFIER && word.equals(LT(1).getText());
    }

    private boolean atEOF() {
        return LA(1) == Token.EOF;
    }

    /* Whether a line break comes before the k-th token ahead. */
    private boolean lineBreak(int k) {
        return lineBreakBefore.get(Math.min(p + k - 1, tokens.size() - 1));
    }

    private boolean isWord(int k) {
        return LA(k) == IDENTIFIER || WORD_TYPES.contains(LA(k));
    }

    private void consume(ParserRuleContext ctx) {
        Token t = LT(1);
        // At EOF a terminal is still added but p stays, so EOF can be matched again.
        if (t.getType() != Token.EOF) {
            p++;
        }
        // A matched token ends error recovery, so the next error is counted again.
        recovering = false;
        ctx.addChild(new TerminalNodeImpl(t));
    }

    private void match(ParserRuleContext ctx, String literal) {
        matchType(ctx, type(literal), "'" + literal + "'");
    }

    private void matchType(ParserRuleContext ctx, int type, String display) {
        // One token of repair. For example, if ')' is expected and the input is "x )", x becomes
        // an error node, p steps over it and ')' is matched. If neither of the next two tokens
        // fits, nothing is consumed.
        if (LA(1) == type) {
            consume(ctx);
        } else if (LA(2) == type) {
            // one extraneous token: skip it
            error(ctx, LT(1));
            p++;
            consume(ctx);
        } else {
            Token current = LT(1);
            // The conjured token takes the current token's line and column, and token index -1
            // because it is not in the list.
            CommonToken missing = new CommonToken(type, "<missing " + display + ">");
            missing.setLine(current.getLine());
            missing.setCharPositionInLine(current.getCharPositionInLine());
            missing.setTokenIndex(-1);
            error(ctx, missing);
        }
    }

    private void error(ParserRuleContext ctx, Token t) {
        // The count rises only on the first error of a run.
        if (!recovering) {
            syntaxErrors++;
            recovering = true;
        }
        ctx.addErrorNode(new ErrorNodeImpl(t));
    }

    /* Reports the current token and skips it, so that a loop that could not parse it moves on. */
    private void skip(ParserRuleContext ctx) {
        error(ctx, LT(1));
        // The step over the token is what lets statementList and classTail leave a token that no
        // rule could use.
        if (!atEOF()) {
            p++;
        }
    }

    /* ---------------------------------------------------------------- tree building */

    private <C extends ParserRuleContext> C rule(ParserRuleContext parent, C ctx) {
        // For contexts constructed with their parent: only the child list of the parent still
        // needs the new context.
        parent.addChild(ctx);
        return ctx;
    }

    private void attach(ParserRuleContext parent, ParserRuleContext child) {
        // For contexts built without a parent, such as the expression contexts, both links are set
        // here.
        child.setParent(parent);
        parent.addChild(child);
    }

    private <C extends ContextBase> C wrap(C ctx, ContextBase first) {
        // Makes an expression already parsed the first child of a new context, as a binary or
        // member expression is built from its left side.
        attach(ctx, first);
        return ctx;
    }

    private static ContextBase base() {
        return new ContextBase();
    }

    /* Sets the start and stop tokens of every context from its terminals. */
    private static void setBounds(ParseTree tree) {
        // Visits children before their parent, so each child's bounds are known when the parent
        // reads them.
        if (!(tree instanceof ParserRuleContext)) {
            return;
        }
        ParserRuleContext ctx = (ParserRuleContext) tree;
        for (int i = 0; i < ctx.getChildCount(); i++) {
            ParseTree child = ctx.getChild(i);
            setBounds(child);
            Token first = child instanceof TerminalNode ? ((TerminalNode) child).getSymbol()
                    : ((ParserRuleContext) child).start;
            Token last = child instanceof TerminalNode ? ((TerminalNode) child).getSymbol()
                    : ((ParserRuleContext) child).stop;
            // start is the first non-null token found among the children and stop is the last.
            // Error nodes are terminals too, so a conjured token can become a bound.
            if (ctx.start == null && first != null) {
                ctx.start = first;
            }
            if (last != null) {
                ctx.stop = last;
            }
        }
    }

    /* ---------------------------------------------------------------- statements */

    private void block(ParserRuleContext parent) {
        // An empty block, "{}", gets no statement list.
        OptionalTokenContext block = rule(parent, new OptionalTokenContext(parent, -1));
        match(block, "{");
        if (!at("}") && !atEOF()) {
            statementList(block, false);
        }
        match(block, "}");
    }

    private void statementList(ParserRuleContext parent, boolean caseBody) {
        ArgListNode list = rule(parent, new ArgListNode(parent, -1));
        while (!at("}") && !atEOF() && !(caseBody && (at("case") || at("default")))) {
            // If a statement consumed nothing, the token is skipped with an error; without this
            // the loop would never end on a token that no statement can start.
            int before = p;
            statement(list);
            if (p == before) {
                skip(list);
            }
        }
    }

    private boolean atLet() {
        // let typed as an identifier starts a declaration only before a name, '[' or '{', so "let
        // = 1" and "let(x)" are parsed as expressions.
        return at("let") || (atWord("let") && (LA(2) == IDENTIFIER || at(2, "[") || at(2, "{")));
    }

    private boolean atAsyncFunction() {
        // async followed by function on a later line is not an async function.
        return atWord("async") && at(2, "function") && !lineBreak(2);
    }

    private void statement(ParserRuleContext parent) {
        // Branch order matters: the let, labelled and async-function checks come before the last
        // branch, which parses anything else as an expression statement.
        if (at("{")) {
            block(parent);
        } else if (at("var") || at("const") || atLet()) {
            eos(variableDeclarations(parent));
        } else if (at(";")) {
            consume(rule(parent, new EmptyStatementNode(parent, -1)));
        } else if (at("if")) {
            IfStatementNode s = rule(parent, new IfStatementNode(parent, -1));
            consume(s);
            condition(s);
            statement(s);
            if (at("else")) {
                consume(s);
                statement(s);
            }
        } else if (at("do")) {
            DoWhileNode s = rule(parent, new DoWhileNode(parent, -1));
            consume(s);
            statement(s);
            match(s, "while");
            condition(s);
            if (at(";")) {
                consume(s);
            }
        } else if (at("while")) {
            WhileNode s = rule(parent, new WhileNode(parent, -1));
            consume(s);
            condition(s);
            statement(s);
        } else if (at("for")) {
            forStatement(parent);
        } else if (at("continue")) {
            jump(rule(parent, new ContinueNode(parent, -1)));
        } else if (at("break")) {
            jump(rule(parent, new BreakContext(parent, -1)));
        } else if (at("return")) {
            ReturnContext s = rule(parent, new ReturnContext(parent, -1));
            consume(s);
            // An expression after return is read only on the same line, so a return followed by a
            // line break returns nothing.
            if (!at(";") && !at("}") && !atEOF() && !lineBreak(1)) {
                expressionSequence(s);
            }
            eos(s);
        } else if (at("with")) {
            WithNode s = rule(parent, new WithNode(parent, -1));
            // In strict mode with is reported but still parsed, so the tree keeps its shape.
            if (strict) {
                error(s, LT(1));
            }
            consume(s);
            condition(s);
            statement(s);
        } else if (at("switch")) {
            switchStatement(parent);
        } else if (LA(1) == IDENTIFIER && at(2, ":")) {
            LabelledNode s = rule(parent, new LabelledNode(parent, -1));
            identifier(s);
            consume(s);
            statement(s);
        } else if (at("throw")) {
            ThrowContext s = rule(parent, new ThrowContext(parent, -1));
            consume(s);
            if (lineBreak(1)) {
                // no line break is allowed between throw and its expression
                error(s, LT(1));
            }
            expressionSequence(s);
            eos(s);
        } else if (at("try")) {
            tryStatement(parent);
        } else if (at("debugger")) {
            DebuggerNode s = rule(parent, new DebuggerNode(parent, -1));
            consume(s);
            eos(s);
        } else if (at("function") || atAsyncFunction()) {
            // nameRequired is set, so a declaration without a name gets a missing Identifier
            // error.
            functionParts(rule(parent, new FunctionDeclarationNode(parent, -1)), true);
        } else if (at("class")) {
            ClassDeclarationNode s = rule(parent, new ClassDeclarationNode(parent, -1));
            consume(s);
            identifier(s);
            classTail(s);
        } else {
            ExpressionStatementContext s = rule(parent, new ExpressionStatementContext(parent, -1));
            expressionSequence(s);
            eos(s);
        }
    }

    /* End of statement: a semicolon, or none before '}', the end or a line break. */
    private void eos(ParserRuleContext ctx) {
        // A statement may end without a semicolon before '}', at the end or at a line break;
        // otherwise match reports the missing ';' or steps over one stray token.
        if (at(";")) {
            consume(ctx);
        } else if (!at("}") && !atEOF() && !lineBreak(1)) {
            match(ctx, ";");
        }
    }

    private void condition(ParserRuleContext ctx) {
        match(ctx, "(");
        expressionSequence(ctx);
        match(ctx, ")");
    }

    /* continue or break with an optional label */
    private void jump(ParserRuleContext s) {
        consume(s);
        // A label is taken only on the same line as continue or break.
        if (LA(1) == IDENTIFIER && !lineBreak(1)) {
            identifier(s);
        }
        eos(s);
    }

    private DeclarationContext variableDeclarations(ParserRuleContext parent) {
        DeclarationContext d = rule(parent, new DeclarationContext(parent, -1));
        consume(d);
        declarator(d);
        while (at(",")) {
            consume(d);
            declarator(d);
        }
        return d;
    }

    private void declarator(ParserRuleContext parent) {
        AssignContext a = rule(parent, new AssignContext(parent, -1));
        AssignTargetNode target = rule(a, new AssignTargetNode(a, -1));
        // A destructuring pattern is parsed as an array or object literal.
        if (at("[") || at("{")) {
            attach(target, primary());
        } else {
            identifier(target);
        }
        // The initializer goes into its own TypeNode, after the '=' terminal in the declaration.
        if (at("=")) {
            consume(a);
            attach(rule(a, new TypeNode(a, -1)), assignment());
        }
    }

    private void forStatement(ParserRuleContext parent) {
        // Built but not added to parent until the end, because a for-in or for-of loop replaces it
        // with a ForInNode.
        ParserRuleContext s = new ForNode(parent, -1);
        consume(s);
        if (atWord("await")) {
            consume(s);
        }
        match(s, "(");
        boolean forIn = false;
        if (!at(";")) {
            boolean savedNoIn = noIn;
            // With "in" not an operator, "for (x in o)" ends the head expression at in instead of
            // reading "x in o" as one expression.
            noIn = true;
            if (at("var") || at("const") || atLet()) {
                variableDeclarations(s);
            } else {
                expressionSequence(s);
            }
            noIn = savedNoIn;
            // of is tested as a word, since the lexer gives it as an identifier.
            forIn = at("in") || atWord("of");
        }
        if (forIn) {
            ForInNode f = new ForInNode(parent, -1);
            // The tokens and head already parsed move to the ForInNode, which is given as their
            // parent.
            for (ParseTree child : s.children) {
                child.setParent(f);
                f.addAnyChild(child);
            }
            s = f;
            consume(s);
            expressionSequence(s);
        } else {
            match(s, ";");
            if (!at(";")) {
                expressionSequence(s);
            }
            match(s, ";");
            if (!at(")")) {
                expressionSequence(s);
            }
        }
        match(s, ")");
        statement(s);
        // Added only now, once it is known whether the node is a ForNode or a ForInNode.
        parent.addChild(s);
    }

    private void switchStatement(ParserRuleContext parent) {
        SwitchNode s = rule(parent, new SwitchNode(parent, -1));
        consume(s);
        condition(s);
        CaseBlockNode cases = rule(s, new CaseBlockNode(s, -1));
        match(cases, "{");
        while (at("case") || at("default")) {
            ParserRuleContext clause = at("case") ? rule(cases, new CaseClauseNode(cases, -1))
                    : rule(cases, new DefaultClauseNode(cases, -1));
            // Read before consume, since afterwards the current token is no longer case or
            // default.
            boolean isCase = at("case");
            consume(clause);
            if (isCase) {
                expressionSequence(clause);
            }
            match(clause, ":");
            // With caseBody set, the statement list stops at the next case or default, so clauses
            // do not swallow each other.
            if (!at("case") && !at("default") && !at("}") && !atEOF()) {
                statementList(clause, true);
            }
        }
        match(cases, "}");
    }

    private void tryStatement(ParserRuleContext parent) {
        TryNode s = rule(parent, new TryNode(parent, -1));
        consume(s);
        block(s);
        // With neither clause, a missing 'catch' is reported, or one stray token before catch is
        // skipped.
        if (!at("catch") && !at("finally")) {
            match(s, "catch");
        }
        if (at("catch")) {
            CatchNode c = rule(s, new CatchNode(s, -1));
            consume(c);
            // The catch binding is optional: "catch {}" has no parentheses.
            if (at("(")) {
                consume(c);
                AssignTargetNode target = rule(c, new AssignTargetNode(c, -1));
                if (at("[") || at("{")) {
                    attach(target, primary());
                } else {
                    identifier(target);
                }
                match(c, ")");
            }
            block(c);
        }
        if (at("finally")) {
            StatementContext f = rule(s, new StatementContext(s, -1));
            consume(f);
            block(f);
        }
    }

    private void identifier(ParserRuleContext parent) {
        matchType(rule(parent, new IdentifierNode(parent, -1)), IDENTIFIER, "Identifier");
    }

    /* ---------------------------------------------------------------- functions and classes */

    /* function header and body, into a FunctionDeclarationNode or FunctionNode */
    private void functionParts(ParserRuleContext owner, boolean nameRequired) {
        HeaderNode header = rule(owner, new HeaderNode(owner, -1));
        boolean async = atWord("async");
        if (async) {
            consume(header);
        }
        match(header, "function");
        boolean generator = at("*");
        if (generator) {
            consume(header);
        }
        // Expressions may have no name; for declarations, which require one, a missing Identifier
        // error is recorded.
        if (LA(1) == IDENTIFIER || nameRequired) {
            identifier(header);
        }
        parameters(header);
        functionBody(owner, async, generator);
    }

    private void parameters(ParserRuleContext parent) {
        match(parent, "(");
        if (!at(")")) {
            parameterList(parent);
        }
        match(parent, ")");
    }

    private void parameterList(ParserRuleContext parent) {
        ListNode list = rule(parent, new ListNode(parent, -1));
        while (true) {
            // A rest parameter ends the list: nothing after it is read as a parameter.
            if (at("...")) {
                RestParameterNode rest = rule(list, new RestParameterNode(list, -1));
                consume(rest);
                identifier(rule(rest, new AssignTargetNode(rest, -1)));
                break;
            }
            ParameterNode param = rule(list, new ParameterNode(list, -1));
            identifier(rule(param, new AssignTargetNode(param, -1)));
            if (at("=")) {
                consume(param);
                attach(rule(param, new TypeNode(param, -1)), assignment());
            }
            // A trailing comma before ')' is consumed and ends the list, so "(a, b,)" is accepted.
            if (!at(",") || at(2, ")")) {
                if (at(",")) {
                    consume(list);
                }
                break;
            }
            consume(list);
        }
    }

    private void functionBody(ParserRuleContext parent, boolean async, boolean generator) {
        FunctionBodyNode body = rule(parent, new FunctionBodyNode(parent, -1));
        boolean savedAsync = inAsync;
        boolean savedGenerator = inGenerator;
        boolean savedNoIn = noIn;
        // Each function sets its own async and generator state, and "in" is an operator again
        // inside its body.
        inAsync = async;
        inGenerator = generator;
        noIn = false;
        match(body, "{");
        if (!at("}") && !atEOF()) {
            statementList(body, false);
        }
        match(body, "}");
        // Restoring the saved values lets an outer generator or async function go on after an
        // inner function.
        inAsync = savedAsync;
        inGenerator = savedGenerator;
        noIn = savedNoIn;
    }

    private ContextBase functionExpression() {
        // The FunctionNode's parent is set by attach; functionParts then fills it with header and
        // body.
        FunctionExpression expr = new FunctionExpression(base());
        FunctionNode function = new FunctionNode(new NodeBase());
        attach(expr, function);
        functionParts(function, false);
        return expr;
    }

    /* Whether an arrow function starts here: x =>, (...) =>, async x =>, async (...) => */
    private boolean atArrow() {
        int k = 1;
        // When async on the same line precedes a name or '(', the test starts at the second token.
        // A parameter named async, as in "async => 1", is found by the identifier test below.
        if (atWord("async") && !lineBreak(2) && (LA(2) == IDENTIFIER || at(2, "("))) {
            if (at(2, "=>")) {
                return true;
            }
            k = 2;
        }
        if (LA(k) == IDENTIFIER) {
            return at(k + 1, "=>") && !lineBreak(k + 1);
        }
        if (!at(k, "(")) {
            return false;
        }
        // For a '(' the tokens are scanned to the bracket that closes it, counting all three kinds
        // of bracket together; for example, in "(a, [b]) =>" the ')' brings the depth back to 0,
        // and the arrow must follow it on the same line.
        int depth = 0;
        for (int i = p + k - 1; i < tokens.size(); i++) {
            int type = tokens.get(i).getType();
            if (type == type("(") || type == type("[") || type == type("{")) {
                depth++;
            } else if (type == type(")") || type == type("]") || type == type("}")) {
                depth--;
                if (depth == 0) {
                    return i + 1 < tokens.size() && tokens.get(i + 1).getType() == type("=>")
                            && !lineBreakBefore.get(i + 1);
                }
            } else if (type == Token.EOF) {
                return false;
            }
        }
        return false;
    }

    private ContextBase arrowFunction() {
        FunctionExpression expr = new FunctionExpression(base());
        ArrowNode arrow = new ArrowNode(new NodeBase());
        attach(expr, arrow);
        // async followed directly by "=>" is the name of the single parameter, not the keyword.
        boolean async = atWord("async") && !at(2, "=>");
        if (async) {
            consume(arrow);
        }
        ArrowParamsNode params = rule(arrow, new ArrowParamsNode(arrow, -1));
        if (at("(")) {
            parameters(params);
        } else {
            ListNode list = rule(params, new ListNode(params, -1));
            ParameterNode param = rule(list, new ParameterNode(list, -1));
            identifier(rule(param, new AssignTargetNode(param, -1)));
        }
        match(arrow, "=>");
        ArrowBodyNode body = rule(arrow, new ArrowBodyNode(arrow, -1));
        if (at("{")) {
            functionBody(body, async, false);
        } else {
            // An expression body keeps the enclosing generator state and gets the arrow's own
            // async state.
            boolean savedAsync = inAsync;
            inAsync = async;
            attach(body, assignment());
            inAsync = savedAsync;
        }
        return expr;
    }

    private void classTail(ParserRuleContext parent) {
        ClassTailNode tail = rule(parent, new ClassTailNode(parent, -1));
        if (at("extends")) {
            consume(tail);
            attach(tail, leftHandSide());
        }
        match(tail, "{");
        while (!at("}") && !atEOF()) {
            int before = p;
            ClassElementNode element = rule(tail, new ClassElementNode(tail, -1));
            if (at(";")) {
                consume(element);
            } else {
                // static is a modifier unless followed by '(' or '=', where it names a method or
                // field called static.
                if ((at("static") || atWord("static")) && !at(2, "(") && !at(2, "=")) {
                    consume(element);
                }
                // When member only read a name, this is a field: an optional initializer, then the
                // end of the statement.
                if (!member(element)) {
                    if (at("=")) {
                        consume(element);
                        attach(rule(element, new TypeNode(element, -1)), assignment());
                    }
                    eos(element);
                }
            }
            // The same progress guard as in statementList: an element that consumed nothing makes
            // its token be skipped.
            if (p == before) {
                skip(tail);
            }
        }
        match(tail, "}");
    }

    private boolean startsPropertyName(int k) {
        return isWord(k) || LA(k) == STRING || LA(k) == NUMBER || at(k, "[");
    }

    /*
     * A getter, setter or method into parent (true); or else just the property name, for the
     * caller to go on with (false).
     */
    private boolean member(ParserRuleContext parent) {
        // get or set is an accessor only when a property name follows; in "get() {}" the '(' is no
        // name start, so get is a method name.
        if ((atWord("get") || atWord("set")) && startsPropertyName(2)) {
            ParserRuleContext accessor = atWord("get") ? rule(parent, new GetterNode(parent, -1))
                    : rule(parent, new SetterNode(parent, -1));
            consume(accessor);
            propertyName(accessor);
            parameters(accessor);
            functionBody(accessor, false, false);
            return true;
        }
        // Built without a parent, so the name can be moved out if no method follows.
        MethodDefinitionNode method = new MethodDefinitionNode(parent, -1);
        // async counts only on the same line as the name or '*' that follows it.
        boolean async = atWord("async") && !lineBreak(2) && (startsPropertyName(2) || at(2, "*"));
        if (async) {
            consume(method);
        }
        boolean generator = at("*");
        if (generator) {
            consume(method);
        }
        propertyName(method);
        if (async || generator || at("(")) {
            parent.addChild(method);
            parameters(method);
            functionBody(method, async, generator);
            return true;
        }
        // No async or '*' was consumed on this path, so the name is the method's only child; it
        // moves to parent.
        attach(parent, (ParserRuleContext) method.getChild(0));
        return false;
    }

    private void propertyName(ParserRuleContext parent) {
        PropertyNameNode name = rule(parent, new PropertyNameNode(parent, -1));
        // A computed name parses any assignment expression between the brackets.
        if (at("[")) {
            consume(name);
            attach(name, assignment());
            match(name, "]");
        } else if (isWord(1) || LA(1) == STRING || LA(1) == NUMBER) {
            consume(name);
        } else {
            matchType(name, IDENTIFIER, "Identifier");
        }
    }

    /* ---------------------------------------------------------------- expressions */

    /* expressions separated by commas */
    private void expressionSequence(ParserRuleContext parent) {
        TypeNode sequence = rule(parent, new TypeNode(parent, -1));
        attach(sequence, assignment());
        while (at(",")) {
            consume(sequence);
            attach(sequence, assignment());
        }
    }

    private boolean atAssignOperator() {
        for (String op : new String[] {"=", "+=", "-=", "*=", "/=", "%=", "**=", "<<=", ">>=", ">>>=", "&=", "|=",
                "^=", "&&=", "||=", "??="}) {
            if (at(op)) {
                return true;
            }
        }
        return false;
    }

    private ContextBase assignment() {
        if (atArrow()) {
            return arrowFunction();
        }
        // yield is taken when the lexer gives it its keyword type, or as a word inside a
        // generator.
        if (at("yield") || (inGenerator && atWord("yield"))) {
            YieldNode yield = new YieldNode(base());
            consume(yield);
            // An operand is read only on the same line, and not when the next token closes a list,
            // statement or expression.
            if (!lineBreak(1)) {
                if (at("*")) {
                    consume(yield);
                    attach(yield, assignment());
                } else if (!at(")") && !at("]") && !at("}") && !at(",") && !at(";") && !at(":") && !atEOF()) {
                    attach(yield, assignment());
                }
            }
            return yield;
        }
        ContextBase left = conditional();
        // The left side is parsed first as a conditional; no assignment operator means it was the
        // whole expression.
        if (!atAssignOperator()) {
            return left;
        }
        ExprContext expr = new ExprContext(base());
        AssignmentContext assign = rule(expr, new AssignmentContext(expr, -1));
        attach(rule(assign, new LeftHandNode(assign, -1)), left);
        consume(rule(assign, new OperatorNode(assign, -1)));
        // Right-recursive, so "a = b = c" assigns (b = c) to a.
        attach(rule(assign, new RightHandNode(assign, -1)), assignment());
        return expr;
    }

    private ContextBase conditional() {
        ContextBase test = binary(1);
        if (!at("?")) {
            return test;
        }
        ConditionalNode c = wrap(new ConditionalNode(base()), test);
        consume(c);
        boolean savedNoIn = noIn;
        // The branch between '?' and ':' allows "in" again; the one after ':' keeps the caller's
        // noIn.
        noIn = false;
        attach(c, assignment());
        noIn = savedNoIn;
        match(c, ":");
        attach(c, assignment());
        return c;
    }

    private static final int POWER = 11;

    private int precedence() {
        // An identifier is never an operator, so the text switch is not used for it.
        if (LA(1) == IDENTIFIER) {
            return 0;
        }
        switch (LT(1).getText()) {
        case "??": case "||": return 1;
        case "&&": return 2;
        case "|": return 3;
        case "^": return 4;
        case "&": return 5;
        case "==": case "!=": case "===": case "!==": return 6;
        case "<": case ">": case "<=": case ">=": case "instanceof": return 7;
        // With noIn set, "in" ranks 0 and ends the expression, as the for header needs.
        case "in": return noIn ? 0 : 7;
        case "<<": case ">>": case ">>>": return 8;
        case "+": case "-": return 9;
        case "*": case "/": case "%": return 10;
        case "**": return POWER;
        default: return 0;
        }
    }

    private ContextBase binaryNode() {
        switch (LT(1).getText()) {
        case "??": return new CoalesceNode(base());
        case "||": return new LogicalOrNode(base());
        case "&&": return new LogicalAndNode(base());
        case "|": return new BitOrNode(base());
        case "^": return new BitXorNode(base());
        case "&": return new BitAndNode(base());
        case "==": case "!=": case "===": case "!==": return new EqualityNode(base());
        case "instanceof": return new InstanceofNode(base());
        case "in": return new InNode(base());
        case "<<": case ">>": case ">>>": return new ShiftNode(base());
        case "+": case "-": return new AdditiveNode(base());
        case "**": return new PowerNode(base());
        case "*": case "/": case "%": return new MultiplicativeNode(base());
        // Reached for <, >, <= and >=, the operators left at precedence 7.
        default: return new RelationalNode(base());
        }
    }

    /* operators of precedence minPrecedence and above; ** is right associative */
    private ContextBase binary(int minPrecedence) {
        ContextBase left = unary();
        while (true) {
            int precedence = precedence();
            // 0 means no binary operator, so the loop ends at any other token.
            if (precedence == 0 || precedence < minPrecedence) {
                break;
            }
            ContextBase node = wrap(binaryNode(), left);
            consume(node);
            // The right side parses only tighter operators, which makes operators
            // left-associative: in "a - b - c" the inner call stops at the second '-', giving ((a
            // - b) - c). ** passes its own level, so "2 ** 3 ** 2" becomes 2 ** (3 ** 2). "1 + 2 *
            // 3" gives 1 + (2 * 3).
            attach(node, binary(precedence == POWER ? precedence : precedence + 1));
            left = node;
        }
        return left;
    }

    private ContextBase unary() {
        ContextBase node;
        if (at("delete")) {
            node = new DeleteNode(base());
        } else if (at("void")) {
            node = new VoidNode(base());
        } else if (at("typeof")) {
            node = new TypeofNode(base());
        } else if (at("+")) {
            node = new UnaryPlusNode(base());
        } else if (at("-")) {
            node = new UnaryMinusNode(base());
        } else if (at("~")) {
            node = new BitNotNode(base());
        } else if (at("!")) {
            node = new NotNode(base());
        } else if (at("++")) {
            node = new PreIncrementNode(base());
        } else if (at("--")) {
            node = new PreDecrementNode(base());
        } else if (inAsync && atWord("await")) {
            node = new AwaitNode(base());
        } else {
            return postfix();
        }
        consume(node);
        attach(node, unary());
        return node;
    }

    private ContextBase postfix() {
        ContextBase expr = leftHandSide();
        // A postfix ++ or -- must be on the same line as its operand.
        if ((at("++") || at("--")) && !lineBreak(1)) {
            ContextBase node = at("++") ? new PostIncrementNode(base()) : new PostDecrementNode(base());
            wrap(node, expr);
            consume(node);
            return node;
        }
        return expr;
    }

    private ContextBase leftHandSide() {
        // A new expression takes its arguments itself; any accesses and calls after it are read
        // here.
        return memberTail(at("new") ? newExpression() : primary(), true);
    }

    /* property accesses, and calls if calls is set, after expr */
    private ContextBase memberTail(ContextBase expr, boolean calls) {
        while (true) {
            if (at(".")) {
                expr = wrap(new MemberDotNode(base()), expr);
                consume(expr);
                identifierName(expr);
            } else if (at("?.")) {
                expr = wrap(new OptionalAccessNode(base()), expr);
                consume(expr);
                if (at("(")) {
                    arguments(expr);
                } else if (at("[")) {
                    index(expr);
                } else {
                    identifierName(expr);
                }
            } else if (at("[")) {
                expr = wrap(new MemberIndexNode(base()), expr);
                index(expr);
            } else if (calls && at("(")) {
                expr = wrap(new CallContext(base()), expr);
                arguments(expr);
            } else if (LA(1) == TEMPLATE) {
                // tagged template
                expr = wrap(new CallContext(base()), expr);
                consume(rule(expr, new TemplateStringNode(expr, -1)));
            } else {
                return expr;
            }
        }
    }

    private void index(ParserRuleContext ctx) {
        consume(ctx);
        // "in" is an operator again between the brackets.
        boolean savedNoIn = noIn;
        noIn = false;
        expressionSequence(ctx);
        noIn = savedNoIn;
        match(ctx, "]");
    }

    private void identifierName(ParserRuleContext parent) {
        IdentifierNameNode name = rule(parent, new IdentifierNameNode(parent, -1));
        // Keywords are allowed after a dot, as in a.default.
        if (isWord(1)) {
            consume(name);
        } else {
            matchType(name, IDENTIFIER, "Identifier");
        }
    }

    private void arguments(ParserRuleContext ctx) {
        boolean savedNoIn = noIn;
        noIn = false;
        match(ctx, "(");
        // A trailing comma is consumed and the loop then ends at ')', so "f(a,)" is accepted.
        while (!at(")") && !atEOF()) {
            attach(ctx, at("...") ? spread() : assignment());
            if (!at(",")) {
                break;
            }
            consume(ctx);
        }
        match(ctx, ")");
        noIn = savedNoIn;
    }

    private ContextBase spread() {
        SpreadNode spread = new SpreadNode(base());
        consume(spread);
        attach(spread, assignment());
        return spread;
    }

    private ContextBase newExpression() {
        NewNode expr = new NewNode(base());
        consume(expr);
        // new followed by a dot is new.target: no callee and no arguments are read.
        if (at(".")) {
            // new.target
            consume(expr);
            identifierName(expr);
            return expr;
        }
        // Nested new is parsed first, so "new new A()()" gives the first argument list to the
        // inner new.
        attach(expr, memberTail(at("new") ? newExpression() : primary(), false));
        if (at("(")) {
            arguments(expr);
        }
        return expr;
    }

    private ContextBase literal(ParserRuleContext literal) {
        LiteralNode expr = new LiteralNode(base());
        // The literal context is built without a parent; attach links it before its token is
        // consumed into it.
        attach(expr, literal);
        consume(literal);
        return expr;
    }

    private ContextBase primary() {
        int type = LA(1);
        // this, super and functions are tested before identifiers, so "async function" is not read
        // as the name async.
        if (at("this")) {
            KeywordContext expr = new KeywordContext(base());
            consume(expr);
            return expr;
        }
        if (at("super")) {
            SuperNode expr = new SuperNode(base());
            consume(expr);
            return expr;
        }
        if (at("function") || atAsyncFunction()) {
            return functionExpression();
        }
        if (type == IDENTIFIER) {
            NameNode expr = new NameNode(base());
            consume(expr);
            return expr;
        }
        if (at("null")) {
            return literal(new NullLiteralNode(null, -1));
        }
        if (at("true") || at("false")) {
            return literal(new BooleanLiteralNode(null, -1));
        }
        if (type == NUMBER) {
            return literal(new NumericLiteralNode(null, -1));
        }
        if (type == STRING) {
            return literal(new StringLiteralNode(null, -1));
        }
        if (type == REGEX) {
            return literal(new RegexLiteralNode(null, -1));
        }
        if (type == TEMPLATE) {
            return literal(new TemplateStringNode(null, -1));
        }
        if (at("[")) {
            return arrayLiteral();
        }
        if (at("{")) {
            return objectLiteral();
        }
        if (at("(")) {
            ParenthesizedNode expr = new ParenthesizedNode(base());
            boolean savedNoIn = noIn;
            noIn = false;
            consume(expr);
            expressionSequence(expr);
            match(expr, ")");
            noIn = savedNoIn;
            return expr;
        }
        if (at("class")) {
            ClassExpressionNode expr = new ClassExpressionNode(base());
            consume(expr);
            if (LA(1) == IDENTIFIER) {
                identifier(expr);
            }
            classTail(expr);
            return expr;
        }
        // Nothing is consumed here; a loop that makes no progress, such as statementList, skips
        // the token.
        ContextBase expr = base();
        error(expr, LT(1));
        return expr;
    }

    private ContextBase arrayLiteral() {
        BracketedListContext array = new BracketedListContext(base());
        boolean savedNoIn = noIn;
        noIn = false;
        consume(array);
        while (!at("]") && !atEOF()) {
            // A comma with no element before it is a hole, as in "[, a]", and is kept as a
            // terminal.
            if (at(",")) {
                consume(array);
                continue;
            }
            attach(array, at("...") ? spread() : assignment());
            if (!at(",")) {
                break;
            }
            consume(array);
        }
        match(array, "]");
        noIn = savedNoIn;
        return array;
    }

    private ContextBase objectLiteral() {
        ObjectLiteralNode object = new ObjectLiteralNode(base());
        boolean savedNoIn = noIn;
        noIn = false;
        consume(object);
        while (!at("}") && !atEOF()) {
            PropertyAssignmentNode property = rule(object, new PropertyAssignmentNode(object, -1));
            // A spread, a method or accessor, or a name; the name may be followed by ": value", by
            // "= default" in a pattern, or by nothing, as in "{a}".
            if (at("...")) {
                attach(property, spread());
            } else if (!member(property)) {
                if (at(":") || at("=")) {
                    // name: value, or name = default in a destructuring pattern
                    consume(property);
                    attach(property, assignment());
                }
            }
            // Without a comma the literal must end; match then reports a missing '}' or skips one
            // stray token.
            if (!at(",")) {
                break;
            }
            consume(object);
        }
        match(object, "}");
        noIn = savedNoIn;
        return object;
    }
}
