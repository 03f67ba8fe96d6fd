package t3.veltavio.jdbc;

import java.time.Instant;
import java.util.Optional;

import t3.veltavio.value.ValueWrapper;

/**
 * Reads a database's date and time values as instants.
 */
public interface ValueConverter {

	/** The value's instant; empty for a value that holds none. */
	Optional<Instant> toInstant(ValueWrapper wrapper);
}
