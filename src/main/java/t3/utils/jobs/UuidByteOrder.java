/*
 * Settings live in package-visible fields whose defaults are an empty title and description, no
 * progress styles and cancellable; setters return the builder so calls chain, and only start
 * checks anything, requiring a task.
 */
package t3.utils.jobs;

import java.util.EnumSet;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.graphics.Image;

import app.utils.docsview.JobOwner;

/**
 * Builder of a job: collects its settings, then {@link #start()} adds it to the queue and runs it.
 */
public class UuidByteOrder {

    final JobQueue queue;
    CodeResult parent;
    String title = "";
    String description = "";
    JobOwner owner;
    Consumer task;
    Set progressStyles = EnumSet.noneOf(ProgressStyle.class);
    Image image;
    boolean cancellable = true;
    Runnable onDone;
    Consumer onError;
    AutoCloseable resource;

    UuidByteOrder(JobQueue queue) {
        this.queue = queue;
    }

    public UuidByteOrder parent(CodeResult parent) {
        this.parent = parent;
        return this;
    }

    public UuidByteOrder title(String title) {
        this.title = title;
        return this;
    }

    public UuidByteOrder description(String description) {
        this.description = description;
        return this;
    }

    public UuidByteOrder owner(JobOwner owner) {
        this.owner = owner;
        return this;
    }

    /**
     * The task receives the job's {@link ProgressHandle}.
     */
    public UuidByteOrder task(Consumer<ProgressHandle> task) {
        this.task = task;
        return this;
    }

    public UuidByteOrder progressStyles(ProgressStyle... styles) {
        // Replaces the earlier styles rather than adding to them, so a call with no arguments
        // clears them; EnumSet.add throws on a null style.
        this.progressStyles = EnumSet.noneOf(ProgressStyle.class);
        for (ProgressStyle s : styles) {
            this.progressStyles.add(s);
        }
        return this;
    }

    public UuidByteOrder image(Image image) {
        this.image = image;
        return this;
    }

    public UuidByteOrder cancellable(boolean cancellable) {
        this.cancellable = cancellable;
        return this;
    }

    /**
     * Runs on the job's background thread after the task returns normally, and only if that moves
     * the job to DONE, so not after a cancel.
     */
    public UuidByteOrder onDone(Runnable onDone) {
        this.onDone = onDone;
        return this;
    }

    /**
     * CodeResult.markFailed passes the exception only from the call that finishes the job, so this
     * runs at most once.
     */
    public UuidByteOrder onError(Consumer<Exception> onError) {
        this.onError = onError;
        return this;
    }

    /**
     * Closed when the job is released.
     */
    public UuidByteOrder resource(AutoCloseable resource) {
        this.resource = resource;
        return this;
    }

    public CodeResult start() {
        if (this.task == null) {
            throw new IllegalStateException("A job needs a task");
        }
        // The queue builds the job from this builder; CodeResult.start then schedules its progress
        // refresh and submits the task.
        CodeResult job = this.queue.addJob(this);
        job.start();
        return job;
    }

}
