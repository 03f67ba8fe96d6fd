/*
 * Maps each FieldType ordinal to a small case number: the four numeric constants get 1 to 4, and
 * every other slot stays 0. If one of those constants is missing, the NoSuchFieldError is
 * swallowed and its slot stays 0.
 */
package app.utils;

import t3.utils.document.FieldType;

class FieldTypeSwitchMap {
	static final int[] $SwitchMap$t3$utils$document$FieldType = new int[FieldType.values().length];

	static {
		try {
			$SwitchMap$t3$utils$document$FieldType[FieldType.NUMBER.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$t3$utils$document$FieldType[FieldType.NUMBER_INT.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$t3$utils$document$FieldType[FieldType.NUMBER_LONG.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$t3$utils$document$FieldType[FieldType.NUMBER_DECIMAL.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
	}
}
