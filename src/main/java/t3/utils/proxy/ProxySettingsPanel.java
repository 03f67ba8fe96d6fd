/*
 * SWT form for choosing a connection proxy: a type combo, a protocol combo and a host/port editor
 * bound to a shared ProxyAddressModel. setParameters loads a ConnectionProxyParameters into the
 * widgets, and getParameters builds a new one from them through ConnectionProxyParameters.create.
 * The protocol and address widgets are visible only while the custom type is selected. The widgets
 * are created in the constructor, which the other methods rely on.
 */
package t3.utils.proxy;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.FieldBinding;
import t3.utils.connman.model.ProxyAddressModel;
import t3.utils.gui.AddressEditor;
import t3.utils.gui.BindingFactory;
import t3.utils.gui.EnumComboBox;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;

public class ProxySettingsPanel extends Composite{
	/**
	 * Holds the host and port being edited; written by setParameters and the binding, read by
	 * getParameters and validate.
	 */
	ProxyAddressModel proxyParams = new ProxyAddressModel();
	private final BindingFactory binder = new BindingFactory();
	/**
	 * The setter copies host and port into proxyParams instead of replacing it, so the getter,
	 * which returns proxyParams, keeps pointing at the same object.
	 */
	private FieldBinding addressField = new FieldBinding(ProxyAddressModel.class,
		(BiConsumer<ProxyAddressModel, ProxyAddressModel>) (current, next) -> {
		proxyParams.setHost(next.getHost());
		proxyParams.setPort(next.getPort());
	}, (Function<ProxyAddressModel, ProxyAddressModel>) current -> proxyParams, "Proxy Address:");
	private Label typeLabel;
	private EnumComboBox typeCombo;
	private Label protocolLabel;
	private EnumComboBox protocolCombo;
	private AddressEditor addressEditor;

	/**
	 * Constructor.
	 *
	 * @param parent Parent composite.
	 */
	public ProxySettingsPanel(Composite parent){
		super(parent, SWT.NONE);
		setLayout(GridLayoutFactory.fillDefaults().create());
		buildLayout(this);
	}

	private void buildLayout(Composite parent){

		final Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
		composite.setLayout(GridLayoutFactory.swtDefaults()
			.numColumns(2).equalWidth(false)
			.margins(10, 10)
			.spacing(10, 5)
			.extendedMargins(0, 0, 10, 0)
			.create());

		typeLabel = new Label(composite, SWT.NONE);
		typeLabel.setText("Proxy type:");
		typeLabel.setLayoutData(GridDataFactory.fillDefaults().grab(false, false).indent(0, 2).create());

		typeCombo = EnumComboBox.create(composite, ProxyType.class, null, ProxyType::getDescription);
		typeCombo.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());
		// Shows or hides the protocol and address widgets whenever the selected type changes.
		typeCombo.addSelectionListener((Consumer<ProxyType>) this::updateVisibility);

		protocolLabel = new Label(composite, SWT.NONE);
		protocolLabel.setLayoutData(GridDataFactory.fillDefaults().grab(false, false).indent(0, 2).create());
		protocolLabel.setText("Proxy protocol:");

		protocolCombo = EnumComboBox.create(composite, ProxyProtocol.class, null, ProxyProtocol::getText);
		protocolCombo.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());

		addressEditor = binder.createEditor(composite, addressField, () -> proxyParams);
	}

	/**
	 * Sets proxy parameters.
	 *
	 * @param params Proxy parameters.
	 */
	public void setParameters(ConnectionProxyParameters params){
		typeCombo.setSelection(params.getType());
		var protocol = params.getProtocol();
		// Default and direct parameters carry NONE, which is shown as HTTP so the combo holds a
		// concrete protocol if the user switches to a custom proxy.
		if(protocol == ProxyProtocol.NONE){
			protocol = ProxyProtocol.HTTP;
		}
		protocolCombo.setSelection(protocol);
		proxyParams.setHost(params.getHost());
		proxyParams.setPort(params.getPort());
		addressEditor.activate();
		// Uses the type read back from the combo so visibility matches what it now displays.
		updateVisibility((ProxyType)typeCombo.getSelection());
	}

	/**
	 * Returns proxy parameters.
	 *
	 * @return Proxy parameters.
	 */
	public ConnectionProxyParameters getParameters(){
		// Protocol, host and port are passed for every type; create uses them only for CUSTOM and
		// builds fixed default or direct parameters otherwise.
		return ConnectionProxyParameters.create((ProxyType)typeCombo.getSelection(), (ProxyProtocol)protocolCombo.getSelection(),
			proxyParams.getHost(), proxyParams.getPort());
	}

	/**
	 * Validates entered parameters.
	 */
	public void validate(){
		// Only a custom proxy needs an address; the hidden fields are not checked for other types.
		if(typeCombo.getSelection() == ProxyType.CUSTOM){
			addressEditor.validate();
			// After the editor's own check, a blank or whitespace-only host, or port 0, fails with
			// a RuntimeException.
			if(proxyParams.getHost().trim().isEmpty() || proxyParams.getPort() == 0){
				throw new RuntimeException("Proxy address is not specified");
			}
		}
	}

	private void updateVisibility(ProxyType type){
		var custom = type == ProxyType.CUSTOM;
		protocolCombo.setVisible(custom);
		protocolLabel.setVisible(custom);
		addressEditor.setVisible(custom);
	}
}
