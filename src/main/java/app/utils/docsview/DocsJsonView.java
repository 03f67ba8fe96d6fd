/*
 * Renders a page of documents as one editable JSON text in an SWT editor, and maps text offsets
 * back to the documents they came from. setDocuments formats each document with the chosen
 * ExportFormat and appends it to a single string. At the same time it records where each document
 * starts (docsByOffset), the span it covers (docRanges) and the text region of each ObjectId
 * field. Selection queries, editing, revealing and the menu and key-binding state all resolve the
 * caret or selection through those maps. The format must be set before setDocuments is called,
 * because rendering reads it.
 */
package app.utils.docsview;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.jface.text.Region;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.pmw.tinylog.Logger;

import t3.eldanex.gui.styles.HighlightStyle;
import app.utils.FormatOption;
import app.utils.FormattedText;
import app.utils.FormatterFactory;
import t3.utils.actions.KeyBindings;
import t3.utils.actions.SupportedFeature;
import t3.utils.actions.UiEvent;
import t3.utils.document.BsonEntry;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldType;
import t3.utils.document.RowSet;
import t3.utils.editor.SyntaxType;
import t3.utils.widgets.editor.EditorWidget;
import t3.utils.export.ExportFormat;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;
import t3.utils.layout.LayoutUtils;

/**
 * text view for the documents
 * 
 */
public class DocsJsonView extends Composite implements ReadOnlyAware {

	/**
	 * Editor that holds the rendered text; every selection and offset lookup reads its viewer.
	 */
	final EditorWidget textView;

	private String text = null;

	private ExportFormat format = ExportFormat.JSON_MONGO_SHELL;

	/**
	 * Start offset of each document's block, mapped to the document; the TreeMap keeps them in
	 * text order, so iteration and firstKey follow the rendered order.
	 */
	protected TreeMap<Integer, BsonEntry> docsByOffset = new TreeMap<Integer, BsonEntry>();

	/**
	 * Start and end offset of each document's block, end exclusive, with any "newly added" marker
	 * line counted in. A document rendered at offset 65 with a 35-character block maps to (65,
	 * 100).
	 */
	protected HashMap<BsonEntry, Point> docRanges = new HashMap<BsonEntry, Point>();

	/**
	 * Reflective handle to StyledText's private caret-positioning method; it is resolved once in
	 * the constructor and used by moveCaret.
	 */
	private Method mouseLocationMethod;

	public static final String PURE_JSON_HINT = String
			.format("The [%s] format shows documents as pure JSON. MongoDB specific types are omitted and values might lose accuracy.",
					ExportFormat.JSON_PURE_MULTILINE.value());

	protected final DocumentActions actions;
	protected FormatterFactory formatter;

	public DocsJsonView(Composite parent, int style, final DocumentActions actions, FormatterFactory formatter) {
		super(parent, style);
		this.actions = actions;
		this.formatter = formatter;
		// use reflection on SWT internals to access the
		// method that adjusts the caret location
		try {
			// The private method is looked up by name and exact parameter types (int, int,
			// boolean). If SWT has no such method, the constructor throws, so the view cannot be
			// built without it.
			mouseLocationMethod = StyledText.class
					.getDeclaredMethod(
							"doMouseLocationChange",
							new Class[] { Integer.TYPE,
									Integer.TYPE,
									Boolean.TYPE });
			mouseLocationMethod.setAccessible(true);
		} catch (NoSuchMethodException ex) {
			throw new RuntimeException("Could not obtain accessor to private "
					+ "SWT method 'StyledText.doMouseLocationChange(int,int,boolean)'. "
					+ "Please update the method doMouseLocationChange() accordingly to reflect the "
					+ "latest changes in SWT.", ex);
		}

		GridLayout layout = LayoutBuilder.create().numColumns(1).equalWidth(false).margins(0, 0)
				.spacing(0, 0).build();
		setLayout(layout);

		// The view passes itself as both the owning view and the SWT parent of the editor.
		textView = new JsonTextArea(this, this, 0, SyntaxType.JAVA_JSON, 1029);
		GridData gd = GridDataBuilder.create().align(4, 4).grab(true, true).build();
		textView.setLayoutData(gd);
		// The text is still null at this point, so this call leaves the editor as it is.
		refreshText();

		// Binds the keyboard shortcuts to the editor's StyledText. Mouse and selection listeners
		// are added after this.
		UiEvent map = buildActionMap(actions);
		KeyBindings.bind(textView.getViewer().getTextWidget(), map);
		textView.getViewer().getTextWidget()
				.addSelectionListener(new SelectAllListener(this, actions));
		textView.getViewer().getTextWidget()
				.addMouseListener(new JsonMouseListener(this, actions));

	}

	@Override
	public boolean isReadOnly() {
		return actions.isReadOnly();
	}

	/**
	 * Re-positions the caret. This method uses reflection to use SWT's
	 * internal capabilities for this operation.
	 * 
	 * @param x
	 *            the x mouse location
	 * @param y
	 *            the y mouse location
	 * @param select
	 *            the selection flag
	 */
	final void moveCaret(int x, int y, boolean select) {
		// A failed reflective call is only logged, so the caret simply stays where it was.
		try {
			mouseLocationMethod.invoke(textView.getViewer().getTextWidget(), x, y,
					select);
		} catch (Exception e) {
			Logger.error(e, "Could not adjust caret based on mouse coordinates.");
		}
	}

	public Menu getContextMenu() {
		return textView.getMenu();
	}

	private void setText(String t) {
		this.text = t;
		refreshText();
	}

	private void refreshText() {

		// Does nothing until both the editor and the cached text exist.
		if (textView != null && text != null) {
			textView.updateText(text);
		}
	}

	public void addFocusListenerToText(FocusListener fl) {
		StyledText jsonTextArea = textView.getViewer().getTextWidget();
		if (jsonTextArea != null && !jsonTextArea.isDisposed()) {
			jsonTextArea.addFocusListener(fl);
		}
	}

	public EditorWidget getTextView() {
		return textView;
	}

	/**
	 * Rebuilds the whole text and both offset maps from the page, then replaces the editor content
	 * only if the text changed. With preserve set, the scroll position is restored afterwards. A
	 * null page leaves everything untouched.
	 */
	public void setDocuments(RowSet documents, boolean preserve) {
		if (documents == null) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		int offset = 0;
		// The maps are cleared before rebuilding, so they only ever describe the current page.
		docsByOffset.clear();
		docRanges.clear();
		final HashMap<Region, DocumentNode> objectIdsByRange = new HashMap<Region, DocumentNode>();

		try {
			for (int i = 0; i < documents.getDocuments().size(); i++) {
				BsonEntry doc = (BsonEntry) documents.getDocuments().get(i);
				String after = "";
				// Newly added documents get a marker comment line before their JSON. The marker
				// belongs to the document's range but not to the formatted text's own offsets.
				if (doc.newlyAdded) {
					after = "// Newly added document\n";
				}
				sb.append(after);

				// Binary blobs are cut off in the output, so the rendered text is not a lossless
				// copy of the document.
				FormattedText nfo = formatter.forFormat(format).format(doc, FormatOption.CUT_OFF_BINARY_BLOBS);
				String d = nfo.text + "\n";
				sb.append(d);
				// The key is the offset where the block starts, which is before the marker line if
				// there is one.
				docsByOffset.put(offset, doc);
				// End = offset + marker length + JSON length + 1 for the newline. For example,
				// with a 24-character marker and 40 characters of JSON, starting at 0, the range
				// is (0, 65).
				docRanges.put(doc,
						new Point(offset, offset + after.length() + d.length()));
				// add offsets for current doc's object ids
				final List<DocumentNode> ids = doc.findFields(FieldType.OBJECT_ID, true);
				for (DocumentNode id : ids) {
					Integer x = (Integer) nfo.startOffsets.get(id);
					Integer y = (Integer) nfo.endOffsets.get(id);
					if (x != null && y != null) {
						Region r = new Region(offset + after.length() + x.intValue(), y.intValue()
								- x.intValue());
						objectIdsByRange.put(r, id);
					}
				}

				// The next document starts right after this one's marker, JSON and newline.
				offset += after.length() + d.length();
			}

		} catch (OutOfMemoryError e) {
			// On running out of memory, the partial text is replaced with a notice and both maps
			// are emptied, so no selection resolves to a document.
			System.gc();
			sb = new StringBuilder("Current page is too large for JSON view.\n\nPlease switch to tree or table view.");
			docsByOffset.clear();
			docRanges.clear();
		}

		// refresh only if data has changed
		final String newText = sb.toString();
		// If the text is identical, the editor is left as it is, so styles and scroll position are
		// kept.
		if (newText.equals(text)) {
			return;
		}

		// Captures the viewer's top index before the text is replaced, so it can be restored when
		// preserve is set.
		int topPixel = textView.getViewer().getTopIndex();

		Set<Integer> oldStyledDocumentLocations = Collections.emptySet();

		// In mongoexport format no styles are removed. Otherwise the set holds the offsets of
		// every document in the map except the first.
		if (format.equals(ExportFormat.JSON_MONGOEXPORT)) {
			// no styling involved
		} else if (!docsByOffset.isEmpty()) {
			Integer oldFirstOffset = docsByOffset.firstKey();
			// offsets of all documents after the first one
			oldStyledDocumentLocations = new HashSet<Integer>(docsByOffset
					.navigableKeySet().tailSet(oldFirstOffset, false));
		}

		// remove styles before setting the text
		textView.removeStyles(oldStyledDocumentLocations);
		// cache latest text
		setText(newText);
		// setText above caches the text and updates the editor through refreshText. This call then
		// sets the editor text with the flag false.
		textView.setText(newText, false);
		textView.removeStyles(oldStyledDocumentLocations);
		// Hands the editor the ObjectId regions computed during rendering, keyed by absolute text
		// region.
		textView.setObjectIdRegions(objectIdsByRange);

		if (preserve) {
			textView.getViewer().setTopIndex(topPixel);
		}
	}

	public void setFormat(ExportFormat formatId) {
		this.format = formatId;
	}

	/**
	 * Returns the first selected document in text order, or null when the selection touches none.
	 */
	public BsonEntry getSelectedDocument() {
		List<BsonEntry> docs = getSelectedDocuments();
		if (docs.isEmpty()) {
			return null;
		} else {
			return docs.get(0);
		}
	}

	/**
	 * Collects every document whose range overlaps the selection, in text order. A document counts
	 * when the selection crosses its start, crosses its end, or begins inside it. For example, a
	 * caret at 70 with no selection lies inside (65, 100), so that document is returned.
	 */
	public List<BsonEntry> getSelectedDocuments() {
		List<BsonEntry> selected = new ArrayList<BsonEntry>();
		Point range = textView.getViewer().getSelectedRange();
		// Turns the viewer's (offset, length) into (start, end) so it can be compared with
		// docRanges.
		Point selection = new Point(range.x, range.x + range.y);
		for (Map.Entry<Integer, BsonEntry> row : docsByOffset.entrySet()) {
			int startOffset = row.getKey();
			Point docRange = docRanges.get(row.getValue());
			int endOffset = docRange.y;
			// check if there is an overlap
			if ((selection.x < startOffset && selection.y > startOffset)
					|| (selection.y > endOffset && selection.x < endOffset)
					|| (selection.x >= startOffset && selection.x < endOffset)) {
				selected.add(row.getValue());
			}
		}
		return selected;
	}

	/**
	 * Returns a new list, so callers may change it without affecting anything kept here.
	 */
	public List<BsonEntry> copySelectedDocuments() {

		List<BsonEntry> newList = new ArrayList<BsonEntry>();
		for (BsonEntry j : getSelectedDocuments()) {
			newList.add(j);
		}

		return newList;

	}

	public List<BsonEntry> emptyDocumentList() {

		return new ArrayList<BsonEntry>();
	}

	public int getSelectedCount() {
		return getSelectedDocuments().size();
	}

	private boolean hasMultipleSelection() {
		return getSelectedCount() > 1;
	}

	/**
	 * Builds a fresh menu state from the current selection. Insert and paste are always on, and
	 * field-level editing is always off in this view. Several selected documents enable only
	 * multi-remove. A single one enables view, edit, copy and remove.
	 */
	MenuState buildMenuState() {

		MenuState menuState = new MenuState(this);
		boolean multiSelect = hasMultipleSelection();
		menuState.setHasDocuments(!docsByOffset.isEmpty());
		menuState.setInsertEnabled(true);
		menuState.setPasteEnabled(true);
		menuState.setFieldEditEnabled(false);
		menuState.setDocumentEditEnabled(false);
		menuState.setFieldSelected(false);

		if (multiSelect) {
			menuState.setMultipleRemoveEnabled(true);
			menuState.setMultipleSelected(true);
		} else if (getSelectedDocument() != null) {
			menuState.setViewEnabled(true);
			menuState.setDocumentEditEnabled(true);
			menuState.setCopyEnabled(true);
			menuState.setRemoveEnabled(true);
		}

		return menuState;
	}

	/**
	 * Maps each supported action to a handler. Each enabledWhen check rebuilds the menu state when
	 * it is asked, so it reflects the selection at that moment rather than at binding time.
	 */
	private UiEvent buildActionMap(DocumentActions actions) {

		UiEvent map = new UiEvent();
		map.on(SupportedFeature.MAIN_MENU_VIEW_ENABLE_TREE_VIEW)
				.execute(actions::showTreeView);
		map.on(SupportedFeature.MAIN_MENU_VIEW_ENABLE_TABLE_VIEW)
				.execute(actions::showTableView);
		map.on(SupportedFeature.MAIN_MENU_VIEW_ENABLE_JSON_VIEW)
				.execute(actions::showJsonView);
		map.on(SupportedFeature.MAIN_MENU_DOCUMENT_EDIT_DOCUMENT)
				.enabledWhen(() -> buildMenuState().canEditDocument() && !hasMultipleSelection()).execute(this::editSelectedText);
		map.on(SupportedFeature.MAIN_MENU_DOCUMENT_VIEW_DOCUMENT)
				.enabledWhen(() -> buildMenuState().canViewDocument() && !hasMultipleSelection()).execute(actions::viewDocument);
		map.on(SupportedFeature.MAIN_MENU_COLLECTION_INSERT_DOCUMENT)
				.enabledWhen(() -> buildMenuState().canInsertDocument()).execute(actions::insertDocument);
		map.on(SupportedFeature.MAIN_MENU_EDIT_COPY_DOCUMENT)
				.enabledWhen(() -> buildMenuState().canCopyDocument() || buildMenuState().canCopyDocuments())
				.execute(actions::copyDocuments);
		map.on(SupportedFeature.MAIN_MENU_COLLECTION_UPDATE_DIALOG)
				.enabledWhen(() -> buildMenuState().canUpdate()).execute(()->actions.openUpdateDialog(false));
		map.on(SupportedFeature.MAIN_MENU_EDIT_PASTE_DOCUMENTS)
				.enabledWhen(() -> buildMenuState().canPasteDocuments()).execute(actions::pasteDocuments);
		map.on(SupportedFeature.MAIN_MENU_COLLECTION_REMOVE_DIALOG)
				.enabledWhen(() -> buildMenuState().canPasteDocuments()).execute(()->actions.openRemoveDialog(false));
		map.on(SupportedFeature.RESULT_VIEWS_FOLLOW_REFERENCE)
				.enabledWhen(() -> buildMenuState().canFollowReference()).execute(actions::followReference);
		map.on(SupportedFeature.MAIN_MENU_DOCUMENT_REMOVE_MULTIPLE_DOCUMENTS)
				.enabledWhen(() -> buildMenuState().canRemoveDocuments() && hasMultipleSelection()).execute(actions::removeDocuments);
		map.on(SupportedFeature.MAIN_MENU_DOCUMENT_REMOVE_DOCUMENT)
				.enabledWhen(() -> buildMenuState().canRemoveDocument() && !hasMultipleSelection()).execute(actions::removeDocument);
		map.on(SupportedFeature.GENERAL_SELECT_ALL).execute(actions::selectAll);

		return map;

	}

	/* ---------------------------------------------------------------------- */
	/* ----------------------------- Callbacks ------------------------------ */
	/* ---------------------------------------------------------------------- */

	/**
	 * Refreshes the UI with the payload passed in <code>page</code>.
	 * 
	 * @param page
	 *            the data to be rendered in the UI
	 * @param doc
	 *            the data model value from which <code>page</code> was loaded
	 */
	void refreshDocuments(RowSet page, BsonEntry doc) {
		// Re-renders the page and keeps the scroll position.
		setDocuments(page, true);
	}

	/* ---------------------------------------------------------------------- */
	/* ------------------------- UI Event Handling -------------------------- */
	/*
	 * ---------------------------------------------------------------------- */

	private void editSelectedText() {
		// find out what document is selected
		BsonEntry doc = getSelectedDocument();
		// Nothing happens when no document is under the selection or it has no recorded range.
		if (doc == null) {
			return;
		}
		Point range = docRanges.get(doc);
		if (range == null) {
			return;
		}
		int doffset = range.x;
		Point selectedRange = textView.getViewer().getSelectedRange();
		// Converts the selection into offsets relative to the document's block start and clamps
		// both at 0. For example, a block at 65 with selection (70, length 5) gives start 5 and
		// end 10. The block start includes any marker line.
		int start = Math.max(selectedRange.x - doffset, 0);
		int end = Math.max((selectedRange.x + selectedRange.y) - doffset, 0);
		// start-end are offsets in the document

		actions.editDocument(start, end);


	}

	/* ---------------------------------------------------------------------- */
	/* -------------------------- Model Dependent --------------------------- */
	/* ---------------------------------------------------------------------- */

	/**
	 * Scrolls to the given document.
	 * 
	 * @param doc
	 *            the document to be revealed
	 */
	public void revealDocument(BsonEntry doc) {
		Point range = docRanges.get(doc);
		if (range == null) {
			return;
		}
		// Reveals the document's whole block; documents not on the current page are ignored.
		textView.getViewer().revealRange(range.x, range.y - range.x);
	}

	/**
	 * The view counts as usable only while neither this composite nor its editor has been
	 * disposed.
	 */
	public boolean isUsable() {
		return !LayoutUtils.isDisposed(this)
				&& !LayoutUtils.isDisposed(textView);
	}

	public ExportFormat getFormat() {
		return format;
	}

	/**
	 * Decorates the text with the supplied style.
	 * 
	 * @param style
	 * @param styleId
	 */
	public void setStyle(HighlightStyle style, String styleId) {
		this.textView.setStyle(style, styleId);
	}

	public void removeStyle(HighlightStyle style) {
		this.textView.removeStyle(style);
	}

}
