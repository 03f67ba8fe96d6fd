package t3.utils.json;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.List;

/**
 * Turns the arguments of a shell Date(...) call into an instant, like JavaScript's Date
 * constructor: no argument is now, one number is epoch milliseconds, one string is a date text
 * (see ShellJsonReader.parseInstant), and two to seven numbers are year, month (0-based), day,
 * hours, minutes, seconds and milliseconds in UTC.
 */
class DateLiteralParser {

    /**
     * Returns null when the arguments are not one of these forms.
     */
    static Instant parse(List<RawArgument> arguments) {
        if (arguments.isEmpty())
            return Instant.now();

        if (arguments.size() == 1) {
            RawArgument arg = arguments.get(0);
            // A single quoted argument is a date text. A single unquoted argument must be a whole
            // long, read as epoch milliseconds.
            if (arg.quoted)
                return ShellJsonReader.parseInstant(arg.value);
            try {
                return Instant.ofEpochMilli(Long.parseLong(arg.value));
            } catch (NumberFormatException e) {
                return null;
            }
        }

        // More than seven numbers do not fit the year-to-millisecond parts.
        if (arguments.size() > 7)
            return null;
        // Missing parts default to month 0, day 1 and zero time. Date(2021, 1, 30) is February 1
        // plus 29 days, which is March 2, 2021 UTC.
        int[] parts = { 0, 0, 1, 0, 0, 0, 0 };
        try {
            for (int i = 0; i < arguments.size(); i++) {
                if (arguments.get(i).quoted)
                    return null;
                // A quoted value among several arguments makes the whole call invalid.
                parts[i] = Integer.parseInt(arguments.get(i).value);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        // Like JavaScript, months, days and times out of range roll over into the next unit.
        return LocalDateTime.of(parts[0], 1, 1, 0, 0)
                .plusMonths(parts[1])
                .plusDays(parts[2] - 1L)
                .plusHours(parts[3])
                .plusMinutes(parts[4])
                .plusSeconds(parts[5])
                .plusNanos(parts[6] * 1_000_000L)
                .toInstant(ZoneOffset.UTC);
    }
}
