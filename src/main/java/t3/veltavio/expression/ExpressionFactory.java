/*
 * Static helpers that build expression trees. The varargs forms wrap their arguments with List.of
 * and hand them to the list forms, which construct the node classes directly. names turns each
 * string into a NamedExpression and groups them under one CompositeExpression.
 */
package t3.veltavio.expression;

import java.util.List;
import java.util.stream.Collectors;

public class ExpressionFactory {
    public static Expression names(final List<String> names) {
        // For example, names of "a" and "b" gives a composite of two named nodes; the raw List
        // cast lets the list of NamedExpression pass as a list of Expression.
        return composite((List)names.stream().map(NamedExpression::new).collect(Collectors.toList()));
    }

    public static Expression namesOf(final String... names) {
        return names(List.of(names));
    }

    public static Expression composite(final List<Expression> items) {
        return new CompositeExpression(items);
    }

    public static Expression compositeOf(final Expression... items) {
        return composite(List.of(items));
    }

    public static Expression alternatives(final List<Expression> items) {
        return new AlternativeExpression(items);
    }

    public static Expression alternativesOf(final Expression... items) {
        return alternatives(List.of(items));
    }
}
