/*
 * Holds one column's raw driver value together with its column info and a null flag, and converts
 * the value on demand into Java types. The direct getters return null when the flag is set or the
 * raw value is null, then test the value's runtime class in a fixed order. Values they cannot
 * convert also come back as null. getJson builds on getString, and getDate hands the whole wrapper
 * to a ValueConverter.
 */
package t3.veltavio.value;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.UUID;

import org.apache.commons.io.IOUtils;
import org.pmw.tinylog.Logger;

import t3.veltavio.jdbc.ValueConverter;

public class ValueWrapper {
    private final CodeResult columnInfo;
    private final Object rawValue;
    /**
     * Set when the column was reported as null; it takes precedence over whatever rawValue holds.
     */
    private final boolean nulled;

    public ValueWrapper(final CodeResult columnInfo, final Object rawValue, final boolean nulled) {
        this.columnInfo = columnInfo;
        this.rawValue = rawValue;
        this.nulled = nulled;
    }

    public CodeResult getColumnInfo() {
        return this.columnInfo;
    }

    public Object getRawValue() {
        return this.rawValue;
    }

    public boolean isNulled() {
        return this.nulled;
    }

    /**
     * Delegates to the column info, so a wrapper built with null column info throws here.
     */
    public ColumnType getType() {
        return getColumnInfo().getColumnType();
    }

    public String getString() {
        if (this.nulled||rawValue==null) {
            return null;
        }
        final Object value = this.rawValue;
        // Checks run from specific types down to the generic toString fallback; any exception
        // while reading is logged and turns into null.
        try {
            if (value instanceof String) {
                return (String) value;
            }
            if (value instanceof Clob) {
                final Clob v = (Clob) value;
                // try-with-resources closes the reader after IOUtils.copy drains the whole Clob
                // into the writer.
                try (final Reader characterStream = v.getCharacterStream()) {
                    final StringWriter writer = new StringWriter();
                    IOUtils.copy(characterStream, writer);
                    return writer.toString();
                }
            }
            // PostgreSQL driver objects expose their value through toString()
            if (value.getClass().getSimpleName().equals("PGobject")) {
                return value.toString();
            }
            if (value instanceof byte[]) {
                // Bytes are decoded as UTF-8; malformed sequences become replacement characters.
                return new String((byte[]) value, "UTF-8");
            }
            if (value instanceof SQLXML) {
                return ((SQLXML) value).getString();
            }
            // A timestamp is rendered with both its date and its time of day.
            if (value instanceof Timestamp) {
                final Timestamp timestamp = (Timestamp) value;
                return timestamp.toString();
            }
            return value.toString();
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    public Boolean getBoolean() {
        if (this.nulled||rawValue==null) {
            return null;
        }
        final Object value = this.rawValue;
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            // A string is read as an integer where nonzero means true, so "0" gives false and "2"
            // gives true; a non-numeric string such as "true" makes parseInt throw
            // NumberFormatException, which is not caught here.
            return Integer.parseInt((String) value) != 0;
        }
        // Any other type, such as a Number, yields null rather than a boolean.
        return null;
    }

    public byte[] getBytes() {
        if (this.nulled||rawValue==null) {
            return null;
        }
        final Object value = this.rawValue;
        try {
            if (value instanceof byte[]) {
                return (byte[]) value;
            }
            // UUID as 16 bytes: most significant half first
            if (value instanceof UUID) {
                final UUID uuid = (UUID) value;
                // ByteBuffer's default big-endian order writes each 64-bit half high byte first.
                final ByteBuffer bb = ByteBuffer.wrap(new byte[16]);
                bb.putLong(uuid.getMostSignificantBits());
                bb.putLong(uuid.getLeastSignificantBits());
                return bb.array();
            }
            // Anything that is not a byte array, UUID or Blob, for example a String, gives null
            // rather than being encoded.
            if (!(value instanceof Blob)) {
                return null;
            }
            final Blob v = (Blob) value;
            // The whole Blob is read into memory, and try-with-resources closes the stream.
            try (final InputStream binaryStream = v.getBinaryStream()) {
                return IOUtils.toByteArray(binaryStream);
            }
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    public Double getDouble() {
        if (this.nulled||rawValue==null) {
            return null;
        }
        final Object value = this.rawValue;
        if (value instanceof Number) {
            // Any Number is converted by doubleValue, so a BigDecimal with more digits than a
            // double holds is rounded.
            return ((Number) value).doubleValue();
        }
        return null;
    }

    public Integer getInt() {
        if (this.nulled||rawValue==null) {
            return null;
        }
        final Object value = this.rawValue;
        if (value instanceof Number) {
            // intValue truncates and narrows: a Double 2.9 gives 2, and a Long 4294967297 keeps
            // only its low 32 bits and gives 1.
            return ((Number) value).intValue();
        }
        return null;
    }

    public Long getLong() {
        if (this.nulled||rawValue==null) {
            return null;
        }
        final Object value = this.rawValue;
        if (value instanceof Number) {
            // Fractional numbers are truncated toward zero, for example a Double -2.9 gives -2.
            return ((Number) value).longValue();
        }
        return null;
    }

    public JsonElement getJson() {
        // Parses the text form from getString; a parse failure is logged as a warning and gives
        // null.
        final String s = this.getString();
        try {
            return new JsonParser().parse(s);
        } catch (Exception e) {
            Logger.warn(e);
            return null;
        }
    }
    public Date getDate(ValueConverter vg) {
        // The converter decides how this wrapper becomes an instant; an empty result maps to null.
        return (Date) vg.toInstant(this).map(Date::from).orElse(null);
    }

    public BigDecimal getDecimal() {
        if (this.nulled||rawValue==null) {
            return null;
        }
        final Object value = this.rawValue;
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Number) {
            // Going through toString keeps the digits a Double prints: 0.1 becomes BigDecimal 0.1,
            // not the longer exact binary value that new BigDecimal(double) would give.
            return new BigDecimal(value.toString());
        }
        return null;
    }

}
