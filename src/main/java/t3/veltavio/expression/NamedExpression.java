/*
 * Expression node carrying a name, which Validate.notNull requires to be non-null.
 */
package t3.veltavio.expression;

import org.apache.commons.lang3.Validate;

public class NamedExpression implements Expression {
    public final String name;

    public NamedExpression(final String name) {
        Validate.notNull(name);
        this.name = name;
    }
}
