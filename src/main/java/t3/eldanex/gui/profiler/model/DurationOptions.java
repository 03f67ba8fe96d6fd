package t3.eldanex.gui.profiler.model;

/**
 * The time windows of the profiler results ("Results for last:"), in the order of the duration combo.
 */
public enum DurationOptions {
    MINUTES_5("5 minutes", 5),
    MINUTES_15("15 minutes", 15),
    HOUR_1("1 hour", 60),
    HOURS_24("24 hours", 24 * 60),
    DAYS_7("7 days", 7 * 24 * 60);

    private final String description;
    private final int minutes;

    DurationOptions(String description, int minutes) {
        this.description = description;
        this.minutes = minutes;
    }

    public int getMinutes() {
        return minutes;
    }

    /**
     * The descriptions are indexed by ordinal, so combo item i is values()[i]; reordering the
     * constants reorders the combo.
     */
    public static String[] getDurationDescriptions() {
        String[] descriptions = new String[values().length];
        for (DurationOptions option : values()) {
            descriptions[option.ordinal()] = option.description;
        }
        return descriptions;
    }
}
