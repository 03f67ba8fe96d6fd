/*
 * Gathers the line numbers, as strings, of error nodes met during a parse-tree walk;
 * MongoFunctionStore.collectSyntaxErrors supplies the shared set and formats it.
 */
package t3.utils.storedfunction;

import java.util.Set;

import org.antlr.v4.runtime.tree.ErrorNode;

import t3.utils.funcexpr.ErrorNodeVisitor;

/**
 * Object to collect error lines in the ANTLR walker.
 */
class ErrorLineCollector extends ErrorNodeVisitor
{
    final Set errorLines;
    final MongoFunctionStore store;

    ErrorLineCollector(MongoFunctionStore store, Set errorLines)
    {
        this.store = store;
        this.errorLines = errorLines;
    }
    
    /** {@inheritDoc} */
    @Override
    public void visitErrorNode(ErrorNode node)
    {
        // Caps the set at MAX_REPORTED_ERRORS (3) distinct lines.
        if (errorLines.size() < MongoFunctionStore.MAX_REPORTED_ERRORS)
            errorLines.add(node.getSymbol().getLine()+"");
    }
}
