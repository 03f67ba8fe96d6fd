/*
 * Turns a raw JDBC value into an Instant, reading every zone-less value as UTC. Strings must match
 * the pattern below, and unparseable strings or any other value type give an empty Optional.
 */
package t3.veltavio.jdbc;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Optional;
import java.util.TimeZone;

import microsoft.sql.DateTimeOffset;
import t3.veltavio.value.ValueWrapper;

class JdbcDateConverter implements ValueConverter {

	@Override
	public Optional toInstant(ValueWrapper wrapper) {
		final Object input = wrapper.getRawValue();
		Instant instant;
		// A new formatter on each call means no formatter state is shared between threads.
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		if (input instanceof String) {
			try {
				instant = dateFormat
						.parse((String) input).toInstant();
			} catch (ParseException e) {
				return Optional.empty();
			}
		} else if (input instanceof Timestamp) {
			// The timestamp's wall-clock fields are read as UTC, so the JVM's default zone plays
			// no part. A DateTimeOffset keeps its own offset instead.
			instant = ((Timestamp) input).toLocalDateTime().toInstant(ZoneOffset.UTC);
		} else if (input instanceof Date) {
			instant = ((Date) input).toLocalDate().atStartOfDay().toInstant(ZoneOffset.UTC);
		} else if (input instanceof DateTimeOffset) {
			instant = ((DateTimeOffset) input).getOffsetDateTime().toInstant();
		} else {
			return Optional.empty();
		}

		return Optional.of(instant);
	}

}
