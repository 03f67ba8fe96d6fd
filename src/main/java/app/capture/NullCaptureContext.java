package app.capture;

import java.util.Optional;

/**
 * The context built from incomplete values: it describes no write, and isValid tells it apart.
 */
class NullCaptureContext extends CaptureContext {

    NullCaptureContext() {
        // Every argument is null, false or empty, with ActionType.NotSupported, so no field names
        // a write.
        super(null, null, null, ActionType.NotSupported, null, false, Optional.empty(), Optional.empty(),
                Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty(),
                Optional.empty(), Optional.empty(), Optional.empty(), null, null, null);
    }
}
