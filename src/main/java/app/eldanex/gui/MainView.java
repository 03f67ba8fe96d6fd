package app.eldanex.gui;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.utils.ToolbarFeature;
import t3.utils.HelpLink;
import t3.utils.props.ResultSourceRegistry;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;
import t3.utils.tree.ConnectionTree;

/**
 * The content of the main window: the toolbar, the connection tree (navigator) beside the tab
 * area, a warning bar and the status line. With no tab open, the tab area shows a start page.
 */
class MainView extends Composite {

	/** The toolbar entries hidden by the user, saved in the preferences as their ids. */
	static final String HIDDEN_ENTRIES_KEY = "toolbar.hidden";

	/** The entries that need a selected tree node. */
	private static final Set<ToolbarFeature> NEED_SELECTION = EnumSet.of(ToolbarFeature.COLLECTION, ToolbarFeature.INTELLISHELL);

	/** The entries the licence state shows (see AppWindow.offersLicenceEntry); they are not offered here. */
	private static final Set<ToolbarFeature> LICENCE_ENTRIES = EnumSet.of(ToolbarFeature.RESUME_TRIAL, ToolbarFeature.WANT_MORE);

	final AppWindow appWindow;
	final ToolBar toolBar;
	final Label helpLabel;
	final SashForm sash;
	final Composite navigatorArea;
	final CTabFolder tabFolder;
	final ActionPanel noticeBar;
	final Label statusLine;

	private final Composite tabArea;
	private final Composite startPage;
	/**
	 * Hidden by default; a saved choice replaces these.
	 */
	private final Set<ToolbarFeature> hiddenEntries = EnumSet.of(ToolbarFeature.SQLTOMONGO, ToolbarFeature.MONGOTOSQL);
	private final Map<ToolbarFeature, ToolItem> toolItems = new EnumMap<>(ToolbarFeature.class);
	private final Menu overflowMenu;
	private MenuContext menuContext;
	private HelpDialog helpDialog;
	/**
	 * Kept so a rebuilt toolbar gets the same enabled state.
	 */
	private boolean selectionPresent;

	MainView(final Composite parent, final AppWindow appWindow) {
		super(parent, SWT.NONE);
		this.appWindow = appWindow;
		setLayout(LayoutBuilder.create().margins(0, 0).spacing(0, 0).build());

		final Composite toolRow = new Composite(this, SWT.NONE);
		// Three columns: the toolbar, the overflow button and the help label.
		toolRow.setLayout(LayoutBuilder.create().numColumns(3).margins(4, 2).build());
		toolRow.setLayoutData(GridDataBuilder.create().grab(true, false).build());
		toolBar = new ToolBar(toolRow, SWT.FLAT | SWT.RIGHT);
		// A small width hint makes the toolbar take the row's width; entries past it go to the overflow menu.
		toolBar.setLayoutData(GridDataBuilder.create().grab(true, false).hint(1, SWT.DEFAULT).build());
		// The overflow button has a toolbar of its own, so it stays in view when the entries do not fit.
		final ToolBar overflowBar = new ToolBar(toolRow, SWT.FLAT | SWT.RIGHT);
		final ToolItem overflow = new ToolItem(overflowBar, SWT.PUSH);
		overflow.setText("»");
		overflow.setToolTipText("More");
		overflow.addSelectionListener(new OverflowMenuSelectionListener(this));
		helpLabel = new Label(toolRow, SWT.NONE);
		helpLabel.setText(" ? ");
		helpLabel.setToolTipText("Help");
		// The help popup opens on hover, not on click.
		helpLabel.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(final MouseEvent e) {
				showHelp();
			}
		});
		// Made once and refilled each time it is shown.
		overflowMenu = new Menu(getShell(), SWT.POP_UP);

		noticeBar = new ActionPanel(this, "Close", this::hideNotice);
		noticeBar.setLayoutData(GridDataBuilder.create().grab(true, false).build());
		// The layout data must be set first: hideNotice casts it to GridData and excludes the bar
		// so it takes no room.
		hideNotice();

		sash = new SashForm(this, SWT.HORIZONTAL | SWT.SMOOTH);
		sash.setLayoutData(GridDataBuilder.create().grab(true, true).build());
		navigatorArea = new Composite(sash, SWT.NONE);
		navigatorArea.setLayout(new FillLayout());
		tabArea = new Composite(sash, SWT.NONE);
		// Only the top control of the stack is shown.
		tabArea.setLayout(new StackLayout());
		tabFolder = new CTabFolder(tabArea, SWT.BORDER | SWT.CLOSE);
		tabFolder.addCTabFolder2Listener(new CTabFolder2Adapter() {
			@Override
			public void close(final CTabFolderEvent event) {
				// The start page comes back once the last tab is gone (its item is disposed only after the unsaved-changes question).
				event.item.addListener(SWT.Dispose, e -> getDisplay().asyncExec(() -> {
					// The view may be gone by the time the async call runs.
					if (!isDisposed()) {
						updateTabArea();
					}
				}));
			}
		});
		// On the same stack as the tab folder, so updateTabArea can switch between them.
		startPage = createStartPage(tabArea);
		sash.setWeights(25, 75);
		updateTabArea();

		statusLine = new Label(this, SWT.NONE);
		statusLine.setLayoutData(GridDataBuilder.create().grab(true, false).indent(4, 0).build());

		// Read before the first build, so saved choices show from the start.
		readHiddenEntries();
		buildToolbar();
	}

	private Composite createStartPage(final Composite parent) {
		final Composite page = new Composite(parent, SWT.NONE);
		page.setLayout(LayoutBuilder.create().numColumns(3).margins(24, 24).build());
		final Label text = new Label(page, SWT.WRAP);
		text.setText("Connect to a MongoDB server to browse its databases and collections in the connection tree.");
		text.setLayoutData(GridDataBuilder.create().span(3, 1).grab(true, false).build());
		final Button connect = new Button(page, SWT.PUSH);
		connect.setText("Connect...");
		connect.addSelectionListener(new PrimaryActionListener(this));
		final Button preferences = new Button(page, SWT.PUSH);
		preferences.setText("Preferences...");
		preferences.addSelectionListener(new SecondaryActionListener(this));
		final Button help = new Button(page, SWT.PUSH);
		help.setText("Help");
		help.addSelectionListener(new ExtraActionListener(this));
		return page;
	}

	/** Shows the tab folder, or the start page when no tab is open. */
	void updateTabArea() {
		((StackLayout) tabArea.getLayout()).topControl = tabFolder.getItemCount() > 0 ? tabFolder : startPage;
		// layout(true) drops cached sizes so the new top control fills the area.
		tabArea.layout(true);
	}

	void setMenuContext(final MenuContext menuContext) {
		this.menuContext = menuContext;
		// The IntelliShell entry's listener depends on the context, so the toolbar is rebuilt.
		buildToolbar();
	}

	/**
	 * Puts the visible toolbar entries on the toolbar again.
	 */
	void buildToolbar() {
		for (final ToolItem item : toolBar.getItems()) {
			item.dispose();
		}
		toolItems.clear();
		for (final ToolbarFeature feature : ToolbarFeature.values()) {
			// && binds tighter than ||: a licence entry is skipped unless it is offered, and any
			// hidden entry is skipped.
			if (LICENCE_ENTRIES.contains(feature) && !appWindow.offersLicenceEntry(feature) || hiddenEntries.contains(feature)) {
				continue;
			}
			final ToolItem item = new ToolItem(toolBar, feature == ToolbarFeature.CONNECT ? SWT.DROP_DOWN : SWT.PUSH);
			item.setText(feature.getName());
			item.setToolTipText(feature.getToolTipText());
			item.setData(feature);
			if (feature == ToolbarFeature.CONNECT) {
				final ToolbarMenu recent = new ToolbarMenu(item);
				item.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
					// The arrow part shows the recent connections; the button part opens the
					// entry.
					if (e.detail == SWT.ARROW) {
						recent.show();
					} else {
						appWindow.openItem(feature);
					}
				}));
			} else if (feature == ToolbarFeature.INTELLISHELL && menuContext != null) {
				item.addSelectionListener(new ShellMenuSelectionListener(menuContext));
			} else {
				// Also used for IntelliShell while no menu context is set.
				final OptionFlags flags = new OptionFlags();
				flags.item = feature;
				item.addSelectionListener(new OpenItemSelectionListener(this, flags));
			}
			toolItems.put(feature, item);
		}
		// New items start enabled, so the last selection state is applied again.
		updateSelectionState(selectionPresent);
		// The row and the view are laid out again, since the items change the toolbar's size.
		toolBar.getParent().layout(true);
		layout(true);
	}

	ToolItem getToolItem(final ToolbarFeature feature) {
		return toolItems.get(feature);
	}

	/** The connection tree goes into the navigator area, replacing the former one. */
	void setNavigator(final ConnectionTree navigator) {
		navigator.getTree().addSelectionListener(new SelectionEnabledListener(this, navigator::getSelectedNode));
		navigatorArea.layout(true);
		// A new tree starts with nothing selected, so the selection entries are disabled.
		updateSelectionState(false);
	}

	/** Shows the named view: "connectionTree" shows the navigator and gives it the focus. */
	void showView(final String name) {
		// Any other name does nothing.
		if ("connectionTree".equals(name)) {
			sash.setMaximizedControl(null);
			if (appWindow.getNavigator() != null) {
				appWindow.getNavigator().getTree().setFocus();
			}
		}
	}

	/** Shows the navigator and the tab area side by side again. */
	void showMainView() {
		sash.setMaximizedControl(null);
		updateTabArea();
	}

	/** Hides the navigator, or shows it again. */
	void toggle() {
		// Maximizing the tab area hides the navigator; null shows both.
		sash.setMaximizedControl(sash.getMaximizedControl() == null ? tabArea : null);
	}

	/** Lets the user choose the toolbar entries: a menu of check items, one per entry. */
	void customizeToolbar() {
		final Menu menu = new Menu(getShell(), SWT.POP_UP);
		for (final ToolbarFeature feature : ToolbarFeature.values()) {
			// Licence entries are never offered for choice.
			if (LICENCE_ENTRIES.contains(feature)) {
				continue;
			}
			final MenuItem mi = new MenuItem(menu, SWT.CHECK);
			mi.setText(feature.getName());
			mi.setSelection(!hiddenEntries.contains(feature));
			mi.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> setEntryShown(feature, mi.getSelection())));
		}
		showMenuUnder(menu, toolBar);
	}

	void setEntryShown(final ToolbarFeature feature, final boolean shown) {
		if (shown) {
			hiddenEntries.remove(feature);
		} else {
			hiddenEntries.add(feature);
		}
		// "none" keeps an empty choice apart from no saved choice (an empty value).
		ResultSourceRegistry.getInstance().getPreferences().putRaw(HIDDEN_ENTRIES_KEY, hiddenEntries.isEmpty() ? "none"
				: hiddenEntries.stream().map(ToolbarFeature::getId).collect(Collectors.joining(",")));
		// Saved on each change; the ids join with commas in enum order.
		ResultSourceRegistry.getInstance().getPreferences().save();
		buildToolbar();
	}

	private void readHiddenEntries() {
		final String saved = ResultSourceRegistry.getInstance().getPreferences().getRaw(HIDDEN_ENTRIES_KEY);
		// Nothing saved keeps the default hidden entries.
		if (saved == null || saved.isEmpty()) {
			return;
		}
		// Ids that no feature has are ignored below; this is how "none" leaves every entry shown.
		final Set<String> ids = Arrays.stream(saved.split(",")).collect(Collectors.toSet());
		hiddenEntries.clear();
		for (final ToolbarFeature feature : ToolbarFeature.values()) {
			if (ids.contains(feature.getId())) {
				hiddenEntries.add(feature);
			}
		}
	}

	/**
	 * The menu of the entries that are not on the toolbar or do not fit on it, and "Customize
	 * Toolbar...".
	 */
	void showOverflowMenu() {
		for (final MenuItem old : overflowMenu.getItems()) {
			old.dispose();
		}
		// An EnumSet lists the menu entries in enum order, whatever order they were added in.
		final Set<ToolbarFeature> offered = EnumSet.noneOf(ToolbarFeature.class);
		offered.addAll(hiddenEntries);
		final int width = toolBar.getClientArea().width;
		toolItems.forEach((feature, item) -> {
			final Rectangle bounds = item.getBounds();
			// Cut off when the right edge passes the visible width, e.g. x 480 plus width 60 past
			// a width of 500.
			if (bounds.x + bounds.width > width) {
				offered.add(feature);
			}
		});
		for (final ToolbarFeature feature : offered) {
			final MenuItem mi = new MenuItem(overflowMenu, SWT.PUSH);
			mi.setText(feature.getName());
			final OptionFlags flags = new OptionFlags();
			flags.item = feature;
			mi.addSelectionListener(new OpenItemSelectionListener(this, flags));
		}
		// The separator is added only when entries come before it.
		if (!offered.isEmpty()) {
			new MenuItem(overflowMenu, SWT.SEPARATOR);
		}
		final MenuItem customize = new MenuItem(overflowMenu, SWT.PUSH);
		customize.setText("Customize Toolbar...");
		customize.addSelectionListener(new CustomizeToolbarSelectionListener(this));
		showMenuUnder(overflowMenu, toolBar);
	}

	Menu getOverflowMenu() {
		return overflowMenu;
	}

	private void showMenuUnder(final Menu menu, final ToolBar bar) {
		final Rectangle bounds = bar.getBounds();
		// Bounds are relative to the bar's parent, so that parent converts them; the menu opens at
		// the bar's bottom-right corner.
		final Point location = bar.getParent().toDisplay(bounds.x + bounds.width - 1, bounds.y + bounds.height);
		menu.setLocation(location);
		menu.setVisible(true);
	}

	/** The start page's "Connect..." button. */
	void onPrimaryAction() {
		appWindow.openConnectionManager();
	}

	/** The start page's "Preferences..." button. */
	void onSecondaryAction() {
		appWindow.openPreferences();
	}

	/** The start page's "Help" button. */
	void onExtraAction() {
		// Program.launch opens the link with the system's default handler.
		Program.launch(HelpLink.HELP_PAGE.getUrl());
	}

	/** Enables the entries that need a selected tree node only while one is selected. */
	void updateSelectionState(final boolean selected) {
		selectionPresent = selected;
		for (final ToolbarFeature feature : NEED_SELECTION) {
			final ToolItem item = toolItems.get(feature);
			// Hidden entries have no item.
			if (item != null) {
				item.setEnabled(selected);
			}
		}
	}

	private void showHelp() {
		// Only one popup at a time; a disposed one is replaced on the next hover.
		if (helpDialog == null || helpDialog.isDisposed()) {
			helpDialog = new HelpDialog(helpLabel,
					"Open a connection with Connect, then choose a database or collection\nin the connection tree and a tool on the toolbar.");
		}
	}

	void showNotice(final String message) {
		noticeBar.setMessage(message);
		noticeBar.setVisible(true);
		((org.eclipse.swt.layout.GridData) noticeBar.getLayoutData()).exclude = false;
		// Laid out with all descendants, so the rows below move with the bar.
		layout(true, true);
	}

	void hideNotice() {
		noticeBar.setVisible(false);
		((org.eclipse.swt.layout.GridData) noticeBar.getLayoutData()).exclude = true;
		layout(true, true);
	}

	void setStatus(final String text) {
		// Null shows as an empty line.
		statusLine.setText(text == null ? "" : text);
	}
}
