package t3.utils.json;

/**
 * One argument of a shell constructor call such as ObjectId("...") as written: its text and
 * whether it was quoted.
 */
public class RawArgument {

    public boolean quoted;
    /**
     * For a quoted argument this is the text without quotes, with escapes resolved.
     */
    public String value;
}
