package t3.utils.gui;

import java.util.function.Supplier;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.FieldBinding;
import t3.utils.connman.model.ProxyAddressModel;

/**
 * Label plus host and port texts for an address field. {@link #activate} shows the field's value;
 * {@link #validate} checks the texts and writes them back to the field.
 */
public class AddressEditor {
	private final FieldBinding<Object, ProxyAddressModel> field;
	private final Supplier<?> owner;
	private final Label label;
	private final Composite editor;
	private final Text hostText;
	private final Text portText;

	@SuppressWarnings("unchecked")
	<O> AddressEditor(Composite parent, FieldBinding<O, ProxyAddressModel> field, Supplier<O> owner) {
		// The cast drops the owner type; it holds because owner supplies the same O the binding
		// takes.
		this.field = (FieldBinding<Object, ProxyAddressModel>) field;
		this.owner = owner;

		label = new Label(parent, SWT.NONE);
		label.setText(field.getLabel());
		GridDataFactory.fillDefaults().indent(0, 2).applyTo(label);

		editor = new Composite(parent, SWT.NONE);
		// Three columns: host text, ":" label, port text.
		GridLayoutFactory.fillDefaults().numColumns(3).applyTo(editor);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(editor);
		hostText = new Text(editor, SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(hostText);
		new Label(editor, SWT.NONE).setText(":");
		portText = new Text(editor, SWT.BORDER);
		GridDataFactory.fillDefaults().hint(60, SWT.DEFAULT).applyTo(portText);
	}

	/**
	 * Shows the field's current value; port 0 (none) shows as an empty text.
	 */
	public void activate() {
		// The owner is fetched on each call, so a replaced owner object is picked up.
		ProxyAddressModel address = field.get(owner.get());
		hostText.setText(address.getHost() == null ? "" : address.getHost());
		portText.setText(address.getPort() == 0 ? "" : String.valueOf(address.getPort()));
	}

	/**
	 * Writes the entered host and port to the field. An empty port is 0.
	 *
	 * @throws RuntimeException if the port is not a number from 1 to 65535.
	 */
	public void validate() {
		String portString = portText.getText().trim();
		// An empty port stays 0, meaning no port.
		int port = 0;
		if (!portString.isEmpty()) {
			try {
				port = Integer.parseInt(portString);
			} catch (NumberFormatException e) {
				// A non-number becomes -1 so the range check below rejects it with the same
				// message; "abc" and "70000" both throw.
				port = -1;
			}
			if (port < 1 || port > 65535) {
				throw new RuntimeException("Invalid port: " + portString);
			}
		}
		// The field is written only after the port check passed; an invalid port leaves it
		// unchanged.
		ProxyAddressModel address = new ProxyAddressModel();
		address.setHost(hostText.getText().trim());
		address.setPort(port);
		field.set(owner.get(), address);
	}

	public void setVisible(boolean visible) {
		label.setVisible(visible);
		editor.setVisible(visible);
	}
}
