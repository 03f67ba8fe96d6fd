/*
 * Holds a styled message text with its severity level and the instant it was made, and renders it
 * as one timestamped line.
 */
package t3.utils.jobs;

import com.google.common.base.Strings;

import java.time.Instant;
import java.util.Date;

import org.eclipse.jface.viewers.StyledString;

import t3.utils.ui.StyledStrings;
import app.utils.docsview.MessageLevel;

public class JobMessage {

    /**
     * Used only by toStyledString and left out of equals and hashCode, so two messages with the
     * same text and level are equal whenever they were created.
     */
    private final Instant createdAt = Instant.now();

    final StyledString text;
    final MessageLevel level;

    /**
     * A null string becomes an empty text, so text is not null through this path.
     */
    private JobMessage(String s, MessageLevel l) {
        this(new StyledString(Strings.nullToEmpty(s)), l);
    }

    private JobMessage(StyledString s, MessageLevel l) {
        this.text = s;
        this.level = l;
    }

    public MessageLevel getLevel() {
        return this.level;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        JobMessage message = (JobMessage) o;

        if (!StyledStrings.isEqual(this.text, message.text)) {
            return false;
        }
        return this.level == message.level;
    }

    @Override
    public int hashCode() {
        // Hashes only the plain string of text, so equal messages must also share that plain
        // string for hashing to agree.
        int result = this.text.getString().hashCode();
        result = 31 * result + this.level.hashCode();
        return result;
    }

    public boolean isWarning() {
        return this.level == MessageLevel.WARNING;
    }

    public StyledString toStyledString() {
        // The result is the Date form of createdAt, then ": ", the text and a newline.
        StyledString s = new StyledString(Date.from(this.createdAt).toString());
        s.append(": ");
        return s.append(this.text).append("\n");
    }

}
