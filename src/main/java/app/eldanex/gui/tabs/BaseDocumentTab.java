/*
 * Shared base for tabs that show server information, such as statistics or index properties, as a
 * document tree. The constructor builds the layout: a header, then a container with a title label,
 * the tree view and a toolbar; subclasses set the title text afterwards through titleLabel.
 * fillContextMenu offers only refresh and copy entries, each wired to a small listener that calls
 * back into this tab. Every edit, insert, import and export override is empty and every capability
 * check returns false, so these tabs change no data through those hooks.
 */
package app.eldanex.gui.tabs;

import static t3.utils.actions.SupportedFeature.MAIN_MENU_EDIT_COPY_DOCUMENT;
import static t3.utils.actions.SupportedFeature.MAIN_MENU_EDIT_COPY_FIELD;
import static t3.utils.actions.SupportedFeature.MAIN_MENU_EDIT_COPY_PATH;
import static t3.utils.actions.SupportedFeature.MAIN_MENU_EDIT_COPY_VALUE;
import static t3.utils.actions.SupportedFeature.MAIN_MENU_EDIT_COPY_VALUE_AS_TEXT;
import static t3.utils.actions.SupportedFeature.MAIN_MENU_VIEW_REFRESH_VIEW;

import java.util.List;
import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import app.eldanex.gui.AppWindow;
import app.utils.DocResultSet;
import app.utils.AppFeature;
import t3.utils.connman.Connection2;
import app.utils.docsview.DocQuery;
import app.utils.docsview.DocumentTreeView;
import app.utils.docsview.EditContext;
import app.utils.docsview.SelectionInfo;
import app.utils.docsview.ViewStyle;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldType;
import t3.utils.gui.ActionButton;
import t3.utils.actions.AccessibilityUtils;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;
import t3.utils.layout.LayoutUtils;
import t3.utils.views.DocumentsViewTab;

public abstract class BaseDocumentTab extends DocumentsViewTab {

	/**
	 * The database, collection and window are stored before initLayout, because the layout is
	 * built inside this constructor chain, before any subclass constructor body runs. ind goes to
	 * createHeader; IndexPropertiesTab fills it with the index name, and the three-argument
	 * constructor leaves it empty.
	 */
	BaseDocumentTab(Composite par, AppWindow wnd, Connection2 cnx, String db, 
			String coll, Optional ind) {
		super(par, SWT.NONE, wnd.getContext(), cnx, AppFeature.DATABASE_STATISTICS);
		databaseName = db;
		collectionName = coll;
		appWindow = wnd;
		initLayout(ind);
	}
	
	/**
	 * Used by the stats tabs: database, collection and header value all start empty, and those
	 * tabs assign databaseName or collectionName themselves afterwards.
	 */
	protected BaseDocumentTab(Composite par, AppWindow wnd, Connection2 cnx) {
		this(par, wnd, cnx, null, null, Optional.empty());
	}
	
	private void initLayout(Optional ind) {
		this.setLayout(LayoutBuilder.create().margins(0,0,0,8).build());
		createHeader(this, ind);
		LayoutUtils.applyDefaults(this);
		/*
		 * TitleLabel content
		 */
		Composite container = new Composite(this, SWT.NONE);
		container.setLayoutData(GridDataBuilder.create().align(4,4).grab(true,true).build());
		container.setLayout(
			LayoutBuilder
			.create().margins(8,8,5,0).build()
		);
		// Created without text; each subclass constructor sets the title after this base
		// constructor returns.
		titleLabel = new Label(container, SWT.NONE);
		/*
		 * Document View
		 */
		documentView = new DocumentTreeView(container, 
			ViewStyle.DEFAULT, this, viewSettings);
		documentView.setOptions(false, true, true);
		documentView.addTreeListener(treeListener);
		documentView.setLayoutData(GridDataBuilder.create()
			.align(4, 4)
			.span(1, 1)
			.grab(true, true)
			.indent(0, 5)
			.build()
		);
		initTree();
		createToolbar(
			container, true, true, false, true
		);
	}

	@Override
	public void onShow() {
		// Calls super first, then has the window update its actions for this shell, so menu state
		// follows the tab now shown.
		super.onShow();
		appWindow.updateActions(getShell());
	}
	
	/**
	 * Refresh View is always added but is enabled only when the selection can refresh. Field items
	 * follow: four for a single field, one for several fields. Document items are chosen by a
	 * separate if, so a selection can get both a field group and a document group.
	 */
	@Override protected void fillContextMenu(Menu mn, SelectionInfo selection) {
		/*
		 * Refresh View
		 */
		MenuItem mi = new ActionButton(mn, SWT.PUSH);
		mi.setText("Refresh View");
		AccessibilityUtils.register(mi, MAIN_MENU_VIEW_REFRESH_VIEW);
		mi.setImage(blankImage);
		mi.setEnabled(selection.canRefresh());
		mi.addSelectionListener(
			new RefreshViewListener(this));
		//---------------------------------------------
		new MenuItem(mn, SWT.SEPARATOR);
		//---------------------------------------------
		if (selection.isSingleField()) {
			mi = new ActionButton(mn, SWT.PUSH);
			mi.setText("Copy Value As Text");
			AccessibilityUtils.register(mi, MAIN_MENU_EDIT_COPY_VALUE_AS_TEXT);
			mi.setImage(textImage);
			mi.addSelectionListener(
				new CopyValueAsTextListener(this));
			//---------------------------------------------
			mi = new ActionButton(mn, SWT.PUSH);
			mi.setText("Copy Value");
			AccessibilityUtils.register(mi, MAIN_MENU_EDIT_COPY_VALUE);
			mi.setImage(blankImage);
			mi.addSelectionListener(
				new CopyValueListener(this));
			//---------------------------------------------
			mi = new ActionButton(mn, SWT.PUSH);
			mi.setText("Copy Field");
			AccessibilityUtils.register(mi, MAIN_MENU_EDIT_COPY_FIELD);
			mi.setImage(blankImage);
			mi.addSelectionListener(
				new CopyFieldListener(this));
			//---------------------------------------------
			mi = new ActionButton(mn, SWT.PUSH);
			mi.setText("Copy Field Path");
			AccessibilityUtils.register(mi, MAIN_MENU_EDIT_COPY_PATH);
			mi.setImage(blankImage);
			mi.addSelectionListener(
				new CopyFieldPathListener(this));
			//---------------------------------------------
			new ActionButton(mn, SWT.SEPARATOR);
			//---------------------------------------------
		} else if (selection.isMultipleFields()) {
			// Several fields reuse the value-as-text accessibility feature, but the handler copies
			// in FIELD format.
			mi = new ActionButton(mn, SWT.PUSH);
			mi.setText("Copy Selected Items");
			AccessibilityUtils.register(mi, MAIN_MENU_EDIT_COPY_VALUE_AS_TEXT);
			mi.setImage(textImage);
			mi.addSelectionListener(
				new CopySelectedItemsListener(this));
			//---------------------------------------------
			new ActionButton(mn, SWT.SEPARATOR);
		}
		// Not an else of the field branch, so document items are added whatever the field
		// selection is.
		if (selection.isSingleDocument()) {
			mi = new ActionButton(mn, SWT.PUSH);
			mi.setText("Copy Document");
			AccessibilityUtils.register(mi, MAIN_MENU_EDIT_COPY_DOCUMENT);
			mi.setImage(documentImage);
			mi.addSelectionListener(
				new CopyDocumentListener(this));
		} else if (selection.isMultipleDocuments()) {
			mi = new ActionButton(mn, SWT.PUSH);
			mi.setText("Copy Selected Documents");
			AccessibilityUtils.register(mi, MAIN_MENU_EDIT_COPY_DOCUMENT);
			mi.setImage(documentImage);
			mi.addSelectionListener(
				new CopySelectedDocumentsListener(this));
		}
	}
	
	/**
	 * The edit and insert hooks the base view requires are empty, so actions routed here change
	 * nothing.
	 */
	@Override public void setEditable(boolean enabled) {
	}
	@Override public void setInsertable(boolean enabled) {
	}
	@Override
	public void showResults(DocResultSet drs, boolean incremental) {
		// Resets to the default view and an empty tree, then clears the query on both the tab and
		// the result set, so the stats document is shown with no query attached before the
		// superclass displays it.
		applyView(getDefaultView());
		clearTree();
		setQuery((DocQuery)null);
		drs.setQuery((DocQuery)null);
		super.showResults(drs, incremental);
	}
	@Override public void editValue(){
	}
	@Override public void editDocument() {
	}
	@Override public void updateField(DocumentNode n, List path, int index,
	 String key, FieldType type, Object value, EditContext context) {
		// noop
	}
	@Override public void replaceValue(DocumentNode n, String replacement) {
	}
	@Override public void addField() {
		
	}
	@Override public void removeField() {
		// noop
	}
	@Override public void insertDocument() {
	}
	@Override public void removeDocument() {
		// noop
	}
	@Override public void cloneDocument() {
	}
	@Override public void pasteDocuments() {
	}
	@Override public void renameField() {
	}
	@Override public void setValueNull() {
	}
	@Override public void viewDocument() {
	}
	@Override public void importDocuments() {
		// noop
	}
	@Override public void exportDocuments() {
		// noop
	}
	@Override public void removeAllDocuments() {
		// noop
	}
	@Override public void saveChanges() {
	}
	/**
	 * Returning false reports that editing values, editing or renaming fields, and sorting are
	 * unavailable in this tab.
	 */
	@Override public boolean canEditValue(boolean b) {
		return false;
	}
	@Override public boolean canEditField(boolean rename) {
		return false;
	}
	@Override public boolean canSort(boolean isAscending) {
		return false;
	}

	/**
	 * Set by initLayout during construction; subclasses only change its text.
	 */
	protected Label 		titleLabel;

	/**
	 * Owning window; onShow uses it to update the window's actions.
	 */
	protected final AppWindow appWindow;
}
