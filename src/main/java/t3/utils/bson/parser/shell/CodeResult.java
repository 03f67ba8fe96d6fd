package t3.utils.bson.parser.shell;

import org.bson.types.Code;
import org.bson.types.CodeWithScope;

/**
 * The value of a Code(...) call: plain code, or code with a scope.
 */
class CodeResult {

	private final Code value;

	CodeResult(Code value) {
		this.value = value;
	}

	boolean isPlainCode() {
		// CodeWithScope extends Code, so the subclass has to be excluded; a null value counts as
		// plain.
		return !(value instanceof CodeWithScope);
	}

	Code getValue() {
		return value;
	}
}
