package app.eldanex.gui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

import t3.utils.HelpLink;
import t3.utils.gui.ActionButton;
import t3.utils.tree.ConnectionTree;

/**
 * The menus of the main window: the menu bar, the context menu of the connection tree and the
 * named popup menus that {@link AppWindow#showMenu(String)} shows.
 */
class MenuContext {

	final AppWindow appWindow;
	ConnectionTree navigator;

	private final Map<String, Menu> namedMenus = new HashMap<>();

	MenuContext(final AppWindow appWindow, final MainView view) {
		this.appWindow = appWindow;
		final Shell shell = appWindow.getShell();
		final Menu bar = new Menu(shell, SWT.BAR);
		shell.setMenuBar(bar);

		final Menu file = cascade(bar, "&File");
		item(file, "&Connect...").addSelectionListener(new ConnectionManagerSelectionListener(view));
		new MenuItem(file, SWT.SEPARATOR);
		item(file, "&Preferences...").addSelectionListener(new PreferencesSelectionListener(view));
		item(file, "&Task Manager").addSelectionListener(new TaskManagerSelectionListener(view));
		new MenuItem(file, SWT.SEPARATOR);
		item(file, "E&xit").addListener(SWT.Selection, e -> appWindow.close());

		final Menu viewMenu = cascade(bar, "&View");
		item(viewMenu, "Connection &Tree").addSelectionListener(new ConnectionTreeSelectionListener(view));
		item(viewMenu, "&Hide/Show Connection Tree").addSelectionListener(new ToggleListener(view));
		item(viewMenu, "&Main View").addSelectionListener(new MainViewListener(view));
		new MenuItem(viewMenu, SWT.SEPARATOR);
		item(viewMenu, "&Customize Toolbar...").addSelectionListener(new CustomizeToolbarSelectionListener(view));

		final Menu window = cascade(bar, "&Window");
		final ActivateShellAction activate = new ActivateShellAction(this);
		activate.setText("Main Window");
		new ActionContributionItem(activate).fill(window, -1);

		final Menu help = cascade(bar, "&Help");
		item(help, "&Help").addSelectionListener(new OpenLinkListener(this, HelpLink.HELP_PAGE));
		final ActionButton update = new ActionButton(help, SWT.PUSH);
		update.setText("Check for &Updates");
		update.addSelectionListener(new ManualUpdateCheckListener(this, update));
		item(help, "&Feedback...").addSelectionListener(new FeedbackSelectionListener(view));

		final Menu shellMenu = new Menu(shell, SWT.POP_UP);
		item(shellMenu, "Open Shell for the Selection").addSelectionListener(new ShellMenuListener(this));
		namedMenus.put("shellMenu", shellMenu);
	}

	/** Gives the connection tree its context menu. */
	void attach(final ConnectionTree navigator) {
		this.navigator = navigator;
		final Menu menu = new Menu(navigator.getTree());
		item(menu, "Open Collection").addSelectionListener(new ShowCollectionListener(this));
		item(menu, "Open Shell").addSelectionListener(new ShellMenuListener(this));
		navigator.getTree().setMenu(menu);
	}

	Menu getMenu(final String name) {
		return namedMenus.get(name);
	}

	private static Menu cascade(final Menu bar, final String text) {
		final MenuItem header = new MenuItem(bar, SWT.CASCADE);
		header.setText(text);
		final Menu menu = new Menu(header);
		header.setMenu(menu);
		return menu;
	}

	private static MenuItem item(final Menu menu, final String text) {
		final MenuItem mi = new MenuItem(menu, SWT.PUSH);
		mi.setText(text);
		return mi;
	}
}
