/*
 * Shows a query as source code in a language picked from a combo, with a toolbar that copies the
 * code and can optionally open the query in IntelliShell, the aggregation editor or a Collection
 * tab. setTarget stores the query, and regenerateCode reads the combo, asks that language to
 * generate code and switches the editor's highlighting to match. A changed selection is saved to
 * the CodeGeneration property store only when the language can generate; otherwise restoreLanguage
 * puts the stored choice back. The optional toolbar items are enabled only while the shell
 * language is selected, and the aggregation and collection items also need a query of the matching
 * type.
 */
package t3.eldanex.gui.querycode;

import java.util.Iterator;
import java.util.Objects;
import java.util.function.Consumer;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.eldanex.gui.AppWindow;
import t3.utils.analytics.QueryListener;
import t3.utils.codegen.CodeLanguage;
import t3.utils.codegen.LanguageRegistry;
import t3.utils.codegen.csharp.CSharpLanguage;
import t3.utils.codegen.php.PhpLanguage;
import t3.utils.codegen.python.PythonLanguage;
import t3.utils.codegen.ruby.RubyLanguage;
import t3.utils.editor.SyntaxType;
import t3.utils.widgets.editor.EditorWidget;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.props.PropertyStore;
import t3.utils.prefs.PropertyStoreRegistry;
import t3.utils.props.ResultSourceRegistry;
import t3.utils.mapping.query.AbstractQuery;
import t3.utils.mapping.query.AggregateQuery;
import t3.utils.query.model.FindQuery;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;
import t3.utils.layout.LayoutUtils;
import t3.utils.layout.WidgetFactory;
import t3.utils.swt.shell.DocumentFinalizer;
import t3.utils.widgets.tabs.DocumentSink;
import t3.utils.usage.UsageTracker;

/**
 * Query code tab with combo dropdown for the supported languages and editor control
 */
public class QueryCodeWidget extends Composite {
    /**
     * Still null while createLanguageRow runs inside the constructor, which is why writeCode
     * checks it before touching the editor.
     */
    protected EditorWidget codeEditor;
    protected Combo languageCombo;
    /**
     * The query that code is generated from. It is package-visible so the open listeners can test
     * its type, and it is still null when restoreLanguage first runs during construction.
     */
    AbstractQuery queryTarget;
    private ToolBar toolBar;
    private ToolItem aggregationItem;
    private ToolItem collectionItem;
    private ToolItem intelliShellItem;
    /**
     * Holds the combo text recorded by regenerateCode or setSelectedLanguage; onLanguageChanged
     * reads it as the previous language for the usage log.
     */
    private String selectedLanguage;
    private final TabKind tabKind;
    /**
     * Passed along when the query is opened in IntelliShell or in the aggregation editor.
     */
    private final String contextId = "queryCodeWidget";
    /**
     * Holds the last chosen language under the lastSelectedLanguage key. As a field initialiser it
     * is set before the constructor body runs, so restoreLanguage can already read it from
     * createLanguageRow.
     */
    protected PropertyStore propertyStore = PropertyStoreRegistry.getInstance().getStore("CodeGeneration");

    public QueryCodeWidget(Composite parent, int style, TabKind tabKind) {
        super(parent, style);
        // The row is built before codeEditor exists, so the restoreLanguage call inside it only
        // selects and stores a language and writes nothing into the editor.
        createLanguageRow(this);
        LayoutUtils.applyDefaults(this);
        this.tabKind = Objects.requireNonNull(tabKind);
        this.codeEditor = new EditorWidget(this, 0, SyntaxType.JAVA_JSON, 5);
    }

    /**
     * Works like the first constructor, but the editor gets a Refresh View context entry driven by
     * selectionAdapter, and focus in the editor calls onActivated.
     */
    public QueryCodeWidget(Composite parent, int style, SelectionAdapter selectionAdapter, TabKind tabKind) {
        super(parent, style);
        createLanguageRow(this);
        LayoutUtils.applyDefaults(this);
        this.tabKind = Objects.requireNonNull(tabKind);
        this.codeEditor = new RefreshMenuCodeEditor(this, this, 0, SyntaxType.JAVA_JSON, 5, selectionAdapter);
        this.codeEditor.addEditorFocusListener(new CodeEditorFocusListener(this));
    }

    /**
     * Empty hook. Every listener in this package calls it before doing its own work, so an
     * override in a subclass runs whenever any part of the widget is used.
     */
    public void onActivated() {
    }

    public void setTarget(AbstractQuery targetToSet) {
        this.setTargetAndRefresh(targetToSet, false);
    }

    /**
     * When retainScroll is true, the editor's top visible line is kept across the rewrite. The
     * toolbar enabled states are not recomputed here.
     */
    public void setTargetAndRefresh(AbstractQuery targetToSet, boolean retainScroll) {
        this.queryTarget = targetToSet;
        regenerateCode(retainScroll);
    }

    public void setEditorLayoutData(GridData layoutData) {
        this.codeEditor.setLayoutData(layoutData);
    }

    public void setEditorSize(int width, int height) {
        this.codeEditor.setDimensions(width, height);
    }

    public Composite createLanguageRow(Composite parent) {
        Composite row = new Composite(parent, 0);
        // Starts with two columns, one for the label and one for the combo; a third column is
        // added further down for the toolbar.
        row.setLayout(LayoutBuilder.create().numColumns(2).equalWidth(false).margins(5, 0).spacing(0, 5).build());
        row.setLayoutData(
            GridDataBuilder.fillDefaults().align(16384, 16777216).grab(true, false).build());
        Label label = new Label(row, 0);
        label.setText("Language:");
        label.setLayoutData(GridDataBuilder.swtDefaults().align(16384, 16777216).grab(false, false)
            .build());
        languageCombo = (Combo) WidgetFactory.COMBO.create(row);
        Iterator iterator = LanguageRegistry.getLanguages().iterator();

        while (iterator.hasNext()) {
            CodeLanguage language = (CodeLanguage) iterator.next();
            languageCombo.add(language.getName());
        }

        languageCombo.setLayoutData(GridDataBuilder.swtDefaults().align(4, 16777216)
            .build());
        // Runs before the listeners are attached, so restoring the stored choice here cannot
        // trigger them.
        restoreLanguage();
        languageCombo.addSelectionListener(new LanguageSelectionListener(this));
        languageCombo.addFocusListener(new LanguageComboFocusListener(this));
        ((GridLayout) row.getLayout()).numColumns += 1;
        createToolBar(row);
        return row;
    }

    public void createToolBar(Composite parent) {
        toolBar = (ToolBar) WidgetFactory.TOOLBAR.create(parent);
        toolBar.setLayoutData(
            GridDataBuilder.fillDefaults().align(4, 16777216).grab(false, false).build());
        // The copy item is always created; the other items appear only through
        // addIntelliShellItem, addAggregationItem and addCollectionItem.
        ToolItem sqlItem = new ToolItem(toolBar, 8);
        sqlItem.setImage(IconLoader.getImage(IconName.Copy));
        sqlItem.setText("Copy code");
        sqlItem.setToolTipText("Copy code to clipboard");
        sqlItem.addSelectionListener(new CopyCodeListener(this));
    }

    /**
     * Regenerates the code with the new combo choice. On success the choice is persisted and
     * counted as generated code; on failure restoreLanguage puts the stored language back into the
     * combo and rewrites the code with it. Toolbar states are then refreshed for the resulting
     * combo text, and the switch is logged with the tab name.
     */
    final void onLanguageChanged() {
        this.onActivated();

        // Captured before regenerateCode overwrites selectedLanguage.
        String previousLanguage = this.selectedLanguage;
        boolean result = this.regenerateCode(false);
        if (result) {
            saveSelectedLanguage();
            UsageTracker.INSTANCE.markQueryCodeGenerated();
        } else {
            restoreLanguage();
        }

        // These items exist only if their add methods were called, and updateCollectionItem has no
        // null check of its own.
        if (this.aggregationItem != null) {
            updateAggregationItem();
        }

        if (this.collectionItem != null) {
            updateCollectionItem();
        }

        updateIntelliShellItem();
        QueryListener.INSTANCE.logQueryCodeSwitchComboLanguage(this.tabKind.getTabName(), previousLanguage,
            this.selectedLanguage);
    }

    public void setSelectedLanguage(String languageName) {
        this.selectedLanguage = languageName;
    }

    public void addIntelliShellItem() {
        // Enabled only while the shell language is selected; updateIntelliShellItem sets that
        // state straight away.
        intelliShellItem = new ToolItem(toolBar, 8);
        intelliShellItem.setImage(IconLoader.getImage(IconName.IntelliShell));
        intelliShellItem.setText("Open in IntelliShell");
        intelliShellItem.setToolTipText("Open in IntelliShell");
        intelliShellItem.addSelectionListener(new OpenIntelliShellListener(this));
        updateIntelliShellItem();
    }

    public void addAggregationItem() {
        aggregationItem = new ToolItem(toolBar, 8);
        aggregationItem.setImage(IconLoader.getImage(IconName.Aggregation));
        aggregationItem.setText("Open in Aggregation Editor");
        aggregationItem.setToolTipText("Open in Aggregation Editor");
        aggregationItem.addSelectionListener(new OpenAggregationEditorListener(this));
        updateAggregationItem();
    }

    public void addCollectionItem() {
        collectionItem = new ToolItem(toolBar, 8);
        collectionItem.setImage(IconLoader.getImage(IconName.Collection));
        collectionItem.setText("Open in Collection Tab");
        collectionItem.setToolTipText("Open in Collection Tab");
        collectionItem.addSelectionListener(new OpenCollectionListener(this));
        updateCollectionItem();
    }

    public void updateIntelliShellItem() {
        if (intelliShellItem != null && !intelliShellItem.isDisposed()) {
            intelliShellItem.setEnabled(isMongoShell());
        }
    }

    /**
     * Requires addCollectionItem to have run first, because collectionItem is used without a null
     * or disposed check.
     */
    public void updateCollectionItem() {
        collectionItem.setEnabled(
            this.isMongoShell() && this.queryTarget instanceof FindQuery);
    }

    public void updateAggregationItem() {
        if (!LayoutUtils.isNullOrDisposed(aggregationItem)) {
            aggregationItem.setEnabled(
                this.isMongoShell() && this.queryTarget instanceof AggregateQuery);
        }
    }

    /**
     * Asks the main window for a document sink for this shell. Once the sink arrives, the query
     * opens in IntelliShell with that sink and the finalizer; a failure goes to an empty handler,
     * so nothing is shown.
     */
    public void openInIntelliShell() {
        DocumentFinalizer finalizer = DocumentFinalizer.forShell(this.getShell());
        AppWindow.getInstance().requestDocumentSink(finalizer.getSource(),
            (Consumer<DocumentSink>) ((sink) -> AppWindow.getInstance().openInIntelliShell(finalizer, sink,
                this.queryTarget)),
            (Consumer<Exception>) (ex -> {
            }), contextId);
    }

    /**
     * Callers must first confirm that the target is an AggregateQuery, as
     * OpenAggregationEditorListener does, because the cast fails otherwise.
     */
    public void openInAggregationEditor() {
        AppWindow.getInstance().getAggregationEditors().openQuery(
            (AggregateQuery) this.queryTarget, contextId);
    }

    public void openInCollectionTab() {
        AppWindow.getInstance().openInCollectionTab(this.queryTarget);
    }

    /**
     * Requires addIntelliShellItem to have run. Afterwards updateIntelliShellItem skips the item
     * through its disposed check.
     */
    public void disposeIntelliShellItem() {
        this.intelliShellItem.dispose();
    }

    /**
     * Compares the combo's current text exactly with the fixed shell language name; every enabled
     * state for the open actions depends on this result.
     */
    public boolean isMongoShell() {
        return this.languageCombo.getText().equals("MongoDB Shell");
    }

    /**
     * The combo text becomes selectedLanguage even if the language then refuses to generate; the
     * result of selectLanguage is returned unchanged.
     */
    public boolean regenerateCode(boolean retainScroll) {
        String languageSelected = this.languageCombo.getText();
        this.selectedLanguage = languageSelected;
        return selectLanguage(languageSelected, retainScroll);
    }

    private void writeCode(CodeLanguage language, boolean retainScroll) {
        String code = language.generateCode(this.queryTarget);
        if (this.codeEditor != null) {
            // The top index is read before setText replaces the content and is put back only when
            // retainScroll is true. For example, with the 40th line at the top, setText followed
            // by setTopIndex(40) keeps that view.
            int topIndex = this.codeEditor.getViewer().getTextWidget().getTopIndex();
            this.codeEditor.setText(code);
            if (retainScroll) {
                this.codeEditor.setTopIndex(topIndex);
            }
        }

    }

    public boolean selectLanguage(String languageName, boolean retainScroll) {
        CodeLanguage language = LanguageRegistry.findByName(languageName);
        // When the language cannot generate for this shell, nothing is written, and false lets
        // onLanguageChanged roll the combo back.
        if (!language.canGenerate(this.getShell())) {
            return false;
        } else {
            writeCode(language, retainScroll);
            // Picks the highlighting from the language class: C# gives CSHARP, Python gives
            // PYTHON, PHP gives PHP, Ruby gives RUBY, and any other language gives JAVA_JSON.
            if (!(language instanceof CSharpLanguage)) {
                if (language instanceof PythonLanguage) {
                    this.codeEditor.setCodeType(SyntaxType.PYTHON);
                } else if (language instanceof PhpLanguage) {
                    this.codeEditor.setCodeType(SyntaxType.PHP);
                } else if (language instanceof RubyLanguage) {
                    this.codeEditor.setCodeType(SyntaxType.RUBY);
                } else {
                    this.codeEditor.setCodeType(SyntaxType.JAVA_JSON);
                }
            } else {
                this.codeEditor.setCodeType(SyntaxType.CSHARP);
            }

            // Highlighting is refreshed after the syntax type changes, and then the editor is
            // given the result index currently held by ResultSourceRegistry.
            int currentResult = ResultSourceRegistry.getInstance().getCurrentResult();
            codeEditor.refreshHighlighting();
            this.codeEditor.setCurrentResult(currentResult);
            return true;
        }
    }

    private void saveSelectedLanguage() {
        this.storeLanguage(this.languageCombo.getText());
    }

    private void storeLanguage(String language) {
        // Sets the value and saves immediately; does nothing when no store was obtained.
        if (propertyStore != null) {
            this.propertyStore.setValue("lastSelectedLanguage", language);
            this.propertyStore.save();
        }
    }

    public void restoreLanguage() {
        String languageName = this.propertyStore.getValue("lastSelectedLanguage");
        CodeLanguage language = LanguageRegistry.findByName(languageName);
        // Fall back to the first available language when the stored one is missing or unavailable
        if (language == null || !language.isAvailable()) {
            // Registry order decides the fallback: the first language whose isAvailable returns
            // true wins. If none is available, language stays null, and the combo, the store and
            // the editor are left unchanged.
            CodeLanguage nonMongoLang = null;
            Iterator iterator = LanguageRegistry.getLanguages().iterator();

            while (iterator.hasNext()) {
                CodeLanguage lang = (CodeLanguage) iterator.next();
                if (lang.isAvailable()) {
                    nonMongoLang = lang;
                    languageName = nonMongoLang.getName();
                    break;
                }
            }
            language = nonMongoLang;
        }

        if (language != null) {
            // Selects the language by name, stores the name (the fallback's name if one was
            // chosen), rewrites the code with the scroll position kept, and updates the
            // IntelliShell item. selectedLanguage is not changed here.
            this.languageCombo.select(this.languageCombo.indexOf(language.getName()));
            this.storeLanguage(languageName);
            this.writeCode(language, true);
            this.updateIntelliShellItem();
        }

    }
}
