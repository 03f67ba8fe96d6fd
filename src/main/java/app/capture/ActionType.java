/*
 * Maps integer codes to capture action kinds: from turns 0 into Delete, 1 into Update and any
 * other value, negative ones included, into NotSupported.
 */
package app.capture;

public enum ActionType {
    Delete(0),
    Update(1),
    NotSupported(-1);

    private final int actionTypeId;

    ActionType(int actionTypeId){
        this.actionTypeId = actionTypeId;
    }

    public static ActionType from(int value) {
        return switch (value) {
            case 0 -> Delete;
            case 1 -> Update;
            default -> NotSupported;
        };
    }

    public int getActionTypeId() {
        return actionTypeId;
    }
}
