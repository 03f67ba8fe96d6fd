/*
 * Expression node that wraps a single inner expression, stored as passed.
 */
package t3.veltavio.expression;

public class WrappedExpression implements Expression {
    public final Expression expression;

    public WrappedExpression(final Expression expression) {
        this.expression = expression;
    }
}
