package app.utils.docsview;

/**
 * Marks an object that owns background jobs; the job queue matches owners by identity to release
 * their jobs.
 */
public interface JobOwner {
}
