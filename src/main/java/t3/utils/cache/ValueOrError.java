/*
 * Holds either an evaluated value or the evaluation error that replaced it. resolve yields the
 * value, which is null for errors, and the error's class decides which of the two error flags is
 * set.
 */
package t3.utils.cache;

import t3.utils.export.errors.EvaluationError;
import t3.utils.export.errors.JsonField;
import t3.utils.export.errors.TransientEvaluationError;

class ValueOrError implements ResultValue {
    private final Object value;
    private final EvaluationError error;

    public ValueOrError(Object value, EvaluationError error) {
        this.value = value;
        this.error = error;
    }

    static ValueOrError ofValue(Object value) {
        return new ValueOrError(value, null);
    }

    static ValueOrError ofError(EvaluationError error) {
        return new ValueOrError(null, error);
    }

    public Object getValue() {
        return this.value;
    }

    @Override
    public Object resolve() {
        return this.value;
    }

    @Override
    public boolean isTransient() {
        // An error of any other class, or no error at all, leaves both flags false.
        return this.error instanceof TransientEvaluationError;
    }

    @Override
    public boolean isPermanent() {
        return this.error instanceof JsonField;
    }
}
