package t3.utils.gui.preferences.dialog.panels;

import org.eclipse.swt.widgets.Composite;
import java.time.DateTimeException;
import java.time.ZoneId;

import org.eclipse.swt.widgets.Text;

import app.utils.docsview.DisplayMode;
import t3.utils.gui.preferences.dialog.ValidationError;
import t3.utils.gui.preferences.dialog.CategoryContent;

/**
 * Appearance: the length of tab titles, how long values show, and the time zone of dates.
 */
public class AppearancePanel extends CategoryContent {

	public AppearancePanel(final Composite parent) {
		super(parent);
	}

	@Override
	protected void createControl(final Composite area) {
		number(area, "Tab title length (characters)", "tabTitleCharLimit", 40, 10, 200);
		choice(area, "Long values", "displayMode", DisplayMode.OFF, false);
		// Defaults to the system zone. The restart flag makes a change here set needsRestart.
		zone = text(area, "Time zone of dates (needs a restart)", "zone", ZoneId.systemDefault().getId(), true);
	}

	private Text zone;

	/** The time zone must be one that Java knows, e.g. "Europe/Berlin" or "UTC". */
	@Override
	public ValidationError validate() {
		// Null while the panel is not built, so there is nothing to check yet.
		if (zone != null) {
			try {
				// Blank or unknown ids throw DateTimeException, e.g. "", "Mars/City".
				ZoneId.of(zone.getText().trim());
			} catch (final DateTimeException e) {
				return new ValidationError("Unknown time zone", "\"" + zone.getText() + "\" is no time zone, e.g. Europe/Berlin or UTC.", zone::setFocus);
			}
		}
		return null;
	}
}
