/*
 * Holds per-action capture switches and an optional override. Every field is volatile, so a change
 * made on one thread is seen by others. createDefault turns every switch off and clears the
 * override. That state is the same as a plain new instance, since boolean fields start false and
 * the override starts empty. DataCapture.captureIfEnabled reads only the override: when it is
 * present its value replaces the rule-based update and delete decision, and when it is empty the
 * rules decide.
 */
package app.capture;

import java.util.Optional;

public class CaptureFlags {

    private volatile boolean captureDelete;
    private volatile boolean captureUpdate;
    private volatile boolean captureSnapshot;
    private volatile boolean captureInsert;
    private volatile boolean captureArray;
    /**
     * Empty means no override.
     */
    private volatile Optional<Boolean> override = Optional.empty();

    public static CaptureFlags createDefault(){
        CaptureFlags flags = new CaptureFlags();
        flags.setCaptureDelete(false);
        flags.setCaptureUpdate(false);
        flags.setCaptureArray(false);
        flags.setCaptureInsert(false);
        flags.setCaptureSnapshot(false);
        flags.clearOverride();
        return flags;
    }

    public void setCaptureDelete(boolean captureDelete) {
        this.captureDelete = captureDelete;
    }

    public void setCaptureUpdate(boolean captureUpdate) {
        this.captureUpdate = captureUpdate;
    }

    public void setCaptureInsert(boolean captureInsert) {
        this.captureInsert = captureInsert;
    }

    public void setCaptureArray(boolean captureArray) {
        this.captureArray = captureArray;
    }

    public boolean isCaptureDelete() {
        return captureDelete;
    }

    public boolean isCaptureUpdate() {
        return captureUpdate;
    }

    public boolean isCaptureArray() {
        return captureArray;
    }

    public boolean isCaptureInsert() {
        return captureInsert;
    }

    public Optional<Boolean> getOverride() {
        return override;
    }

    /**
     * In captureIfEnabled, setOverride(false) blocks capture even where the update or delete rules
     * would allow it. setOverride(true) enables capture only when the connection, snapshot,
     * document-level and read-only conditions also hold.
     */
    public void setOverride(boolean value) {
        this.override = Optional.of(value);
    }

    public void clearOverride() {
        this.override = Optional.empty();
    }

    public boolean isCaptureSnapshot() {
        return captureSnapshot;
    }

    public void setCaptureSnapshot(boolean captureSnapshot) {
        this.captureSnapshot = captureSnapshot;
    }
}
