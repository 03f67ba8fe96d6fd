/*
 * Parses a piece of text and records whether it is a single valid function expression, along with
 * its name, parameter names and error messages. All of the work happens in the constructor, which
 * parses the text, checks the root and walks the tree with a FunctionCollector that writes into
 * this object's fields. The getters only read those results afterward.
 */
package t3.utils.funcexpr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeWalker;

public class FunctionInfo {
    protected final String code;
    protected String name = null;
    protected List parameters = null;
    protected boolean valid = true;
    protected List errors = new ArrayList();
    protected int errorLine = -1;

    public FunctionInfo(String exprText) {
        // Field initializers run before this body, so errors and errorLine are already in place
        // when the collector writes to them during the walk.
        code = exprText;

        ParserBuilder builder = new ParserBuilder(code);
        JsParser p = builder.parse();

        ContextBase root = p.getRoot();
        // A root of any other type skips the walk, leaving name null and parameters null, so
        // getParameters then returns an empty list.
        if (!(root instanceof FunctionExpression)) {
            valid = false;
            errors.add("Not a function expression");
        } else {
            ParseTreeWalker walker = ParseTreeWalker.DEFAULT;
            walker.walk(new FunctionCollector(this), root);
            // Counts every error the parser reported, so valid becomes false even when the walk
            // met no error node; in that case, errors may stay empty.
            if (p.getNumberOfSyntaxErrors() > 0) {
                valid = false;
            }
        }
    }

    public boolean isValid() {
        return valid;
    }

    public List getParameters() {
        if (parameters != null) {
            // Returns a fresh copy, so changes made by the caller never reach this object.
            return new ArrayList(parameters);
        } else {
            // The empty list from Collections.emptyList cannot be modified, unlike the copy
            // returned above.
            return Collections.emptyList();
        }
    }

    /* empty string for an anonymous function, null if no function was found */
    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public List getErrors() {
        return new ArrayList(errors);
    }
}
