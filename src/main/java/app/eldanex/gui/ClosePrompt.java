/*
 * Attribute source for a close prompt that reports version 3 and the type tag
 * "IndexHintComposite". createHolder delegates to createPanel, so either path builds a new
 * ClosePromptPanel bound to this source and the given read context.
 */
package app.eldanex.gui;

import java.util.Map;

public class ClosePrompt extends t3.utils.attributes.AttributeSource {
    public ClosePrompt() {
        super();
    }

    public ClosePrompt(Map<String, Object> attributes) {
        super(attributes);
    }

    @Override
    public int getVersion() {
        return 3;
    }

    @Override
    public String getType() {
        return "IndexHintComposite";
    }

    public ClosePromptPanel createPanel(t3.utils.attributes.ReadContext context) {
        return new ClosePromptPanel(this, context);
    }

    @Override
    public t3.utils.attributes.AttributeHolder createHolder(t3.utils.attributes.ReadContext context) {
        return createPanel(context);
    }

}
