package t3.eldanex.gui.aggregation;

/**
 * A stage whose specification is not a valid value, so the pipeline cannot run.
 */
public class PipelineParseError extends Exception {

    public PipelineParseError(StageEntry stage, Exception cause) {
        // For example "Stage 2 ($match): " followed by the cause's message.
        super("Stage " + stage.stageNum + " (" + stage.getOperator() + "): " + cause.getMessage(), cause);
    }
}
