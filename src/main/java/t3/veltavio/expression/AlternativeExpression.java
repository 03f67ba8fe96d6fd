/*
 * Expression node holding alternative sub-expressions; the list reference is kept as passed.
 */
package t3.veltavio.expression;

import java.util.List;

public class AlternativeExpression implements  Expression {
    public final List<Expression> items;

    public AlternativeExpression(final List<Expression> items){
        this.items=items;
    }
}
