package t3.utils.jobs;

import org.eclipse.jface.viewers.StyledString;

/**
 * JobLabel is a text holding a reference to its job.
 */
public class JobLabel {

    /**
     * Fixed at construction; only the text can change.
     */
    private final CodeResult job;

    /**
     * volatile so a text replaced on one thread is seen by getText on another.
     */
    volatile StyledString text;

    /**
     * Constructs a new {@link JobLabel}.
     *
     * @param j: job for which the label is created
     * @param s: text of the label
     */
    JobLabel(CodeResult j, StyledString s) {
        this.job = j;
        this.text = s;
    }

    /**
     * Query the job.
     */
    public CodeResult getJob() {
        return this.job;
    }

    /**
     * Gives you the text of the label.
     */
    public StyledString getText() {
        return this.text;
    }

}
