/*
 * Checks that a value has the Java class a SqlType calls for, acting as an SqlTypeHandler. Each
 * visit method forwards to a check method. The check returns null when the value's class fits and
 * otherwise throws IllegalArgumentException naming the SQL type, the expected class and the actual
 * class. String and Text require String, Boolean requires Boolean, Binary and Blob require byte[],
 * Date requires java.util.Date, and Number, NumericValue and Numeral accept any Number.
 */
package app.veltavio.tosql;

import java.util.Date;

class SqlValueChecker implements SqlTypeHandler {
   /**
    * A null value fails every instanceof test, and building the message then calls getClass on
    * null, so NullPointerException is thrown instead.
    */
   final Object value;
   final SqlType type;

   SqlValueChecker(Object value, SqlType type) {
      this.value = value;
      this.type = type;
   }

   public Void checkString() {
      if (!(this.value instanceof String)) {
         // For example, an Integer checked against a string type gives a message saying a
         // java.lang.String value is required but the value was java.lang.Integer.
         throw new IllegalArgumentException("SqlType '" + this.type + "' requires a '" + String.class.getName() + "' value, but was '" + this.value.getClass().getName() + "'.");
      } else {
         return null;
      }
   }

   public Void checkBoolean() {
      if (!(this.value instanceof Boolean)) {
         throw new IllegalArgumentException("SqlType '" + this.type + "' requires a '" + Boolean.class.getName() + "' value, but was '" + this.value.getClass().getName() + "'.");
      } else {
         return null;
      }
   }

   public Void checkBinary() {
      if (!(this.value instanceof byte[])) {
         throw new IllegalArgumentException("SqlType '" + this.type + "' requires a '" + byte[].class.getName() + "' value, but was '" + this.value.getClass().getName() + "'.");
      } else {
         return null;
      }
   }

   public Void checkBlob() {
      if (!(this.value instanceof byte[])) {
         throw new IllegalArgumentException("SqlType '" + this.type + "' requires a '" + byte[].class.getName() + "' value, but was '" + this.value.getClass().getName() + "'.");
      } else {
         return null;
      }
   }

   public Void checkDate() {
      // Subclasses of java.util.Date, such as java.sql.Timestamp, also pass.
      if (!(this.value instanceof Date)) {
         throw new IllegalArgumentException("SqlType '" + this.type + "' requires a '" + Date.class.getName() + "' value, but was '" + this.value.getClass().getName() + "'.");
      } else {
         return null;
      }
   }

   public Void checkNumber() {
      // Any Number subclass passes, from Integer to BigDecimal; neither range nor precision is
      // checked.
      if (!(this.value instanceof Number)) {
         throw new IllegalArgumentException("SqlType '" + this.type + "' requires a '" + Number.class.getName() + "' value, but was '" + this.value.getClass().getName() + "'.");
      } else {
         return null;
      }
   }

   public Void checkNumericValue() {
      if (!(this.value instanceof Number)) {
         throw new IllegalArgumentException("SqlType '" + this.type + "' requires a '" + Number.class.getName() + "' value, but was '" + this.value.getClass().getName() + "'.");
      } else {
         return null;
      }
   }

   public Void checkText() {
      if (!(this.value instanceof String)) {
         throw new IllegalArgumentException("SqlType '" + this.type + "' requires a '" + String.class.getName() + "' value, but was '" + this.value.getClass().getName() + "'.");
      } else {
         return null;
      }
   }

   public Void checkNumeral() {
      if (!(this.value instanceof Number)) {
         throw new IllegalArgumentException("SqlType '" + this.type + "' requires a '" + Number.class.getName() + "' value, but was '" + this.value.getClass().getName() + "'.");
      } else {
         return null;
      }
   }

   @Override
	public Object visitNumeral() {
		return this.checkNumeral();
	}

	@Override
	public Object visitText() {
		return this.checkText();
	}

	@Override
	public Object visitNumericValue() {
		return this.checkNumericValue();
	}

	@Override
	public Object visitNumber() {
		return this.checkNumber();
	}

	@Override
	public Object visitDate() {
		return this.checkDate();
	}

	@Override
	public Object visitBlob() {
		return this.checkBlob();
	}

	@Override
	public Object visitBinary() {
		return this.checkBinary();
	}

	@Override
	public Object visitBoolean() {
		return this.checkBoolean();
	}

	@Override
	public Object visitString() {
		return this.checkString();
	}
}
