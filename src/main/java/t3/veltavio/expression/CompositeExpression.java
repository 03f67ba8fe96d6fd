/*
 * Expression node holding a sequence of sub-expressions; the list is stored as passed.
 */
package t3.veltavio.expression;

import java.util.List;

public class CompositeExpression implements Expression{
    public final List<Expression> items;

    public CompositeExpression(final List<Expression> items){
        this.items=items;
    }
}
