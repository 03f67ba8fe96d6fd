package t3.utils.gui;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.Composite;

import t3.utils.FieldBinding;
import t3.utils.connman.model.ProxyAddressModel;

/**
 * Creates the editor rows of bound fields.
 */
public class BindingFactory {
	/**
	 * Adds a label and a host/port editor for an address field to a two-column parent.
	 *
	 * @param owner Supplies the object the field belongs to, each time the editor reads or writes.
	 */
	public <O> AddressEditor createEditor(Composite parent, FieldBinding<O, ProxyAddressModel> field, Supplier<O> owner) {
		// The editor starts empty; call activate to show the field's value.
		return new AddressEditor(parent, field, owner);
	}
}
