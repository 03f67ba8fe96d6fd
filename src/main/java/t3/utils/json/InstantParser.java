package t3.utils.json;

import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the ISO-8601 forms that the mongo shell accepts in ISODate(...): a date, optionally
 * followed by 'T' (or a space) and a time with optional seconds and fraction, and an optional
 * time zone "Z", "+hh:mm", "+hhmm" or "+hh". Without a time zone the time is UTC.
 */
class InstantParser {

    private static final Pattern ISO = Pattern.compile(
            "(\\d{4})-(\\d{2})-(\\d{2})(?:[T ](\\d{2}):(\\d{2})(?::(\\d{2})(?:\\.(\\d{1,9}))?)?)?\\s*(Z|[+-]\\d{2}(?::?\\d{2})?)?");

    /**
     * Returns null when the text is not in one of these forms or names an impossible date.
     */
    static Instant parse(String text) {
        if (text == null)
            return null;
        // The text is trimmed, and the pattern must match all of it.
        Matcher m = ISO.matcher(text.trim());
        if (!m.matches())
            return null;

        try {
            int nanos = 0;
            if (m.group(7) != null)
                nanos = Integer.parseInt((m.group(7) + "00000000").substring(0, 9));
            LocalDateTime local = LocalDateTime.of(
                    Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
                    m.group(4) == null ? 0 : Integer.parseInt(m.group(4)),
                    m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
                    m.group(6) == null ? 0 : Integer.parseInt(m.group(6)),
                    nanos);
            ZoneOffset offset = ZoneOffset.UTC;
            String zone = m.group(8);
            if (zone != null && !zone.equals("Z")) {
                // "+05:30" and "+0530" give 5 h 30 min; "+02" gives 2 h 0 min.
                String digits = zone.substring(1).replace(":", "");
                int hours = Integer.parseInt(digits.substring(0, 2));
                int minutes = digits.length() > 2 ? Integer.parseInt(digits.substring(2)) : 0;
                // Both parts are negated for '-', since ofHoursMinutes requires hours and minutes
                // of the same sign.
                offset = zone.charAt(0) == '-' ? ZoneOffset.ofHoursMinutes(-hours, -minutes) : ZoneOffset.ofHoursMinutes(hours, minutes);
            }
            return local.toInstant(offset);
        } catch (DateTimeException e) {
            // An impossible date such as 2021-02-30, or an offset out of range, gives null rather
            // than an exception.
            return null;
        }
    }
}
