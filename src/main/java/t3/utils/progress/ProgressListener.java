/*
 * Callback contract through which ProgressMarker hands each ProgressEvent to its one registered
 * receiver.
 */
package t3.utils.progress;

public interface ProgressListener {
    void receive(ProgressEvent progressEvent);
}
