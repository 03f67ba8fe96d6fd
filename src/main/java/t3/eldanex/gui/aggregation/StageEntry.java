/*
 * Holds one aggregation pipeline stage: its 1-based number, operator, specification text, enabled
 * and expanded flags and an optional name. Each setter stores its value and then calls
 * fireChanged, and setSpecification also splits the text into one SpecificationLine per line, kept
 * in entries. The create factories call initialize after construction, and the attribute
 * constructor rebuilds an entry from the map that toAttributeMap produces.
 */
package t3.eldanex.gui.aggregation;

import com.google.common.base.Splitter;

import java.util.ArrayList;
import java.util.List;

import t3.utils.attributes.AttributeHolder;
import t3.utils.attributes.AttributeSource;
import t3.utils.attributes.ReadContext;

public final class StageEntry extends GroupNode implements AttributeHolder {

    /**
     * 1-based; getIndex and toIndex subtract one to get a list position.
     */
    public int stageNum;

    private String operator;

    private boolean enabled;

    /**
     * Set when this entry could not be restored.
     */
    private boolean failedRestore;

    private boolean expanded;

    private String stageName;

    private String specification;

    /**
     * One SpecificationLine per line of the specification, rebuilt on every setSpecification call.
     */
    private List entries;

    /**
     * Reset to false by setSpecification, so a template flag must be set after the text, as the
     * constructor does.
     */
    private boolean specificationTemplate;

    private static final String TYPE_NAME = "StageEntry";

    /**
     * The factories run initialize once the constructor has finished; the constructors themselves
     * never call it.
     */
    public static StageEntry create(int stageNum, String operator, String specification, boolean specificationTemplate, boolean enabled, boolean failedRestore) {
        StageEntry entry = new StageEntry(stageNum, operator, specification, specificationTemplate, enabled, failedRestore);
        entry.initialize();
        return entry;
    }

    public static StageEntry create(int stageNum, String operator, String specification, boolean specificationTemplate, boolean enabled, boolean failedRestore, String stageName) {
        StageEntry entry = new StageEntry(stageNum, operator, specification, specificationTemplate, enabled, failedRestore, stageName);
        entry.initialize();
        return entry;
    }

    private StageEntry(int stageNum, String operator, String specification, boolean specificationTemplate, boolean enabled, boolean failedRestore, String stageName) {
        this.stageNum = stageNum;
        this.operator = operator;
        this.failedRestore = failedRestore;
        this.enabled = enabled;
        this.expanded = false;
        this.stageName = stageName;

        // A null specification is stored as empty text, which still yields one empty
        // SpecificationLine, because Guava's Splitter returns a single empty piece for an empty
        // string.
        if (specification == null)
            setSpecification("");
        else
            setSpecification(specification);

        // Must follow setSpecification, which clears the template flag.
        setSpecificationTemplate(specificationTemplate);
    }

    private StageEntry(int stageNum, String operator, String specification, boolean specificationTemplate, boolean enabled, boolean failedRestore) {
        this(stageNum, operator, specification, specificationTemplate, enabled, failedRestore, null);
    }

    public StageEntry(int stageNum, String operator, String specification, boolean specificationTemplate) {
        this(stageNum, operator, specification, specificationTemplate, true, false);
    }

    /**
     * stageNum, enabled and failedRestore are unboxed, so a missing value throws
     * NullPointerException; stageName defaults to null, and the template flag starts false.
     */
    StageEntry(AggregationStageEntry attributes, ReadContext context) {
        this((Integer) attributes.getAttribute("stageNum"),
                (String) attributes.getAttribute("operator"),
                (String) attributes.getAttribute("specification"),
                false,
                (Boolean) attributes.getAttribute("enabled"),
                (Boolean) attributes.getAttribute("failedRestore"),
                (String) attributes.getAttributeOrDefault("stageName", null)
            );

        // expanded and specificationTemplate are optional keys, assigned directly without firing
        // change events.
        if (attributes.getAttribute("expanded") != null)
            this.expanded = (Boolean) attributes.getAttribute("expanded");

        if (attributes.getAttribute("specificationTemplate") != null)
            this.specificationTemplate = (Boolean) attributes.getAttribute("specificationTemplate");
    }

    /**
     * With showDisabled, a disabled stage 3 gives "Stage 3 [disabled]" and an enabled one gives
     * "Stage 3"; without it, both give just "3".
     */
    public String describe(boolean showDisabled) {
        StringBuilder stringBuilder = new StringBuilder();

        if (showDisabled) {
            stringBuilder.append("Stage ");
        }

        stringBuilder.append(stageNum);

        if (enabled == false && showDisabled) {
            stringBuilder.append(" [disabled]");
        }

        return stringBuilder.toString();
    }

    /**
     * Only stageNum, enabled, operator and specification count, so entries differing only in name,
     * expanded, template or restore flag are equal.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StageEntry that = (StageEntry) o;

        if (enabled != that.enabled) return false;
        if (stageNum != that.stageNum) return false;
        if (operator != null ? !operator.equals(that.operator) : that.operator != null) return false;
        return specification != null ? specification.equals(that.specification) : that.specification == null;
    }

    @Override
    public int hashCode() {
        int result = stageNum;
        result = 31 * result + (enabled ? 1 : 0);
        result = 31 * result + (operator != null ? operator.hashCode() : 0);
        result = 31 * result + (specification != null ? specification.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "StageEntry{" +
                "stageNum=" + stageNum +
                ", operator='" + operator + '\'' +
                ", specification='" + specification + '\'' +
                '}';
    }


    public String getSpecification() {
        return specification;
    }

    /**
     * Trims the text and collapses each whitespace run to one space, so "  a \n\t b " becomes "a
     * b"; null stays null.
     */
    public String getNormalizedSpecification() {
        if (specification != null) {
            return specification.trim().replaceAll("\\s+", " ");
        } else {
            return null;
        }
    }

    public void setSpecification(String specification) {
        this.specification = specification;
        entries = new ArrayList();
        specificationTemplate = false;
        // Platform line separators become "\n" and the whole text is trimmed, so where the
        // separator is "\r\n", "a\r\nb\r\n" gives the lines "a" and "b".
        Splitter.on("\n").split(this.specification
            .replace(System.lineSeparator(), "\n").trim())
            .forEach(aLine -> entries.add(new SpecificationLine(this, this, aLine)));
        fireChanged();
    }

    public List getEntries() {
        return entries;
    }

    public boolean isSpecificationTemplate() {
        return specificationTemplate;
    }

    public void setSpecificationTemplate(boolean specificationTemplate) {
        this.specificationTemplate = specificationTemplate;
        fireChanged();
    }

    public int getStageNum() {
        return stageNum;
    }

    /**
     * Stage 1 is index 0.
     */
    public int getIndex() {
        return stageNum - 1;
    }

    public static int toIndex(int stageNum) {
        return stageNum - 1;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
        fireChanged();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        fireChanged();
    }

    public boolean isFailedRestore() {
        return failedRestore;
    }

    public void setFailedRestore(boolean failedRestore) {
        this.failedRestore = failedRestore;
        fireChanged();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        fireChanged();
    }

    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
        fireChanged();
    }

    /**
     * Writes every field under the keys the attribute constructor reads; stageName is written only
     * when set, matching its null default on reading.
     */
    public AggregationStageEntry toAttributeMap() {

        AggregationStageEntry attributeMap = new AggregationStageEntry();
        attributeMap.setAttribute("stageNum", stageNum);
        attributeMap.setAttribute("operator", operator);
        attributeMap.setAttribute("enabled", enabled);
        attributeMap.setAttribute("specification", specification);
        attributeMap.setAttribute("specificationTemplate", specificationTemplate);
        attributeMap.setAttribute("failedRestore", failedRestore);
        attributeMap.setAttribute("expanded", expanded);

        if (stageName != null) {
            attributeMap.setAttribute("stageName", stageName);
        }

        return attributeMap;
    }

    @Override
    public AttributeSource toAttributes() {
        return toAttributeMap();
    }
}
