package t3.utils.time;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.util.Locale;

/**
 * Formatters for reading date texts. Each one applies the given time zone to texts that carry no
 * zone or offset of their own.
 */
public final class FormatterFactory {

	private FormatterFactory() {
	}

	/**
	 * ISO-8601 date-time with an optional offset, e.g. "2024-03-01T10:15:30+01:00".
	 */
	public static DateTimeFormatter isoInstantFormatter(String zone) {
		// ZoneId.of throws DateTimeException for an unknown zone id. The same applies to every
		// method here.
		return DateTimeFormatter.ISO_DATE_TIME.withZone(ZoneId.of(zone));
	}

	/**
	 * RFC 1123, e.g. "Fri, 1 Mar 2024 10:15:30 GMT".
	 */
	public static DateTimeFormatter rfc1123Formatter(String zone) {
		return DateTimeFormatter.RFC_1123_DATE_TIME.withZone(ZoneId.of(zone));
	}

	/**
	 * The text of a JavaScript Date, e.g. "Fri Mar 01 2024 10:15:30 GMT+0100".
	 */
	public static DateTimeFormatter offsetFormatter(String zone) {
		// "xx" reads an offset without a colon, such as +0100. The English locale makes day and
		// month names parse whatever the default locale is.
		return DateTimeFormatter.ofPattern("EEE MMM dd yyyy HH:mm:ss 'GMT'xx", Locale.ENGLISH).withZone(ZoneId.of(zone));
	}

	/**
	 * A date with an optional time, e.g. "2024-03-01" or "2024-03-01 10:15:30".
	 */
	public static DateTimeFormatter dateTimeFormatter(String zone) {
		// The optional sections take "2024-03-01", "2024-03-01 10:15" or a full time. Missing
		// fields default to 0, so a bare date is midnight in the zone.
		return new DateTimeFormatterBuilder()
				.appendPattern("yyyy-MM-dd[ HH:mm[:ss]]")
				.parseDefaulting(ChronoField.HOUR_OF_DAY, 0)
				.parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0)
				.parseDefaulting(ChronoField.SECOND_OF_MINUTE, 0)
				.toFormatter(Locale.ENGLISH)
				.withZone(ZoneId.of(zone));
	}
}
