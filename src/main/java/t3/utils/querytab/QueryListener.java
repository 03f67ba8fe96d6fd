package t3.utils.querytab;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.utils.ScriptUtils;
import app.utils.docsview.SelectionInfo;
import t3.utils.actions.KeyBindings;
import t3.utils.actions.UiEvent;
import t3.utils.gui.FocusSource;
import t3.utils.gui.UndoRedoSupport;
import t3.utils.gui.dialogs.ErrorDialogs;
import t3.utils.gui.icons.IconLoader;
import t3.utils.querytab.edit.CopyAction;
import t3.utils.querytab.edit.CopyQueryAction;
import t3.utils.querytab.edit.CutAction;
import t3.utils.querytab.edit.EditAction;
import t3.utils.querytab.edit.PasteAction;
import t3.utils.querytab.edit.PasteQueryAction;
import t3.utils.querytab.edit.RedoAction;
import t3.utils.querytab.edit.SelectAllAction;
import t3.utils.querytab.edit.UndoAction;
import t3.utils.query.QueryModel;
import t3.utils.shortcuts.ShortcutTooltips;

/**
 * The query part of a query tab: a toolbar (run, view document, save query, explain) and the query
 * builder (filter, projection, sort, skip, limit). The filter editor has the edit actions in its
 * context menu and their shortcuts.
 */
public abstract class QueryListener extends Composite {

	/** Where the focus was last taken to; the window's actions act on it. */
	protected FocusSource focusSource;
	protected ToolBar queryToolbar;
	protected Composite queryBuilderPanel;
	protected StyledText queryText;
	protected Text projectionText;
	protected Text sortText;
	protected Text skipText;
	protected Text limitText;
	protected ToolItem viewItem;
	/** The labels of the builder's parts, in the order they were given. */
	protected final List<Label> optionLabels = new ArrayList<>();
	/** The query last saved or loaded; its shell code tells whether the query has changed since. */
	protected QueryDocument query = new QueryDocument();
	/**
	 * The shell code of the query when it was last saved. It is null until markSaved or
	 * markUnsaved runs, and while it is null hasUnsavedQuery is false. markUnsaved sets it to "",
	 * which differs from any non-empty shell code.
	 */
	private String savedText;

	protected QueryListener(Composite parent, int style) {
		super(parent, style);
	}

	public abstract void runQuery();

	public abstract void viewDocument();

	/** What is selected in the results. */
	public abstract SelectionInfo getDocumentSelection();

	/** Finishes what the results were doing (e.g. an open cell editor) while another part is shown. */
	public abstract void hideResults();

	public abstract void updateActions();

	public abstract void explain();

	/** The collection the query runs on. */
	public abstract String getCollectionName();

	/**
	 * The save item's arrow opens the menu of save options. A click on the item itself saves at
	 * once.
	 */
	protected void createQueryToolbar(Composite parent) {
		queryToolbar = new ToolBar(parent, SWT.FLAT | SWT.RIGHT);
		ToolItem run = new ToolItem(queryToolbar, SWT.PUSH);
		run.setText("Run");
		run.setToolTipText("Run the query (Ctrl+Enter)");
		run.addSelectionListener(new RunQueryListener(this));
		viewItem = new ToolItem(queryToolbar, SWT.PUSH);
		viewItem.setText("View Document");
		viewItem.addSelectionListener(new ViewDocumentListener(this));
		ToolItem save = new ToolItem(queryToolbar, SWT.DROP_DOWN);
		save.setText("Save Query");
		Menu saveMenu = new Menu(getShell(), SWT.POP_UP);
		saveMenu.addMenuListener(new SaveQueryMenuListener(this, saveMenu));
		save.addListener(SWT.Selection, e -> {
			// SWT.ARROW in detail means the drop-down arrow was clicked, not the item.
			if (e.detail == SWT.ARROW) {
				Rectangle bounds = save.getBounds();
				// The pop-up menu needs display coordinates. The item's bounds are relative to the
				// toolbar, so its bottom-left corner is converted.
				saveMenu.setLocation(queryToolbar.toDisplay(bounds.x, bounds.y + bounds.height));
				saveMenu.setVisible(true);
			} else {
				saveQuery();
			}
		});
		ToolItem explain = new ToolItem(queryToolbar, SWT.PUSH);
		explain.setText("Explain");
		explain.setToolTipText("Show how the server runs the query");
		explain.addListener(SWT.Selection, e -> explain());
	}

	/**
	 * labels must hold at least five entries, in this order: filter, projection, sort, skip,
	 * limit.
	 */
	protected void createQueryBuilder(Composite parent, String[] labels) {
		queryBuilderPanel = new Composite(parent, SWT.NONE);
		// In four columns, the filter's label and its three-column editor fill the first row. Each
		// later field takes a label and one column, so two fields share a row.
		queryBuilderPanel.setLayout(new GridLayout(4, false));
		label(labels[0]);
		queryText = new StyledText(queryBuilderPanel, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1);
		// Room for three lines of the filter.
		data.heightHint = queryText.getLineHeight() * 3;
		queryText.setLayoutData(data);
		UndoRedoSupport.install(queryText);
		queryText.addFocusListener(new QueryFocusGainedListener(this));
		queryText.addVerifyKeyListener(e -> {
			// Ctrl+Enter (MOD1) runs the query. Setting doit to false keeps the newline out of the
			// filter.
			if ((e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) && (e.stateMask & SWT.MOD1) != 0) {
				e.doit = false;
				// The tab becomes the focus source before the run, so the window's actions act on
				// it.
				focusSource = FocusSource.TOP_LEVEL_TAB;
				runQuery();
			}
		});
		// The actions wrap queryText, so this call must follow the editor's creation.
		installEditActions();
		projectionText = field(labels[1], 1);
		sortText = field(labels[2], 1);
		skipText = field(labels[3], 1);
		limitText = field(labels[4], 1);
	}

	private void label(String text) {
		Label label = new Label(queryBuilderPanel, SWT.NONE);
		label.setText(text + ":");
		optionLabels.add(label);
	}

	/** Selecting a tab of the results (e.g. the explain output) updates the actions. */
	protected void listenToResultTabs(CTabFolder folder) {
		folder.addSelectionListener(new QueryTabSelectListener(this));
	}

	private Text field(String label, int span) {
		label(label);
		Text text = new Text(queryBuilderPanel, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, span, 1));
		// Enter in a field (DefaultSelection) runs the query.
		text.addListener(SWT.DefaultSelection, e -> runQuery());
		return text;
	}

	/** The edit actions of the filter editor, in its context menu and on their shortcuts. */
	private void installEditActions() {
		// The menu follows this order. A null entry becomes a separator and gets no shortcut.
		EditAction[] actions = { new CopyAction(queryText), new CutAction(queryText), new PasteAction(queryText),
				new SelectAllAction(queryText), new UndoAction(queryText), new RedoAction(queryText), null,
				new CopyQueryAction(this::copyQuery), new PasteQueryAction(this::pasteQuery) };
		Menu menu = new Menu(queryText);
		UiEvent keys = new UiEvent();
		for (EditAction action : actions) {
			if (action == null) {
				new MenuItem(menu, SWT.SEPARATOR);
				continue;
			}
			MenuItem item = new MenuItem(menu, SWT.PUSH);
			item.setText(action.getDescription());
			if (action.getIcon() != null) {
				item.setImage(IconLoader.getImage(action.getIcon()));
			}
			t3.utils.actions.AccessibilityUtils.register(item, action.getActionId());
			item.addListener(SWT.Selection, e -> action.run());
			// The shortcut runs the same action as the menu item.
			keys.on(action.getActionId()).execute(action::run);
		}
		queryText.setMenu(menu);
		KeyBindings.bind(queryText, keys);
	}

	/** The query editor becomes the target of the edit actions. */
	public void activateEditor() {
		// setFocus is tried only when the editor lacks focus. If focus can't be taken, the actions
		// aren't updated.
		if (queryText.isFocusControl() || queryText.setFocus()) {
			updateActions();
		}
	}

	/** The query as the builder shows it. */
	public QueryDocument getQuery() {
		// Fills the stored query object and returns that same object, so its name is kept and
		// every caller shares it.
		query.filter = queryText.getText();
		query.projection = projectionText.getText();
		query.sort = sortText.getText();
		query.skip = skipText.getText();
		query.limit = limitText.getText();
		return query;
	}

	public QueryDocument currentQuery() {
		return getQuery();
	}

	/** Shows the query in the builder. */
	protected void setQuery(QueryDocument shown) {
		// The object itself is kept as the query, with its name. Null parts show as empty fields.
		query = shown;
		queryText.setText(StringUtils.defaultString(shown.filter));
		projectionText.setText(StringUtils.defaultString(shown.projection));
		sortText.setText(StringUtils.defaultString(shown.sort));
		skipText.setText(StringUtils.defaultString(shown.skip));
		limitText.setText(StringUtils.defaultString(shown.limit));
	}

	/** Takes the query shown as the saved one. */
	protected void markSaved() {
		savedText = getQuery().toShellCode(getCollectionName());
	}

	/** Takes the query shown as changed since it was saved. */
	protected void markUnsaved() {
		savedText = "";
	}

	public boolean hasUnsavedQuery() {
		// True only after markSaved or markUnsaved, and only when the shown query's shell code
		// differs from the saved one.
		return savedText != null && !savedText.equals(getQuery().toShellCode(getCollectionName()));
	}

	public String getQueryText(QueryModel shown) {
		return ((QueryDocument) shown).toShellCode(getCollectionName());
	}

	/** Saves the query under its name, asking for one if it has none. */
	public void saveQuery() {
		// query.name is read from the same object that getQuery fills.
		if (query.name == null) {
			saveQueryAs();
		} else {
			saveQuery(getQuery(), getQueryText(getQuery()));
		}
	}

	/**
	 * model must be a QueryDocument, or the cast throws.
	 */
	public void saveQuery(QueryModel model, String text) {
		QueryDocument saved = (QueryDocument) model;
		if (saved.name == null) {
			saveQueryAs();
			return;
		}
		try {
			saved.save(saved.name, text);
			// The query is marked saved only after a successful save. A failed save leaves the
			// saved text as it was.
			markSaved();
		} catch (IOException e) {
			ErrorDialogs.showError(getShell(), "Save Query", "Couldn't save the query", e);
		}
	}

	public void saveQueryAs() {
		// The validator rejects blank names and names holding / \ or :. The dialog keeps OK
		// disabled while the validator returns a message.
		InputDialog dialog = new InputDialog(getShell(), "Save Query As", "Name of the query:", query.name, name -> name.isBlank()
				|| name.matches(".*[/\\\\:].*") ? "Please enter a name without / \\ or :" : null);
		if (dialog.open() == Window.OK) {
			QueryDocument saved = getQuery();
			try {
				// The name is saved trimmed, so " a " is saved as "a".
				saved.save(dialog.getValue().trim(), getQueryText(saved));
				markSaved();
			} catch (IOException e) {
				ErrorDialogs.showError(getShell(), "Save Query", "Couldn't save the query", e);
			}
		}
	}

	private void copyQuery() {
		// A clipboard holds system resources, so it is made and disposed on each use.
		Clipboard clipboard = new Clipboard(getDisplay());
		clipboard.setContents(new Object[] { getQueryText(getQuery()) }, new Transfer[] { TextTransfer.getInstance() });
		clipboard.dispose();
	}

	/** Puts the parts of a query copied as shell code (see copyQuery) into the builder. */
	private void pasteQuery() {
		Clipboard clipboard = new Clipboard(getDisplay());
		String code = (String) clipboard.getContents(TextTransfer.getInstance());
		clipboard.dispose();
		// Only text containing ".find(" is taken.
		if (code == null || !code.contains(".find(")) {
			ErrorDialogs.show(getShell(), "Paste Query", "The clipboard holds no find query.");
			return;
		}
		QueryDocument pasted = new QueryDocument();
		// Keeps the current name, so saving the pasted query uses the same name.
		pasted.name = query.name;
		String find = arguments(code, ".find(");
		// For "db.c.find({a: 1}, {b: 1})", find is "{a: 1}, {b: 1}" and the bracket at 0 closes at
		// 5. So the filter is "{a: 1}" and the projection is "{b: 1}". A find argument not
		// starting with "{" becomes the filter as a whole, with no projection.
		int filterEnd = find.startsWith("{") ? ScriptUtils.findMatchingBracket(0, find) : -1;
		pasted.filter = filterEnd < 0 ? find : find.substring(0, filterEnd + 1);
		String rest = filterEnd < 0 ? "" : find.substring(filterEnd + 1).trim();
		pasted.projection = rest.startsWith(",") ? rest.substring(1).trim() : "";
		// A call missing from the code gives "".
		pasted.sort = arguments(code, ".sort(");
		pasted.skip = arguments(code, ".skip(");
		pasted.limit = arguments(code, ".limit(");
		setQuery(pasted);
	}

	/** The text between the brackets of the call, or "" when the code has none. */
	private static String arguments(String code, String call) {
		int start = code.indexOf(call);
		if (start < 0) {
			return "";
		}
		// call ends with "(", so open points at that bracket. For "x.limit(5)" and ".limit(",
		// start is 1, open is 7, close is 9, and the result is "5". Only the first occurrence of
		// the call is read.
		int open = start + call.length() - 1;
		int close = ScriptUtils.findMatchingBracket(open, code);
		// A bracket that is never closed gives "".
		return close < 0 ? "" : code.substring(open + 1, close).trim();
	}

	/**
	 * The control's layout data must be GridData. With exclude set, the grid leaves no room for a
	 * hidden control; this takes effect when the parent is laid out again.
	 */
	protected static void setVisible(Control control, boolean visible) {
		control.setVisible(visible);
		((GridData) control.getLayoutData()).exclude = !visible;
	}
}
