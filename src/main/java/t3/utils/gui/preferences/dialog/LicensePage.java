/*
 * Builds a status note, a row of four action buttons and a read-only text of licence details.
 * showLicence keeps them current: it reads the application's licence state, fills the note and the
 * details, and hands the licence summary to summaryListener. It runs once when the controls are
 * created, again after the sign-in dialog, and at the end of a refresh. A refresh also updates the
 * global licence state and the main window first, then notifies changeListener last.
 */
package t3.utils.gui.preferences.dialog;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import app.eldanex.gui.AppWindow;
import t3.common.auth.AuthClient;
import t3.common.license.AppState;
import t3.common.license.LicenseDumper;
import t3.common.license.LicenseManager;
import t3.common.license.cache.LicenseRefresher;
import t3.common.licensing.dialogs.LicenseRefreshDialog;
import t3.common.licensing.dialogs.NoSeatDialog;
import t3.common.licensing.dialogs.PasteLoginCodeDialog;
import t3.common.licensing.dialogs.UpgradeDialog;
import t3.utils.AppContext;
import t3.utils.gui.license.panel.LicenseInfo;
import t3.utils.gui.license.panel.LicenseNotices;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;
import t3.utils.support.TechSupportUrl;

/**
 * The profile and licence page: the effective licence, sign-in with a login code, licence refresh,
 * upgrade, the support form and the licence details (the licence dump).
 */
public class LicensePage extends CategoryContent {

	/**
	 * Gets the licence summary each time showLicence runs, including the first run during
	 * createControl.
	 */
	private final Consumer<LicenseInfo> summaryListener;
	/**
	 * Runs only at the end of refreshLicence, after the page already shows the new state.
	 */
	private final Runnable changeListener;
	/**
	 * Both widgets are set in createControl and showLicence writes to them, so showLicence must
	 * not run before createControl.
	 */
	private Label state;
	private Text details;

	public LicensePage(final Composite parent, final Consumer<LicenseInfo> summaryListener, final Runnable changeListener) {
		super(parent);
		this.summaryListener = summaryListener;
		this.changeListener = changeListener;
	}

	@Override
	protected void createControl(final Composite area) {
		state = note(area, "");
		final Composite buttons = new Composite(area, SWT.NONE);
		// Four columns, one for each button, so the buttons sit in a single row.
		buttons.setLayout(LayoutBuilder.create().columns(4).margins(0, 0).build());
		buttons.setLayoutData(GridDataBuilder.create().span(2, 1).build());
		button(buttons, "Sign in with a login code...", () -> {
			new PasteLoginCodeDialog(area.getShell(), new AuthClient()).open();
			// Reads the licence again once open() returns, whatever the dialog's result was.
			showLicence();
		});
		button(buttons, "Refresh license", this::refreshLicence);
		button(buttons, "Upgrade...", () -> new UpgradeDialog(area.getShell()).open());
		button(buttons, "Contact support", () -> Program.launch(TechSupportUrl.buildUrl().getUrl()));
		new Label(area, SWT.NONE).setText("License details");
		details = new Text(area, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		details.setLayoutData(GridDataBuilder.create().span(2, 1).grab(true, true).hint(400, 200).build());
		// Runs here, after both state and details exist; an earlier call would find them still
		// null.
		showLicence();
	}

	private static void button(final Composite parent, final String text, final Runnable action) {
		final Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.addListener(SWT.Selection, e -> action.run());
	}

	/** Fetches the licence token again; when the licence server cannot be reached, tells why that matters. */
	private void refreshLicence() {
		final LicenseRefresher refresher = LicenseRefresher.getInstance();
		// The failure count is taken before installNewLicense, so a rise means this attempt
		// failed. If the count is 2 before and 3 after, the refresh dialog opens. If it stays at
		// 2, the no-seat check runs instead.
		final int failures = refresher.getStatus().getFailureCount();
		refresher.installNewLicense();
		// The global state and the main window are updated before showLicence, so the page reads
		// the new licence rather than the old one.
		AppContext.updateLicenseState();
		AppWindow.getInstance().refreshLicenseState();
		if (refresher.getStatus().getFailureCount() > failures) {
			new LicenseRefreshDialog(getControl().getShell(), "Cannot refresh the license").open();
		} else if (new LicenseManager().getAccountLicense().getStatus().isNoSeat()) {
			new NoSeatDialog(getControl().getShell(), "No seat assigned").open();
		}
		showLicence();
		changeListener.run();
	}

	private void showLicence() {
		final AppState licence = AppContext.getAppState();
		// With no licence, only the status title shows. Otherwise the display info is on the first
		// line and the title on the second.
		state.setText(licence.isNone() ? licence.getStatus().getTitle()
				: licence.getDisplayInfoString() + "\n" + licence.getStatus().getTitle());
		details.setText(LicenseDumper.dumpLicenses());
		summaryListener.accept(LicenseNotices.getLicenseSummary());
	}
}
