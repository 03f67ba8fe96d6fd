/*
 * Builds and updates a clickable card showing the user's name, e-mail and license summary.
 * buildLayout runs once from the constructor and creates the labels that setLicense fills in
 * later. setLicense shows or hides the name and e-mail rows depending on login state, and installs
 * a resize handler that shortens the e-mail to fit. setColors and setVisible restyle or hide the
 * whole card from its root down.
 */
package t3.utils.gui.preferences.categories;

import com.google.common.base.Strings;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

import t3.utils.RegexTranslator;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;
import t3.utils.layout.LayoutUtils;
import t3.utils.gui.FontLookup;
import t3.utils.gui.PreferenceKeys;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.theming.Theme;
import t3.common.license.AppState;
import t3.utils.gui.license.panel.LicenseInfo;

public class UserProfileCard{

	private Composite root;
	/**
	 * Attached to every widget in the card, because SWT delivers mouse events only to the control
	 * under the pointer; this way a click anywhere on the card reaches it.
	 */
	private MouseListener listener;

	private Label nameLabel;
	private Label emailLabel;
	private Label licenseLabel;

	/**
	 * Theme color with a fixed fallback. Only the root receives it at build time; setColors later
	 * restyles every widget.
	 */
	private final Color backgroundColor = Theme.getColor("alternate-background", new RGB(0xE3, 0xE3, 0xE3));

	/**
	 * Turns each license state into its label in setLicense.
	 */
	private LicenseDescriptionVisitor visitor = new LicenseDescriptionVisitor(this);

	public UserProfileCard(Composite parent, MouseListener listener){
		this.listener = listener;
		buildLayout(parent);
	}


	private void buildLayout(Composite parent){
		// Two columns: the profile icon on the left and the text block on the right.
		root = new PanelComposite(parent, SWT.NONE);

		GridLayout layout = LayoutBuilder
				.create()
				.columns(2)
				.margins(10, 0)
				.spacing(15, 10)
				.build();
		root.setLayout(layout);
		GridData rootGridData = GridDataBuilder
				.create()
				.grab(true, false)
				.align(4, 4)
				.build();
		root.setLayoutData(rootGridData);

		root.setBackground(backgroundColor);

		// user symbol
		Label userSymbol = new Label(root, SWT.NONE);
		userSymbol.setImage(IconLoader.getImage(IconName.Profile));
		GridData symbolGridData = GridDataBuilder
				.create()
				.align(4, 1)
				.build();
		userSymbol.setLayoutData(symbolGridData);

		//Text block
		Composite textBlockComposite = new Composite(root, SWT.NONE);
		GridLayout missingLayout = LayoutBuilder
				.create()
				.margins(0, 5)
				.build();
		textBlockComposite.setLayout(missingLayout);
		GridData textBlockGridData = GridDataBuilder
				.create()
				.grab(true, true)
				.align(4, 4)
				.build();
		textBlockComposite.setLayoutData(textBlockGridData);


		//Text block => name label
		nameLabel = new Label(textBlockComposite, SWT.WRAP);
		nameLabel.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
		GridData nameGridData = GridDataBuilder
				.create()
				.grab(true, false)
				.build();
		nameLabel.setLayoutData(nameGridData);

		//Text block => detailsComposite
		Composite detailsComposite = new Composite(textBlockComposite, SWT.NONE);
		GridLayout detailsLayout = LayoutBuilder
				.create()
				.margins(0, 3)
				.spacing(0, 0)
				.build();
		detailsComposite.setLayout(detailsLayout);
		GridData detailsGridData = GridDataBuilder
				.create()
				.grab(true, true)
				.align(4,4)
				.build();
		detailsComposite.setLayoutData(detailsGridData);

		//detailsComposite => email label
		emailLabel = new Label(detailsComposite, SWT.NONE);
		emailLabel.setFont(FontLookup.getFont(PreferenceKeys.PREFERENCES_USER_PROFILE_SUBTITLE, Display.getDefault()));
		GridData emailLabelData = GridDataBuilder
				.create()
				.grab(true,false)
				.build();
		emailLabel.setLayoutData(emailLabelData);

		//detailsComposite => license label
		licenseLabel = new Label(detailsComposite, SWT.NONE);
		GridData infoGridData = GridDataBuilder
				.create()
				.grab(true, false)
				.build();
		licenseLabel.setLayoutData(infoGridData);
		licenseLabel.setFont(FontLookup.getFont(PreferenceKeys.PREFERENCES_USER_PROFILE_SUBTITLE, Display.getDefault()));


		//bind listeners to all widgets
		root.addMouseListener(listener);
		userSymbol.addMouseListener(listener);
		textBlockComposite.addMouseListener(listener);
		nameLabel.addMouseListener(listener);
		detailsComposite.addMouseListener(listener);
		emailLabel.addMouseListener(listener);
		licenseLabel.addMouseListener(listener);
	}

	public void setLicense(LicenseInfo basicInfo){

		final String name = basicInfo.getFullName();
		final String email = basicInfo.getEmail();
		final List<AppState> stateInfo = basicInfo.getLicenseStates();

		final String licenseString;
		// The label depends on the number of license states. None gives "No license" and one is
		// described by the visitor. Two or more give the count followed by the phrase as pluralize
		// returns it; e.g. three states give "3 " plus that plural.
		if(stateInfo.isEmpty()) licenseString = "No license";
		else if(stateInfo.size() == 1) licenseString = (String) stateInfo.get(0).accept(visitor);
		else licenseString = stateInfo.size() + " " + RegexTranslator.pluralize("active license", stateInfo.size());


		// exclude is set together with visibility so that GridLayout also frees the hidden label's
		// space.
		if(basicInfo.isLoggedIn()){
			// A null or empty name hides the name row instead of showing a blank line.
			if(Strings.isNullOrEmpty(name)){
				nameLabel.setVisible(false);
				((GridData) nameLabel.getLayoutData()).exclude = true;
			}else{
				nameLabel.setText(name);
				nameLabel.setVisible(true);
				((GridData) nameLabel.getLayoutData()).exclude = false;
			}

			emailLabel.setVisible(true);
			((GridData) emailLabel.getLayoutData()).exclude = false;

			// shorten the e-mail with an ellipsis when it does not fit the available width
			LayoutUtils.runOnResize(emailLabel, ()->{
				// Runs on every resize of the label. A parent width of 0, as before the first
				// layout, skips shortening entirely.
				Point currentWidth = emailLabel.getParent().getSize();
				boolean shortened = false;
				String newText = email;
                GC gc = new GC(emailLabel);
				// Removes one trailing character per pass until the text plus "..." fits the
				// parent width minus 5 pixels. E.g. in a 205-pixel parent, the text with the
				// ellipsis must measure at most 200 pixels. An address chopped down to empty ends
				// the loop.
				while(currentWidth.x > 0 && StringUtils.isNotEmpty(newText) && gc.textExtent(newText + "...").x > (currentWidth.x-5)){
					newText = StringUtils.chop(newText);
					shortened = true;
				}
                // The GC holds a native resource, so it is disposed before the label is updated.
                gc.dispose();

				if(shortened) {
					newText = newText + "...";
					// The full address goes in the tooltip only when shortened; otherwise the
					// tooltip is cleared so that one left from a narrower width does not linger.
					emailLabel.setToolTipText(email);
				} else{
					emailLabel.setToolTipText("");
				}
				emailLabel.setText(newText);
			});
		}else{
			// Signed-out users see a generic name and no e-mail row.
			nameLabel.setText("Studio 3T User");
			nameLabel.setVisible(true);
			((GridData) nameLabel.getLayoutData()).exclude = false;

			emailLabel.setVisible(false);
			((GridData) emailLabel.getLayoutData()).exclude = true;
		}
		licenseLabel.setText(licenseString);
		// These requests make the parent recompute its layout after the visibility and exclusion
		// changes above.
		nameLabel.requestLayout();
		emailLabel.requestLayout();
	}

	public void setColors(Color background, Color foreground){
		// Walks the widget tree from root with an explicit stack and applies both colors to every
		// control, including the children of nested composites.
		Deque<Control> stack = new ArrayDeque<>();
		stack.add(root);

		while (!stack.isEmpty()){
			Control node = stack.pop();
			node.setBackground(background);
			node.setForeground(foreground);
			if(node instanceof Composite)
				stack.addAll(Arrays.asList(((Composite) node).getChildren()));
		}
	}

	public void setVisible(boolean visible){
		// exclude mirrors visibility so the parent's GridLayout reclaims the space at its next
		// layout; no layout is requested here.
		root.setVisible(visible);
		((GridData) root.getLayoutData()).exclude = !visible;
	}
}
