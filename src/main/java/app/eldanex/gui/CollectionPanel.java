package app.eldanex.gui;

import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.connman.Connection2;
import t3.utils.export.ExportFormat;

/**
 * A line naming the connection, database and collection a dialog works on, and the JSON format
 * its editor uses.
 */
public class CollectionPanel extends Composite {

	/**
	 * Stays empty until setOptions is called.
	 */
	private final Label options;

	private CollectionPanel(Composite parent, String target) {
		super(parent, SWT.NONE);
		// Two columns keep the target and the format on one line.
		setLayout(new GridLayout(2, false));
		new Label(this, SWT.NONE).setText(target);
		options = new Label(this, SWT.NONE);
	}

	/** detail: a part of the object (e.g. an index) to name after it. */
	public static CollectionPanel create(Composite parent, Connection2 connection, String databaseName, String collectionName, ObjectType type,
			Optional<String> detail) {
		// Every type other than VIEW is labelled as a collection.
		String kind = type == ObjectType.VIEW ? "View" : "Collection";
		// Example: "Collection: shop.orders / a_1   Connection: local". The connection part is
		// left out when connection is null.
		return new CollectionPanel(parent, kind + ": " + databaseName + "." + collectionName + detail.map(d -> " / " + d).orElse("")
				+ (connection == null ? "" : "   Connection: " + connection.getDisplayName()));
	}

	public void setOptions(ExportFormat format) {
		options.setText("   Format: " + format.value());
	}
}
