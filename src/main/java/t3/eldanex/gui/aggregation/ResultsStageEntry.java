package t3.eldanex.gui.aggregation;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import t3.utils.attributes.AttributeHolder;
import t3.utils.attributes.AttributeSource;
import t3.utils.attributes.ReadContext;

/**
 * The layout of a stage's input and output panes, kept with the session: their weights, which
 * one is expanded, and whether they stand side by side.
 */
public class ResultsStageEntry implements AttributeHolder {

    /**
     * Weights are relative. With 1 and 1 the panes split the sash in half, and with 1 and 3 the
     * output gets three quarters.
     */
    private int inputWeight = 1;
    private int outputWeight = 1;
    /** The expanded pane: "input", "output" or "none". */
    private String expandState = "none";
    private boolean horizontalResultsSplit = true;
    /** The pane (0 input, 1 output) that last asked for a refresh. */
    int position;

    ResultsStageEntry() {
    }

    ResultsStageEntry(AggregationResultsStage attributes, ReadContext context) {
        // An attribute missing from the session keeps the default above. A stored value of another
        // type fails the cast.
        inputWeight = (Integer) attributes.getAttributeOrDefault("inputWeight", inputWeight);
        outputWeight = (Integer) attributes.getAttributeOrDefault("outputWeight", outputWeight);
        expandState = (String) attributes.getAttributeOrDefault("expandState", expandState);
        horizontalResultsSplit = (Boolean) attributes.getAttributeOrDefault("horizontalResultsSplit", horizontalResultsSplit);
    }

    /** The sash the panes go into. */
    SashForm createSash(Composite parent) {
        return new SashForm(parent, horizontalResultsSplit ? SWT.HORIZONTAL : SWT.VERTICAL);
    }

    /** Gives the sash's two panes the recorded weights and expands the recorded one. */
    void apply(SashForm sash) {
        // The sash must hold exactly the input and output panes, in that order, for the weights
        // and indices to match.
        Control[] panes = sash.getChildren();
        sash.setWeights(inputWeight, outputWeight);
        sash.setMaximizedControl("input".equals(expandState) ? panes[0] : "output".equals(expandState) ? panes[1] : null);
    }

    /** Records the layout the user gave the sash. */
    void record(SashForm sash) {
        // A sash that is already disposed leaves the last recorded layout unchanged.
        if (sash.isDisposed()) {
            return;
        }
        int[] weights = sash.getWeights();
        inputWeight = weights[0];
        outputWeight = weights[1];
        Control expanded = sash.getMaximizedControl();
        // Any maximized pane other than the first counts as the output.
        expandState = expanded == null ? "none" : expanded == sash.getChildren()[0] ? "input" : "output";
    }

    @Override
    public AttributeSource toAttributes() {
        AggregationResultsStage attributes = new AggregationResultsStage();
        attributes.setAttribute("inputWeight", inputWeight);
        attributes.setAttribute("outputWeight", outputWeight);
        attributes.setAttribute("expandState", expandState);
        attributes.setAttribute("horizontalResultsSplit", horizontalResultsSplit);
        return attributes;
    }
}
