/*
 * Expression node carrying a fixed text; the constructor rejects null text via Validate.
 */
package t3.veltavio.expression;

import org.apache.commons.lang3.Validate;

public class LiteralExpression implements Expression {
    public final String text;

    public LiteralExpression(final String text) {
        Validate.notNull(text);
        this.text = text;
    }
}
