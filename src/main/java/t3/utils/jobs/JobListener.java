/*
 * Receives JobQueue notices of jobs being added, changed or removed.
 */
package t3.utils.jobs;

public interface JobListener {

    public void jobAdded(CodeResult j);

    public void jobChanged(CodeResult j);

    public void jobRemoved(CodeResult j);

    public default void onUpdate() {
    }

}
