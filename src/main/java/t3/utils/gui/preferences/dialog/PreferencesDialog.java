package t3.utils.gui.preferences.dialog;

import com.google.common.base.Strings;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.jetbrains.annotations.NotNull;
import org.pmw.tinylog.Logger;

import t3.a.actions.CaptureRules;
import t3.common.license.AppState;
import app.eldanex.gui.AppWindow;
import t3.eldanex.mongodb.app.ClientApp;
import t3.utils.AppContext;
import app.utils.FeatureFlags;
import app.utils.OperatingSystem;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;
import t3.utils.layout.LayoutUtils;
import t3.utils.layout.WidgetFactory;
import t3.utils.analytics.EventDispatcher;
import t3.utils.gui.ColorFactory;
import t3.utils.gui.SearchField;
import t3.utils.gui.SearchListener;
import t3.utils.gui.dialogs.ErrorDialogs;
import t3.utils.gui.dialogs.notifications.Notification;
import t3.utils.gui.dialogs.notifications.NotificationType;
import t3.utils.gui.dialogs.notifications.Notifications;
import t3.utils.gui.preferences.dialog.panels.AiHelperPanel;
import t3.utils.gui.preferences.dialog.panels.AppearancePanel;
import t3.utils.gui.preferences.dialog.panels.BehaviorPanel;
import t3.utils.gui.preferences.dialog.panels.CollectionHistoryPanel;
import t3.utils.gui.preferences.dialog.LicensePage;
import t3.utils.gui.license.panel.LicenseNotices;
import t3.utils.gui.preferences.categories.CategoryIndex;
import t3.utils.gui.preferences.categories.CategoryNode;
import t3.utils.gui.preferences.categories.PanelComposite;
import t3.utils.gui.preferences.categories.PreferencesBuilder;
import t3.utils.gui.preferences.categories.SettingsCategory;
import t3.utils.gui.preferences.categories.UserProfileCard;
import t3.utils.gui.theming.Theme;
import t3.utils.gui.theming.ThemeManager;
import t3.utils.props.ResultSourceRegistry;

/**
 * Dialog for application preferences organized as a hierarchical tree.
 * <p>
 * The dialog is structured into two main areas:
 * <ul>
 *   <li><b>Left panel:</b> search field and tree view for navigating categories/settings</li>
 *   <li><b>Right panel:</b> detail editor showing the selected category's content</li>
 * </ul>
 * <p>
 * The dialog supports:
 * <ul>
 *   <li>Hierarchical navigation of settings categories</li>
 *   <li>Real-time search/filtering of categories and settings</li>
 *   <li>Restart-required change detection and notification</li>
 *   <li>Validation of all settings before saving</li>
 *   <li>Application License Summary</li>
 * </ul>
 * <p>
 * <b>Window Properties:</b>
 * <ul>
 *   <li>Size: 900x700 (970x700 on Linux, scaled), minimum size equals initial size</li>
 *   <li>Resizable: yes</li>
 * </ul>
 * <p>
 * <b>Search Behavior:</b>
 * <ul>
 *   <li>Expects input length at least 3 characters. In the other case, clear search state.</li>
 *   <li>Matches against category names (lowercased) and content labels</li>
 *   <li>Automatically expands tree nodes containing matches</li>
 * </ul>
 */
public class PreferencesDialog extends TrayDialog implements PreferenceSection {

    /**
     * Default tree expansion level for auto-expand behavior.
     */
    private static final int DEFAULT_EXPAND_LEVEL = 2;

    /**
     * Category to select when the dialog opens; may be null. With ROBO enabled it is ignored and
     * APPEARANCE_AND_BEHAVIOR is selected instead.
     */
    private SettingsCategory initialSelection;

    // Left Panel - Main Container
    /**
     * Main content area containing search bar and tree.
     */
    private Composite contentArea;

    /**
     * Stack layout switching between tree and empty states.
     */
    private StackLayout contentStack;

    /**
     * Tree viewer panel container.
     */
    private Composite treePanel;

    /**
     * Empty state panel shown when no search results found.
     */
    private Composite emptyPanel;

    /**
     * Profile and license category element.
     */
    CategoryNode profileAndLicenseElement;

    /**
     * Separator label below the profile card.
     */
    private Label footerLabel;

    // Left Panel - Tree
    /**
     * Tree holder panel.
     */
    private Composite treeHolder;

    /**
     * Tree viewer.
     */
    TreeViewer treeViewer;

    /**
     * Tree with all categories and elements.
     */
    CategoryIndex elementTree;

    /**
     * Tree nodes that matches the search input.
     * Empty when search is blank or shorter than the minimum length.
     */
    Set matchedElements = new HashSet();

    /**
     * Settings content elements that contains the search input.
     * Empty when search is blank or shorter than the minimum length.
     */
    Set matchedModels = new HashSet();

    // UI Components - Right Panel (Detail)

    /**
     * Composite area for details viewing/editing settings.
     */
    private Composite detailStack;

    /**
     * Stack layout switching between hint and editor panels.
     */
    private StackLayout detailStackLayout;

    /**
     * Hint panel shown when nothing matches the search.
     */
    private Composite hintPanel;

    /**
     * Editor panel for selected element settings.
     */
    private Composite editorPanel;

    /**
     * Header showing selected element name and actions.
     */
    ElementHeader editorHeader;

    /**
     * Composite area for details editing.
     */
    Composite editorArea;

    /**
     * Stack layout for switching between elements panels.
     */
    StackLayout editorStack;

    UserProfileCard themePreview;
    /**
     * Themed color looked up by key, with the RGB given here as the fallback; shared by every
     * left-panel composite so they blend together.
     */
    private final Color alternateBackground = Theme.getColor("alternate-background", new RGB(227, 227, 227));
    private CategoryNode collectionHistoryElement;
    private CategoryNode jdbcDriversElement;

    /**
     * Snapshot of the app state when the dialog opened. onSettingsChanged compares it to the
     * current state to detect a FREE/paid switch and replaces it only when a switch happens.
     */
    private AppState lastAppSettings = AppContext.getAppState();
    /**
     * Runnables registered through PreferencesBuilder; they are run only after a FREE/paid switch.
     */
    private List pendingRefreshTasks = new ArrayList();
    /**
     * Last text the search listener acted on; null makes the next event run even if the text is
     * the same.
     */
    private String lastSearchText = null;
    private SearchField searchBox;

    PreferencesDialog(Shell parentShell, SettingsCategory initialSelection) {
        super(parentShell);
        this.initialSelection = initialSelection;
    }

    /**
     * Opens the preferences over the shell with the category selected (null: the profile and
     * license page); returns the button that closed them (OK or CANCEL).
     */
    public static int show(Shell parentShell, SettingsCategory initialSelection) {
        return new PreferencesDialog(parentShell, initialSelection).open();
    }

    @Override
    protected Control createDialogArea(Composite area) {
        Composite top = (Composite) super.createDialogArea(area);

        top.setLayout(
                LayoutBuilder.create()
                        .columns(3)
                        .equalWidth(false)
                        .margins(0, 0)
                        .spacing(0, 0)
                        .build()
        );
        top.setLayoutData(
                GridDataBuilder.create()
                        .grab(true, true)
                        .align(SWT.FILL, SWT.FILL)
                        .build()
        );

        // Order matters: createLeftPane builds treeHolder, createDetailPanels builds editorHeader
        // and editorArea, and createTree needs all three, so it must come after both.
        createLeftPane(top);
        LayoutUtils.applyDefaultLayout(top);

        createDetailPanels(top);

        LayoutUtils.applyGridSpan(top, new Point(3, 1));

        createTree();
        // The shell already has its size from configureShell at this point, so the centering math
        // uses the final dialog bounds.
        centerOnParent();

        return top;
    }

    // --------------------------------------------------------------------------------
    // Left Panel - Tree and Search
    // --------------------------------------------------------------------------------

    /**
     * Creates the left panel containing search bar and category tree.
     * <p>
     * Layout structure:
     * <ul>
     *   <li>Search bar panel</li>
     *   <li>Content stack (grab vertical):
     *     <ul>
     *       <li>Tree panel: tree holder + footer label</li>
     *       <li>Empty panel: "Nothing to show" message</li>
     *     </ul>
     *   </li>
     * </ul>
     * <p>
     * The profile card and the footer label (created when {@link FeatureFlags#ROBO} is disabled)
     * can be hidden during search filtering.
     *
     * @param parent parent composite for the left panel
     */
    private void createLeftPane(Composite parent) {
        Composite leftPane = new Composite(parent, SWT.NONE);
        leftPane.setLayout(
                LayoutBuilder.create()
                        .margins(0, 0)
                        .spacing(0, 0)
                        .build()
        );
        // Fixed width hint with no horizontal grab, so resizing gives all extra width to the
        // detail area.
        leftPane.setLayoutData(
                GridDataBuilder.create()
                        .grab(false, true)
                        .align(SWT.FILL, SWT.FILL)
                        .hint(238, SWT.DEFAULT)
                        .build()
        );

        Composite searchBar = new PanelComposite(leftPane, SWT.NONE);
        searchBar.setLayout(
                LayoutBuilder.create()
                        .margins(0, 0)
                        .spacing(15, 15)
                        .build()
        );
        searchBar.setLayoutData(
                GridDataBuilder.create()
                        .grab(true, false)
                        .align(SWT.FILL, SWT.FILL)
                        .build()
        );
        searchBar.setBackground(alternateBackground);
        // search bar
        createSearchBox(searchBar);

        contentArea = new Composite(leftPane, SWT.NONE);
        contentStack = new StackLayout();
        contentArea.setLayout(contentStack);
        contentArea.setLayoutData(GridDataBuilder.create().grab(true, true).build());

        // Tree panel
        treePanel = new PanelComposite(contentArea, SWT.NONE);
        treePanel.setLayout(
                LayoutBuilder.create()
                        .margins(0, 15)
                        .build()
        );
        treePanel.setLayoutData(
                GridDataBuilder.create()
                        .grab(true, true)
                        .align(SWT.FILL, SWT.FILL)
                        .build()
        );
        treePanel.setBackground(alternateBackground);

        // Called before treeHolder is created, so the profile card and footer label sit above the
        // tree in treePanel.
        createFooterIfEnabled();

        treeHolder = new PanelComposite(treePanel, SWT.NONE);
        treeHolder.setLayout(
                LayoutBuilder.create()
                        .spacing(15, 0)
                        .build()
        );
        treeHolder.setLayoutData(
                GridDataBuilder.create()
                        .grab(true, true)
                        .align(SWT.FILL, SWT.FILL)
                        .build()
        );
        treeHolder.setBackground(alternateBackground);
        // Empty panel
        emptyPanel = new PanelComposite(contentArea, SWT.NONE);
        emptyPanel.setLayout(
                LayoutBuilder.create()
                        .spacing(15, 200)
                        .build()
        );
        emptyPanel.setLayoutData(
                GridDataBuilder.create()
                        .grab(true, true)
                        .align(SWT.FILL, SWT.FILL)
                        .build()
        );
        emptyPanel.setBackground(alternateBackground);

        Label linkLabel = new Label(emptyPanel, SWT.NONE);
        linkLabel.setText("Nothing to show");
        linkLabel.setLayoutData(
                GridDataBuilder.create()
                        .align(SWT.CENTER, SWT.BEGINNING)
                        .grab(true, true)
                        .build()
        );
        linkLabel.setBackground(alternateBackground);

        // Initially show tree
        contentStack.topControl = treePanel;
        leftPane.layout();
    }

    private void createFooterIfEnabled() {
        // With ROBO enabled, themePreview and footerLabel stay null; every method that touches
        // them checks the same flag first.
        if (!FeatureFlags.ROBO.isEnabled()) {
            createThemePreview(treePanel);
            footerLabel = LayoutUtils.createLabel(treePanel);
        }
    }

    // --------------------------------------------------------------------------------
    // Search Bar
    /**
     * Creates the search field at the top of the left panel.
     * <p>
     * Search behavior:
     * <ul>
     *   <li>Input less than 3 characters: shows all categories, clears search</li>
     *   <li>Input 3+ characters: filters categories/settings, auto-expands matches</li>
     *   <li>When matches found: shows tree and editor panel</li>
     *   <li>When no matches: shows empty panel and hint panel</li>
     * </ul>
     * Search matches against category names (lowercased) and content labels.
     * Tree expansion is triggered automatically when matches are found.
     *
     * @param parent parent composite for the search bar
     */
    private void createSearchBox(Composite parent) {
        Composite searchBar = new PanelComposite(parent, SWT.NONE);
        searchBar.setLayout(
                LayoutBuilder.create()
                        .build()
        );
        searchBar.setLayoutData(
                GridDataBuilder.create()
                        .grab(true, false)
                        .build()
        );
        searchBar.setBackground(alternateBackground);

        searchBox = new SearchField(searchBar, "Search", SWT.BORDER | SWT.SEARCH | SWT.ICON_SEARCH);
        searchBox.setLayoutData(
                GridDataBuilder.create()
                        .grab(true, false)
                        .align(SWT.FILL, SWT.CENTER)
                        .build()
        );
        searchBox.setBackground(alternateBackground);

        searchBox.setSearchListener((SearchListener) () -> {
            String t = searchBox.getValue().get();
            // Events repeating the last text are ignored, so panels are not cleared and re-matched
            // for no change.
            if (this.lastSearchText != null && this.lastSearchText.equals(t)) {
                return;
            }
            this.lastSearchText = t;
            matchedElements.clear();
            matchedModels.clear();
            // Fewer than 3 characters counts as no search; for example "ab" restores the full,
            // collapsed tree.
            boolean isEmptySearch = Strings.isNullOrEmpty(t) || t.length() < 3;
            if (isEmptySearch) {
                // Visibility and the exclude flag are restored together so GridLayout gives
                // treeHolder its space back after a search hid it.
                treeHolder.setVisible(true);
                ((GridData) treeHolder.getLayoutData()).exclude = false;
                setFooterVisible(true);
                setLicenseLabelVisible(true);
                treePanel.layout();
                resetLicenseSearch();
                // Clear search state
                clearSearchState();
                // Seeded with every root category so ElementFilter lets the whole tree through
                // again.
                matchedElements.addAll(elementTree.getCategories());
                // Show tree, hide empty panel
                contentStack.topControl = treePanel;
                contentArea.layout();

                // Show editor
                detailStackLayout.topControl = editorPanel;
                detailStack.layout();

                // Collapse tree
                treeViewer.collapseAll();
            } else { // Filter categories and elements
                applySearchFilter(t);
            }
            // Runs after either branch so the filter re-evaluates against the new match sets.
            treeViewer.refresh();
        });
    }

    /**
     * Applies search filter to categories and their contents.
     * <p>
     * Search logic:
     * <ul>
     *   <li>Collects categories matching the search text</li>
     *   <li>Collects content elements whose panel matches</li>
     *   <li>Shows tree with matches; shows the empty panel if neither elements nor name/license match</li>
     * </ul>
     *
     * @param t search text
     */
    private void applySearchFilter(String t) {
        // The profile/license node is not in elementTree, so it is matched separately; both checks
        // are false when ROBO is enabled.
        boolean nameMatch = isNameMatch(t);
        boolean licenseMatch = isLicenseMatch(t);
        matchedElements.addAll(elementTree.search(t));
        collectMatches(t);
        // Only tree nodes and panels count here; a match on the profile node alone still goes to
        // showNoResults, which handles it.
        boolean noResults = matchedElements.isEmpty() && matchedModels.isEmpty();
        if (noResults) {
            showNoResults(nameMatch, licenseMatch);
        } else {
            showSearchResults(nameMatch, licenseMatch);
        }
    }

    private void showSearchResults(boolean nameMatch, boolean licenseMatch) {
        // The card and footer label are hidden only when the profile node does not match;
        // otherwise their visibility is left as it was.
        if (!nameMatch && !licenseMatch) {
            setFooterVisible(false);
            setLicenseLabelVisible(false);
        }
        treeHolder.setVisible(true);
        ((GridData) treeHolder.getLayoutData()).exclude = false;


        contentStack.topControl = treePanel;
        contentArea.layout();

        detailStackLayout.topControl = editorPanel;
        detailStack.layout();

        treePanel.layout();

        // Sets the auto-expand level for later input changes, then expands everything so nested
        // matches are shown.
        treeViewer.setAutoExpandLevel(DEFAULT_EXPAND_LEVEL);
        treeViewer.expandAll();
    }

    private void showNoResults(boolean nameMatch, boolean licenseMatch) {
        // Profile-only match: the tree is hidden and excluded so the card fills the panel, and the
        // empty panel is not shown.
        if (nameMatch || licenseMatch) {
            setFooterVisible(true);
            setLicenseLabelVisible(false);
            treeHolder.setVisible(false);
            ((GridData) treeHolder.getLayoutData()).exclude = true;
            // matches with tree hides, matches only with themePreview shows
            treePanel.layout();
        } else {
            contentStack.topControl = emptyPanel;
            contentArea.layout();
            detailStackLayout.topControl = hintPanel;
            detailStack.layout();
        }
    }

    private boolean isLicenseMatch(String t) {
        return FeatureFlags.ROBO.isEnabled() ? false : profileAndLicenseElement.getPanel().matches(t);
    }

    private boolean isNameMatch(String t) {
        return FeatureFlags.ROBO.isEnabled() ? false : profileAndLicenseElement.getName().toLowerCase().contains(t);
    }

    /**
     * Collects matching content of the root categories and their descendants.
     *
     * @param t search text to match against
     */
    private void collectMatches(String t) {
        // Root panels are matched first, then each root's subtree.
        for (Object o : elementTree.getCategories()) {
            CategoryNode rootEl = (CategoryNode) o;
            CategoryContent p = rootEl.getPanel();
            if (p.matches(t)) {
                matchedModels.add(p);
            }
            collectMatchingDescendants(t, rootEl);
        }
    }

    private void collectMatchingDescendants(String t, CategoryNode rootEl) {
        // pop takes from the head and addAll appends to the tail, so this is a breadth-first walk.
        Deque queue = new ArrayDeque(rootEl.getChildren());
        while (!queue.isEmpty()) {
            CategoryNode o = (CategoryNode) queue.pop();
            CategoryContent p = o.getPanel();
            // make sure the panel's control exists before matching
            p.getControl();

            if (p.matches(t)) {
                matchedModels.add(p);
            }
            Collection children = o.getChildren();
            queue.addAll(children);
        }
    }

    /**
     * Clears the search state of every category panel.
     */
    private void clearSearchState() {
        // Uses the same breadth-first walk as collectMatchingDescendants, so every panel that may
        // hold search state is cleared.
        for (Object o : elementTree.getCategories()) {
            CategoryNode rootEl = (CategoryNode) o;
            rootEl.getPanel().clearSearch();

            Deque queue = new ArrayDeque(rootEl.getChildren());
            while (!queue.isEmpty()) {
                CategoryNode o2 = (CategoryNode) queue.pop();
                o2.getPanel().clearSearch();
                queue.addAll(o2.getChildren());
            }
        }
    }

    private void resetLicenseSearch() {
        if (!FeatureFlags.ROBO.isEnabled()) {
            profileAndLicenseElement.getPanel().clearSearch();
        }
    }

    private void setFooterVisible(boolean visible) {
        if (FeatureFlags.ROBO.isEnabled()) {
            return;
        }
        // themePreview is null when ROBO is enabled; this guard keeps callers free of that check.
        themePreview.setVisible(visible);
    }

    private void setLicenseLabelVisible(boolean visible) {
        if (FeatureFlags.ROBO.isEnabled()) {
            return;
        }
        // Excluding the label as well as hiding it keeps GridLayout from reserving its space.
        footerLabel.setVisible(visible);
        ((GridData) footerLabel.getLayoutData()).exclude = !visible;
    }

    // --------------------------------------------------------------------------------
    // Profile Card
    // --------------------------------------------------------------------------------

    /**
     * Creates the profile card above the category tree and fills it with the license summary.
     *
     * @param parent parent composite for the card
     */
    private void createThemePreview(Composite parent) {
        UserProfileListener s = new UserProfileListener(this);
        themePreview = new UserProfileCard(parent, s);
        themePreview.setLicense(LicenseNotices.getLicenseSummary());
    }

    // --------------------------------------------------------------------------------
    // Tree Setup
    // --------------------------------------------------------------------------------

    /**
     * Creates and configures the category tree viewer.
     * <p>
     * Features:
     * <ul>
     *   <li>Tree with background matching {@link #treeHolder}</li>
     *   <li>No focus rectangle and empty tooltip</li>
     * </ul>
     * <p>
     * On selection change:
     * <ul>
     *   <li>Updates {@link #themePreview} colors (when {@link FeatureFlags#ROBO} is disabled)</li>
     *   <li>Updates {@link #editorHeader} with new selected element</li>
     *   <li>Switches {@link #editorStack} to show selected element's panel</li>
     * </ul>
     */
    private void createTree() {
        Composite composite = new PanelComposite(treeHolder, SWT.NONE);
        composite.setLayoutData(
                GridDataBuilder.create()
                        .grab(true, true)
                        .build()
        );

        TreeColumnLayout treeLayout = new TreeColumnLayout();
        composite.setLayout(treeLayout);

        Tree t = (Tree) WidgetFactory.TREE.create(composite);
        t.setLayoutData(GridDataBuilder.create().grab(true, true).build());
        t.setBackground(treeHolder.getBackground());

        treeViewer = new TreeViewer(t);
        // JFace then maps elements by equals/hashCode, so CategoryNode identity must stay stable
        // while it is in the tree.
        treeViewer.setUseHashlookup(true);

        // Clearing the FOCUSED bit during erase stops the native focus rectangle from being drawn.
        treeViewer.getTree().addListener(SWT.EraseItem, event -> event.detail &= ~SWT.FOCUSED); // no focus rectangle
        treeViewer.getTree().setToolTipText(""); // to make invisible hover tooltips
        treeViewer.setContentProvider(createContentProvider());
        TreeColumn column1 = new TreeColumn(t, SWT.NONE);
        // The only column, with weight 100, so TreeColumnLayout gives it the full tree width.
        treeLayout.setColumnData(column1, new ColumnWeightData(100));

        TreeViewerColumn c = new TreeViewerColumn(treeViewer, column1);
        c.setLabelProvider(createLabelProvider());
        // Update preview color when tree is clicked.
        treeViewer.addSelectionChangedListener(event -> {
            final IStructuredSelection s = event.getStructuredSelection();
            // Empty selections are ignored, so the editor keeps showing the previous panel.
            if (s != null && !s.isEmpty()) {
                if (!FeatureFlags.ROBO.isEnabled()) {
                    themePreview.setColors(treeHolder.getBackground(), treeHolder.getForeground());
                }
                // Only the first selected node is shown.
                CategoryNode o = (CategoryNode) s.getFirstElement();
                editorHeader.setElement(o);

                // A node without a panel updates the header but leaves the previous editor content
                // in place.
                if (o.getPanel() != null) {
                    editorStack.topControl = o.getPanel().getControl();
                }
                editorArea.layout();
            }
        });
        // Created before initElements so the license page is the editor's first content until
        // selectInitialElement picks a category. With ROBO enabled it is never created and
        // profileAndLicenseElement stays null.
        if (!FeatureFlags.ROBO.isEnabled()) {
            createLicenseElement();
        }
        initElements();
        selectInitialElement();
    }

    @NotNull
    private static ColumnLabelProvider createLabelProvider() {
        return new ElementLabelProvider();
    }

    @NotNull
    private static ITreeContentProvider createContentProvider() {
        return new ElementContentProvider();
    }

    /**
     * Initializes the category tree with all settings elements.
     * Builds category index, applies filters, sets tree input, refreshes.
     */
    private void initElements() {
        // Build category index
        elementTree = PreferencesBuilder.build(editorArea, (node) -> {
            // Lets built panels navigate to another node by selecting it in the tree.
            treeViewer.setSelection(new StructuredSelection(node));
        }, this::addRefreshTask);

        // Store matches
        matchedElements.addAll(elementTree.getCategories());
        // Set filter and input
        treeViewer.addFilter(new ElementFilter(this));

        // The input is an array copy of the root categories at this moment.
        treeViewer.setInput(elementTree.getCategories().toArray(new CategoryNode[]{}));

        // FREE users lose collection history and JDBC drivers. ROBO removes those as well as team
        // sharing and the AI helper.
        if (AppContext.getAppState().isFree()) {
            createCollectionElements();
        }
        if (FeatureFlags.ROBO.isEnabled()) {
            createTeamElements();
        }
        // Refresh after the removals so removed nodes disappear from the viewer.
        treeViewer.refresh();
        updateThemeColors();
    }

    private void updateThemeColors() {
        if (!FeatureFlags.ROBO.isEnabled()) {
            // On Windows with a dark theme the card takes the system list-selection colors;
            // otherwise it takes the default colors.
            if (OperatingSystem.isWindows() && ThemeManager.instance.isDarkTheme()) {
                themePreview.setColors(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_SELECTION), Display.getCurrent().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
            } else {
                themePreview.setColors(ColorFactory.defaultBackground(), ColorFactory.defaultForeground());
            }
        }
    }

    private void selectInitialElement() {
        SettingsCategory category = this.initialSelection;
        if (FeatureFlags.ROBO.isEnabled()) {
            category = SettingsCategory.APPEARANCE_AND_BEHAVIOR;
        }
        if (category != null) {
            CategoryNode o = elementTree.findCategory(category);
            // A category not found, for example one removed above, leaves the tree without a
            // selection.
            if (o != null) {
                treeViewer.setSelection(new StructuredSelection(o));
            }
        }
    }

    /**
     * Creates the License category element.
     * Creates the license panel, adds element to editorHeader, and displays panel.
     */
    private void createLicenseElement() {
        // The page pushes license summary text to the card and calls onSettingsChanged when
        // settings change.
        LicensePage c = new LicensePage(editorArea, (s) -> themePreview.setLicense(s), this::onSettingsChanged);
        profileAndLicenseElement = new CategoryNode(SettingsCategory.PROFILE_AND_LICENSE, c);
        // Select profileAndLicenseElement
        editorHeader.setElement(profileAndLicenseElement);
        editorStack.topControl = profileAndLicenseElement.getPanel().getControl();
        editorArea.layout();
    }

    /**
     * Handles settings changes that require elements visibility update.
     * Refreshes: collection history, external tools elements based on FREE/paid status.
     * Triggered by LicensePage callbacks when user switches between FREE and paid.
     */
    private void onSettingsChanged() {
        // On Windows this runs on every change, before the FREE/paid check below can return early.
        if (OperatingSystem.isWindows()) {
            // recreate license content to apply correct themes to the labels.
            recreateLicenseContent();
            // restore previous search box content
            lastSearchText = null;
            // lastSearchText was cleared just above, so setting the same text makes the listener
            // apply the search again to the new license content.
            searchBox.setText(searchBox.getValue().isPresent() ? searchBox.getValue().get() : "");
        }
        // Returns unless the FREE/paid status has flipped since the last snapshot.
        if ((lastAppSettings.isFree() && AppContext.getAppState().isFree())
                || (!lastAppSettings.isFree() && !AppContext.getAppState().isFree())) {
            return;
        }
        // The snapshot is updated only on a flip, so the next call compares against the new
        // status.
        lastAppSettings = AppContext.getAppState();
        ((AppearancePanel) elementTree.findCategory(SettingsCategory.APPEARANCE).getPanel()).reload();

        ((BehaviorPanel) elementTree.findCategory(SettingsCategory.BEHAVIOR).getPanel()).reload();

        ((AiHelperPanel) elementTree.findCategory(SettingsCategory.AIHELPER).getPanel()).reload();

        // Switching to FREE removes and keeps the nodes again; switching to paid reinserts the
        // kept nodes (addElement skips null).
        if (AppContext.getAppState().isFree()) {
            createCollectionElements();
        } else {
            addElement(elementTree.getCategories(), collectionHistoryElement);
            addElement(
                    elementTree.findCategory(SettingsCategory.EXTERNAL_TOOLS).getChildren(),
                    jdbcDriversElement);
        }
        // Refresh tasks run only on a flip, after the tree contents have been adjusted.
        for (Runnable r : (List<Runnable>) pendingRefreshTasks) {
            r.run();
        }
        treeViewer.refresh();
    }

    private void recreateLicenseContent() {
        if (!FeatureFlags.ROBO.isEnabled()) {
            // The old control is disposed first; createLicenseElement then replaces
            // profileAndLicenseElement and the editor's top control.
            profileAndLicenseElement.getPanel().getControl().dispose();
            createLicenseElement();
        }
    }

    /**
     * Removes the collection history and JDBC drivers elements for FREE users,
     * keeping them so they can be added back later.
     */
    private void createCollectionElements() {
        // Removed nodes are kept in fields so a later switch to paid can put them back.
        collectionHistoryElement = removeElement(
                elementTree.getCategories(),
                SettingsCategory.COLLECTION_HISTORY);
        jdbcDriversElement = removeElement(
                elementTree.findCategory(SettingsCategory.EXTERNAL_TOOLS).getChildren(),
                SettingsCategory.JDBC_DRIVERS);

    }

    /**
     * 1. Removes the collection elements.
     * 2. Removes Team Sharing.
     * 3. Removes AIHelper from External Tools.
     */
    private void createTeamElements() {
        createCollectionElements();
        // These removals keep no reference, so onSettingsChanged never reinserts team sharing or
        // the AI helper.
        removeElement(elementTree.getCategories(), SettingsCategory.TEAM_SHARING);
        removeElement(
                elementTree.findCategory(SettingsCategory.EXTERNAL_TOOLS).getChildren(),
                SettingsCategory.AIHELPER);
    }

    /**
     * Returns null when the category is not found. Removal also drops the node from the index and
     * both match sets, so the filter cannot show it.
     */
    private CategoryNode removeElement(Collection collection, SettingsCategory category) {
        CategoryNode e = elementTree.findCategory(category);
        if (e != null) {
            collection.remove(e);
            elementTree.removeFromIndex(
                    e,
                    e.getName().toLowerCase()
            );
            matchedElements.remove(e);
            matchedModels.remove(e.getPanel());
        }
        return e;
    }

    /**
     * Null is ignored. The node is also added to both match sets, so it shows even while a search
     * is active.
     */
    private void addElement(Collection collection, CategoryNode node) {
        if (node != null) {
            if (node.getPanel().isControlCreated()) {
                node.getPanel().getControl();
            }
            collection.add(node);
            elementTree.addToIndex(
                    node,
                    node.getName().toLowerCase()
            );
            matchedElements.add(node);
            matchedModels.add(node.getPanel());
        }
    }

    private void createDetailPanels(Composite parent) {
        detailStack = new Composite(parent, SWT.NONE);
        detailStackLayout = new StackLayout();
        detailStack.setLayout(detailStackLayout);
        detailStack.setLayoutData(
                GridDataBuilder.create()
                        .grab(true, true)
                        .align(SWT.FILL, SWT.FILL)
                        .build()
        );

        // Hint panel - shown when nothing matches the search
        hintPanel = new Composite(detailStack, SWT.NONE);
        hintPanel.setLayout(
                LayoutBuilder.create()
                        .margins(20, 20)
                        .spacing(0, 15)
                        .build()
        );
        hintPanel.setLayoutData(
                GridDataBuilder.create()
                        .grab(true, true)
                        .align(SWT.FILL, SWT.FILL)
                        .build()
        );

        Label hintLabel = new Label(hintPanel, SWT.NONE);
        hintLabel.setText("Select configuration element in the tree to edit its settings");
        hintLabel.setLayoutData(
                GridDataBuilder.create()
                        .align(SWT.CENTER, SWT.CENTER)
                        .grab(true, true)
                        .build()
        );

        // Editor panel
        editorPanel = new Composite(detailStack, SWT.NONE);
        editorPanel.setLayout(
                LayoutBuilder.create()
                        .margins(20, 10)
                        .spacing(0, 15)
                        .build()
        );
        editorPanel.setLayoutData(
                GridDataBuilder.create()
                        .grab(true, true)
                        .align(SWT.FILL, SWT.FILL)
                        .build()
        );

        // Header with element name
        Composite headerArea = new Composite(editorPanel, SWT.NONE);
        headerArea.setLayout(
                LayoutBuilder.create()
                        .spacing(30, 0)
                        .insets(0, 0, 0, 5)
                        .build()
        );
        headerArea.setLayoutData(
                GridDataBuilder.create()
                        .grab(true, false)
                        .align(SWT.FILL, SWT.FILL)
                        .build()
        );
        editorHeader = new ElementHeader(this, headerArea);
        // separator composite replacement.
        LayoutUtils.createLabel(editorPanel);
        editorArea = new Composite(editorPanel, SWT.NONE);
        editorStack = new StackLayout();
        editorArea.setLayout(editorStack);
        editorArea.setLayoutData(
                GridDataBuilder.create()
                        .grab(true, true)
                        .align(SWT.FILL, SWT.FILL)
                        .build()
        );

        // Initially show editor
        detailStackLayout.topControl = editorPanel;
        detailStack.layout();
    }

    private void addRefreshTask(Runnable c) {
        pendingRefreshTasks.add(c);
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    protected Point getInitialSize() {
        // Base size 900x700, or 970x700 on Linux, scaled for the display.
        return new Point(LayoutUtils.scaleWidth(OperatingSystem.isLinux() ? 970 : 900), LayoutUtils.scaleHeight(700));
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Preferences");
        // Size and minimum size are both the initial size, so the dialog can grow but never shrink
        // below it.
        newShell.setSize(getInitialSize());
        newShell.setMinimumSize(getInitialSize());
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Override to create custom button bar with padding.

        ((GridLayout) parent.getLayout()).makeColumnsEqualWidth = false;
        parent.setLayoutData(
                GridDataBuilder.create()
                        .align(SWT.FILL, SWT.CENTER)
                        .build()
        );

        ((GridLayout) parent.getLayout()).numColumns = 2;

        // Create left panel for Reset button
        Composite resetArea = new Composite(parent, SWT.None);
        // Zero columns because Dialog.createButton adds one column to its parent's GridLayout per
        // button; this area ends with 1 and okCancelArea with 2.
        resetArea.setLayout(
                LayoutBuilder.create()
                        .columns(0)
                        .margins(5, 0)
                        .build()
        );
        resetArea.setLayoutData(GridDataBuilder.create().grab(true, false).build());

        // Reset button
        Button b = createButton(resetArea, 2, "Reset all to default", false);
        b.setText("Reset all to default");
        b.addSelectionListener(new ResetDefaultsListener(this));

        // Hidden right after creation; its listener stays attached but cannot be reached while
        // hidden.
        b.setVisible(false);

        Composite okCancelArea = new Composite(parent, SWT.None);
        okCancelArea.setLayout(
                LayoutBuilder.create()
                        .columns(0)
                        .margins(5, 0)
                        .build()
        );
        // No grab, so resetArea's horizontal grab pushes OK and Cancel to the right edge.
        okCancelArea.setLayoutData(GridDataBuilder.create().build());

        // OK and Cancel buttons
        createButton(okCancelArea, IDialogConstants.OK_ID, "OK", true);
        createButton(okCancelArea, IDialogConstants.CANCEL_ID, "Cancel", false);
    }

    /**
     * Selects the failing node first so its panel is in view behind the error; a fix action, if
     * any, runs after the show call.
     */
    private void showValidationError(CategoryNode el, ValidationError code) {
        treeViewer.setSelection(new StructuredSelection(el));
        ErrorDialogs.show(getShell(), code.title, code.description);
        if (code.fix != null) {
            code.fix.run();
        }
    }

    @Override
    protected void okPressed() {
        try {
            // Validate all configurations before saving
            if (validateAll() != null) {
                // Keeps the dialog open; only the first failing panel is reported and nothing is
                // saved.
                return;
            }
            // Before save
            beforeSave();
            // Save all configurations
            saveAll();
            // Saved after every panel's save; an exception here or later skips closing, and the
            // catch below shows the error.
            ResultSourceRegistry.getInstance().save();
            CategoryNode e = elementTree.findCategory(SettingsCategory.COLLECTION_HISTORY);
            if (e != null) {
                CollectionHistoryPanel p = (CollectionHistoryPanel) e.getPanel();
                // Disabling is checked first, so it wins if both checks would pass.
                if (p.isEnabledFor(false)) {
                    CaptureRules.disableCapture();
                } else if (p.isEnabledFor(true)) {
                    EventDispatcher.INSTANCE.logCollectionHistoryEnabledViaPrefTabGlobally();
                    CaptureRules.enableCapture();
                }
            }

            // Check if any restart-required settings changed
            if (hasRestartRequiredChanges()) {
                // Posted before the dialog closes; the notification's action restarts the
                // application.
                Notifications.instance.show(
                        new Notification(
                                NotificationType.INFO,
                                "Restart required",
                                "One or more preferences that require an application restart have been changed.",
                                "Restart now",
                                ClientApp::restart));

            }

            // Reached only when nothing above threw; any exception keeps the dialog open with an
            // error shown.
            super.okPressed();
        } catch (Exception e) {
            Logger.error(e);
            ErrorDialogs.show(getShell(), "Error", e);
        }
    }

    private boolean hasRestartRequiredChanges() {
        // Checked after saving; stops at the first panel that reports needing a restart.
        Deque queue = new ArrayDeque(elementTree.getCategories());
        while (!queue.isEmpty()) {
            CategoryNode e = (CategoryNode) queue.pop();
            if (e.getPanel().needsRestart()) {
                return true;
            }
            queue.addAll(e.getChildren());
        }
        return false;
    }

    private void saveAll() {
        // Runs only after beforeSave has reached every panel, so no panel saves before all have
        // prepared.
        Deque queue = new ArrayDeque(elementTree.getCategories());
        while (!queue.isEmpty()) {
            CategoryNode e = (CategoryNode) queue.pop();
            e.getPanel().save();
            queue.addAll(e.getChildren());
        }
    }

    /**
     * Breadth-first: roots before children. Stops at the first non-null error after showing it.
     */
    private ValidationError validateAll() {
        Deque queue = new ArrayDeque(elementTree.getCategories());
        while (!queue.isEmpty()) {
            CategoryNode e = (CategoryNode) queue.pop();
            ValidationError code = e.getPanel().validate();
            if (code != null) {
                showValidationError(e, code);
                return code;
            }
            queue.addAll(e.getChildren());
        }
        return null;
    }

    private void beforeSave() {
        Deque queue = new ArrayDeque(elementTree.getCategories());
        while (!queue.isEmpty()) {
            CategoryNode e = (CategoryNode) queue.pop();
            e.getPanel().beforeSave();
            queue.addAll(e.getChildren());
        }
    }

    /**
     * Example: main window 1600x1000 at (100, 50) with a 900x700 dialog gives x = 350 + 100 = 450
     * and y = 150 + 50 = 200. A dialog larger than the main window gets an offset left of or above
     * it.
     */
    private void centerOnParent() {
        Shell mainShell = AppWindow.getMainWindow().getShell();
        Rectangle mainBounds = mainShell.getBounds();
        Rectangle dialogBounds = getShell().getBounds();

        int x = (mainBounds.width - dialogBounds.width) / 2 + mainBounds.x;
        int y = (mainBounds.height - dialogBounds.height) / 2 + mainBounds.y;

        getShell().setLocation(new Point(x, y));
    }

}
