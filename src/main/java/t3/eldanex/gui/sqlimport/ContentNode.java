/*
 * Base for nodes in a content tree, where each node is either a root that holds a validation
 * result and an import catalog or a child that takes both from its parent. The display getters
 * return empty or null defaults that subclasses may override; only the value type must be
 * supplied.
 */
package t3.eldanex.gui.sqlimport;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.Validate;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

abstract class ContentNode {

	private final ContentNode parent;
	protected final t3.utils.query.validation.ValidationResult source;
	protected final t3.utils.importmodel.ImportCatalog catalog;

	public ContentNode(ContentNode parent) {
		// A child must have a parent, since it copies the parent's source and catalog.
		Validate.notNull(parent);
		this.parent = parent;
		this.source = parent.source;
		this.catalog = parent.catalog;
	}

	public ContentNode(t3.utils.query.validation.ValidationResult source, t3.utils.importmodel.ImportCatalog catalog) {
		this.parent = null;
		this.source = source;
		this.catalog = catalog;
	}

	public final ContentNode getParent() {
		return parent;
	}

	public List getChildren() {
		return Collections.emptyList();
	}

	public String getName() {
		return "";
	}

	public Image getImage() {
		return null;
	}

	public String getDescription() {
		return "";
	}

	public String getTooltip() {
		return null;
	}

	public Color getForegroundColor() {
		return null;
	}

	public String getTooltipText() {
		return "";
	}

	public Color getBackgroundColor() {
		return null;
	}

	public abstract t3.utils.importmodel.ValueType getValueType();

}
