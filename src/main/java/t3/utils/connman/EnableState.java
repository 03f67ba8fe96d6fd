/*
 * Tracks an enable mode together with separate update and deletion flags, and keeps the mode and
 * flags it was created with so callers can compare them later. Mode setters and flag setters are
 * independent, except that enableAlwaysForDeletion and enableAlwaysForUpdate also force the mode
 * to ALWAYS_ENABLED. The flags round-trip through ExtendedEnableMode via setFromString and
 * getFlags.
 */
package t3.utils.connman;

public class EnableState
{
    /**
     * Fixed at construction; later mode changes never touch it.
     */
    final EnableMode initialMode;
    EnableMode mode;
    private boolean deletionEnabled;
    /**
     * Only the three-argument constructor sets the initial flags; the one-argument constructor
     * leaves both false.
     */
    private boolean initialDeletionEnabled;
    private boolean updateEnabled;
    private boolean initialUpdateEnabled;

    
    /**
     * deletionEnabled starts true only for ALWAYS_ENABLED, while updateEnabled and both initial
     * flags stay false, so isInitialDeletionEnabled is false even when deletion starts enabled.
     */
    public EnableState( final EnableMode mode )
    {
        this.mode = mode;
        this.initialMode = mode;
        this.deletionEnabled = mode == EnableMode.ALWAYS_ENABLED;
    }
    
    public EnableState(final EnableMode mode, final boolean deletionEnabled, final boolean updateEnabled)
    {
        this.mode = mode;
        this.initialMode = mode;
        this.deletionEnabled = deletionEnabled;
        this.initialDeletionEnabled = deletionEnabled;
        this.updateEnabled = updateEnabled;
        this.initialUpdateEnabled = updateEnabled;
    }
    
    /**
     * Goes through the one-argument constructor, so only the mode is parsed and the update flag
     * starts false.
     */
    public static EnableState fromString( final String s )
    {
        return new EnableState( EnableMode.fromString( s ) );
    }
    
    public boolean isInitialDeletionEnabled() {
        return initialDeletionEnabled;
    }
    
    public boolean isInitialUpdateEnabled() {
        return initialUpdateEnabled;
    }
    
    /**
     * Both conditions are needed: a deletion flag left set after the mode moves to GLOBAL_DEFAULT
     * or NEVER_ENABLED does not count.
     */
    public boolean isAlwaysDeletionEnabled() {
        return mode == EnableMode.ALWAYS_ENABLED && deletionEnabled;
    }
    
    public boolean isAlwaysUpdateEnabled() {
        return mode == EnableMode.ALWAYS_ENABLED && updateEnabled;
    }
    
    public void enableAlwaysForDeletion() {
        mode = EnableMode.ALWAYS_ENABLED;
        deletionEnabled = true;
    }
    
    public void enableAlwaysForUpdate() {
        mode = EnableMode.ALWAYS_ENABLED;
        updateEnabled = true;
    }
    
    /**
     * Clears only the flag; the mode stays as it is, possibly ALWAYS_ENABLED.
     */
    public void disableDeletion() {
        deletionEnabled = false;
    }
    
    public void disableUpdate() {
        updateEnabled = false;
    }
    
    public boolean isGlobalDefault() {
        return mode == EnableMode.GLOBAL_DEFAULT;
    }
    
    public boolean isAlwaysEnabled() {
        return mode == EnableMode.ALWAYS_ENABLED;
    }
    
    public boolean isNeverEnabled() {
        return mode == EnableMode.NEVER_ENABLED;
    }

    public void setGlobalDefault() {
        mode = EnableMode.GLOBAL_DEFAULT;
    }
    
    public void setNeverEnabled() {
        mode = EnableMode.NEVER_ENABLED;
    }
    
    public void setAlwaysEnabled() {
        mode = EnableMode.ALWAYS_ENABLED;
    }
    
    public boolean isInitiallyAlwaysEnabled() {
        return initialMode == EnableMode.ALWAYS_ENABLED;
    }
    
    public EnableMode getInitialMode() {
        return initialMode;
    }
    
    /**
     * Sets both flags from the text but leaves mode unchanged; for example
     * ALWAYS_ENABLED_FOR_DELETION gives deletion true and update false, and any other value clears
     * both.
     */
    public void setFromString( final String s ) {
        final var extendedMode = ExtendedEnableMode.fromString(s);
        this.deletionEnabled = extendedMode == ExtendedEnableMode.ALWAYS_ENABLED_FOR_UPDATE_AND_DELETION || extendedMode == ExtendedEnableMode.ALWAYS_ENABLED_FOR_DELETION;
        this.updateEnabled = extendedMode == ExtendedEnableMode.ALWAYS_ENABLED_FOR_UPDATE_AND_DELETION || extendedMode == ExtendedEnableMode.ALWAYS_ENABLED_FOR_UPDATE;
    }
    
    /**
     * The reverse of setFromString, built from the two current flags regardless of mode.
     */
    public ExtendedEnableMode getFlags( ) {
        return ExtendedEnableMode.fromBooleans(updateEnabled, deletionEnabled);
    }
    
    public EnableMode getMode()
    {
        return mode;
    }
}
