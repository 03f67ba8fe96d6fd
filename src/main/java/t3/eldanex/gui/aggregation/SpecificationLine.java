package t3.eldanex.gui.aggregation;

/**
 * One line of a stage's specification, shown as a row under the node that groups it.
 */
class SpecificationLine {

    final GroupNode parent;

    /**
     * The stage whose specification this line is taken from.
     */
    final StageEntry stage;

    final String text;

    SpecificationLine(GroupNode parent, StageEntry stage, String text) {
        this.parent = parent;
        this.stage = stage;
        this.text = text;
    }
}
