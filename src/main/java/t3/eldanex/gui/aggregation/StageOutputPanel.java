/*
 * Shows a stage's output as a header above one swappable content area. buildUi creates the header
 * with a title, a hidden warning icon, a message label and, for any button style other than
 * SWT.NONE, a tool button, then starts in the empty state. showEmpty, showExecuting and
 * showResults each dispose the current content, set mode and insert an empty, executing or results
 * panel. The first two also save the count and result source of a cached view for showResults to
 * reuse. updateStaleState tints the header and shows the warning when the output may be out of
 * date.
 */
package t3.eldanex.gui.aggregation;

import com.mongodb.client.MongoCursor;

import java.time.Duration;
import java.time.LocalDateTime;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.eldanex.gui.AppWindow;
import t3.utils.connman.Connection2;
import app.utils.docsview.CachedView;
import t3.utils.docsview.results.ResultsView;
import t3.utils.actions.UiEvent;
import t3.utils.gui.ColorFactory;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.theming.Theme;
import t3.utils.gui.theming.ThemeColors;
import t3.utils.gui.theming.ThemeManager;
import t3.utils.mapping.query.AggregateQuery;
import t3.utils.props.ResultSource;
import t3.utils.props.ResultSourceRegistry;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;
import t3.utils.layout.LayoutUtils;
import t3.utils.layout.WidgetFactory;
import t3.utils.widgets.tabs.DocumentSink;

public class StageOutputPanel extends Composite {

    /**
     * Which kind of panel contentArea holds; Empty suppresses the stale highlight.
     */
    private PanelMode mode = PanelMode.Empty;

    /**
     * True while the out-of-date highlight is shown; updateStaleState compares against it so it
     * acts only on a change.
     */
    protected boolean stale;

    protected int buttonStyle;

    protected Runnable refreshAction;
    protected Runnable stopAction;

    protected StageController controller;

    protected StageEntry stage;

    /**
     * Saved from the previous cached view and preferred by showResults over the defaults; a zero
     * count or null source means nothing was saved.
     */
    protected int cachedCount;
    protected ResultSource cachedSource;

    protected Composite header;

    protected Label titleLabel;
    protected Label warningLabel;
    protected Label messageLabel;
    /**
     * The single child below the header, disposed and replaced on every state change.
     */
    protected Composite contentArea;

    /**
     * The title's color at creation, restored on enable when theming is off.
     */
    protected Color defaultForeground;

    protected ToolItem toolItem;
    protected ToolBar toolBar;

    /**
     * Set by showExecuting and reported as the start time in the results stats.
     */
    protected LocalDateTime startTime;

    /**
     * Handed to every results panel that showResults creates.
     */
    private DocumentSink sink;

    public StageOutputPanel(Composite parent, StageController controller, StageEntry stage, int buttonStyle,
                            Runnable refreshAction, Runnable stopAction, DocumentSink sink) {

        super(parent, SWT.NONE);

        this.controller = controller;
        this.stage = stage;
        this.refreshAction = refreshAction;
        this.stopAction = stopAction;
        this.buttonStyle = buttonStyle;

        this.sink = sink;

        // Runs after every field is assigned, because it reads buttonStyle, controller and
        // refreshAction.
        buildUi();
    }

    protected void applyDefaultLayout() {
        setLayout(
                LayoutBuilder.noMargins()
                        .build()
        );
    }

    protected void buildUi() {

        applyDefaultLayout();

        this.header = new Composite(this, SWT.NONE);
        header.setLayoutData(
                GridDataBuilder.create()
                    .align(SWT.FILL, SWT.TOP)
                    .grab(true, false)
                    .build()
        );

        // Three columns hold the title, warning and message; a fourth holds the tool bar when a
        // button style is given.
        header.setLayout(
                LayoutBuilder.create()
                    .margins(5, 5, 5, 6)
                    .spacing(0, 0)
                    .numColumns(buttonStyle == SWT.NONE ? 3 : 4)
                    .build()
        );

        // Redraws a border along one side of the header on each paint.
        header.addPaintListener(e -> {
            LayoutUtils.drawBorder(e.gc, header, false, true, false, false);
        });

        {
            this.titleLabel = new org.eclipse.swt.widgets.Label(header, SWT.NONE);

            titleLabel.setLayoutData(
                    GridDataBuilder.create()
                            .align(SWT.FILL, SWT.CENTER)
                            .grab(true, false)
                            .build()
                );

            // Captured before any theme color is applied, so setEnabled can restore it.
            defaultForeground = titleLabel.getForeground();

            /*
             * Hidden warning label used for showing when output is out of date.
             */
            this.warningLabel = new Label(header, SWT.NONE);

            warningLabel.setLayoutData(
                    GridDataBuilder.create()
                            .align(SWT.CENTER, SWT.CENTER)
                            .grab(false, false)
                            .build()
                    );
            warningLabel.setImage(IconLoader.get(IconName.Warning));
            warningLabel.setAlignment(SWT.CENTER);
            warningLabel.setVisible(false);

            /*
             * Hidden label used to show informative message about the state of the output.
             */
            this.messageLabel = new Label(header, SWT.NONE);

            messageLabel.setLayoutData(
                    GridDataBuilder.create()
                            .align(SWT.FILL, SWT.CENTER)
                            .grab(false, false)
                            .build()
            );

            messageLabel.setAlignment(SWT.CENTER);

            // With SWT.NONE, toolBar and toolItem stay null, and later code checks for that.
            if (buttonStyle != SWT.NONE) {
                this.toolBar = (ToolBar) WidgetFactory.TOOLBAR.create(header);

                toolBar.setLayoutData(
                        GridDataBuilder.create()
                                .align(SWT.FILL, SWT.CENTER)
                                .build()
                );

                this.toolItem = new ToolItem(toolBar, SWT.PUSH);
                toolItem.setImage(createToolImage());

                toolItem.addSelectionListener(new ToggleListener(this));
            }

            // Deferred until the event loop runs
            Display.getDefault().asyncExec(() -> applyBackground(themeBackground()));

            // Creates the first content panel before anything reads contentArea; the next call
            // returns at once because stale starts false.
            showEmpty(controller.getConnection());
            updateStaleState(true);
        }
    }

    /**
     * UP and LEFT map to collapse arrows, DOWN and RIGHT to expand arrows; any other style gives
     * no image.
     */
    private Image createToolImage() {
        switch(buttonStyle) {
            case SWT.UP:
                return IconLoader.get(IconName.CollapseUp);
            case SWT.DOWN:
                return IconLoader.get(IconName.ExpandDown);
            case SWT.LEFT:
                return IconLoader.get(IconName.CollapseLeft);
            case SWT.RIGHT:
                return IconLoader.get(IconName.ExpandRight);
            default:
                return null;
        }
    }

    /**
     * Changes only the icon; it neither adds nor removes the tool bar, and the header's column
     * count stays the same.
     */
    public void setButtonStyle(int buttonStyle) {
        this.buttonStyle = buttonStyle;
        if (toolItem != null) {
            toolItem.setImage(createToolImage());
        }
    }

    /**
     * Disabling greys the title with a system color; enabling restores the theme text color or the
     * original foreground; the content area follows either way.
     */
    @Override
    public void setEnabled(boolean enable) {
        if (enable == false) {
            titleLabel.setForeground(getDisplay().getSystemColor(33));
        } else {
            if (ThemeManager.INSTANCE.isThemingEnabled()) {
                titleLabel.setForeground(Theme.getColor("text"));
            } else {
                titleLabel.setForeground(defaultForeground);
            }
        }

        contentArea.setEnabled(enable);
    }

    /**
     * Does nothing once the panel is disposed.
     */
    public void showEmpty(Connection2 connection) {

        if (this.isDisposed())
            return;

        this.mode = PanelMode.Empty;
        // Clears any stale highlight, since the empty state never shows one.
        updateStaleState(true);

        // Must run before dispose so the current view's count and source can still be read.
        captureCachedValues();

        if (!LayoutUtils.isNullOrDisposed(contentArea)) {
            contentArea.dispose();
        }

        EmptyPanel emptyPanel = new EmptyPanel(this, refreshAction);
        emptyPanel.setMessage(getPlaceholderText());
        emptyPanel.setLayoutData(
                    GridDataBuilder.create()
                        .align(SWT.FILL, SWT.FILL)
                        .grab(true, true)
                        .build()
        );

        contentArea = emptyPanel;

        // Lays out this panel and its descendants so the new child gets its size, then asks the
        // controller to lay out the surrounding view.
        this.layout(true, true);

        controller.refreshLayout();
    }

    /**
     * Puts in a running panel wired to the given stop action and records startTime for the later
     * results stats.
     */
    public void showExecuting(Connection2 connection, Runnable stopAction) {

        if (!LayoutUtils.isNullOrDisposed(contentArea)) {
            contentArea.dispose();
        }

        this.mode = PanelMode.ExecutionPlaceholder;

        captureCachedValues();

        ExecutingPanel execPanel = new ExecutingPanel(this, stopAction);
        this.contentArea = execPanel;

        this.contentArea.setLayoutData(
                GridDataBuilder.create()
                    .align(SWT.FILL, SWT.FILL)
                    .grab(true, true)
                    .build()
        );

        this.startTime = LocalDateTime.now();
        execPanel.start(startTime);

        this.layout(true, true);

        controller.refreshLayout();
    }


    /**
     * Only a CachedView's count and source are saved; any other panel leaves the earlier saved
     * values as they were.
     */
    private void captureCachedValues() {
        if (contentArea instanceof CachedView) {
            CachedView cachedView = (CachedView) contentArea;
            this.cachedCount = cachedView.getCount();
            this.cachedSource = cachedView.getResultSource();
        }
    }

    /**
     * Returns null unless the current content is a CachedView.
     */
    CachedView getOutputView() {
        if (contentArea instanceof CachedView) {
            return (CachedView) contentArea;
        } else {
            return null;
        }
    }


    /**
     * Hide/show the stale warning when the value of the freshness has changed.
     *
     * @param fresh True if the data is fresh, or false if not.
     */
    protected void updateStaleState(boolean fresh) {
        // Acts only on a change: with stale false, fresh true returns at once, while fresh false
        // marks the panel stale.
        if (fresh != stale)
            return;

        if (fresh == true) {
            applyBackground(themeBackground());
            warningLabel.setVisible(false);
            messageLabel.setText("");
            contentArea.setBackground(getDefaultBackground());
        } else {
            // In Empty mode the colors and warning stay as they are, yet stale still becomes true
            // below, so a later fresh call repaints.
            if (mode != PanelMode.Empty) {
                applyBackground(staleBackground());
                warningLabel.setVisible(true);
                messageLabel.setText(staleMessage());
                contentArea.setBackground(staleBackground());
            }
        }

        stale = !fresh;

        // Lays out from the header's parent so the shown or hidden warning and message take their
        // space.
        header.getParent().layout(true, true);
    }

    /**
     * Paints the header and each of its labels with one color, and the tool bar if there is one.
     */
    void applyBackground(Color color) {
        // May run asynchronously after disposal
        if (this.isDisposed())
            return;

        header.setBackground(color);
        titleLabel.setBackground(color);
        messageLabel.setBackground(color);
        warningLabel.setBackground(color);

        if (toolBar != null)
            toolBar.setBackground(color);
    }

    /*
     * Show a result view.
     */
    public void showResults(Connection2 connection, MongoCursor cursor, Duration duration, AggregateQuery query, AggregateQuery dataQuery) {

        if (this.isDisposed())
            return;

        // Count and source are chosen in rising priority: defaults, then values saved from an
        // earlier cached view, then the current ResultsView's own. For example, a default of 20
        // and a saved count of 50 with no ResultsView shown gives 50.
        ResultSource resultSource = ResultSourceRegistry.getInstance().getDefaultSource();

        int cachedCount;

        // Without a connection, the registry's default count replaces the connection setting.
        if (connection != null)
            cachedCount = connection.getSettings().getDefaultCount();
        else
            cachedCount = ResultSourceRegistry.getInstance().getDefaultCount();

        if (this.cachedCount > 0)
            cachedCount = this.cachedCount;

        if (this.cachedSource != null)
            resultSource = this.cachedSource;

        if (contentArea instanceof ResultsView) {

            ResultsView cachedResults = (ResultsView) contentArea;

            resultSource = cachedResults.getResultSource();
            cachedCount = cachedResults.getCount();
        }

        /*
         * Remove old objects, like the empty panel.
         */
        if (!LayoutUtils.isNullOrDisposed(contentArea))
            contentArea.dispose();

        mode = PanelMode.Results;

        // The new panel gets the chosen source and count, both queries and the cursor, and stats
        // timed from startTime to now.
        AbstractDocsPanel docsPanel = new DocsPanel(this, this,
                query, dataQuery, cursor,
                AppWindow.getInstance().getContext(), controller,
                refreshAction, resultSource, cachedCount);

        docsPanel.setDuration(duration);

        docsPanel.getStats().setStartTime(startTime);
        docsPanel.getStats().setEndTime(LocalDateTime.now());

        // A null cursor is accepted and recorded as having no cursor.
        docsPanel.setHasCursor(cursor != null);

        docsPanel.setTitle("Output");

        docsPanel.setConnection(connection);

        docsPanel.setReadOnly(controller.isReadOnly());

        docsPanel.setSink(sink);

        contentArea = docsPanel;

        contentArea.setLayoutData(
                GridDataBuilder.create()
                    .align(SWT.FILL, SWT.FILL)
                    .grab(true, true)
                    .build()
                );

        this.layout(true, true);

        // New results are fresh, so any stale highlight is cleared.
        updateStaleState(true);

        controller.refreshLayout();
    }


    public PanelMode getMode() {
        return mode;
    }

    protected void requestRefresh() {
        controller.refreshLayout();
    }

    /**
     * Ignores every event.
     */
    protected void handleEvent(UiEvent event) {
        // Nothing we care about
    }


    protected void setTitle(String title) {
        titleLabel.setText(title);
    }

    /**
     * Empty here; this is the text the empty panel shows.
     */
    protected String getPlaceholderText() {
        return "";
    }

    /**
     * getStage returns null in this class, so the title is "Pipeline output"; a stage numbered 3
     * would give "Stage 3 output".
     */
    protected String getOutputTitle() {

        StageEntry stage = getStage();

        if (stage == null)
            return "Pipeline output";
        else
            return "Stage " + stage.stageNum + " output";
    }


    protected Color getDefaultBackground() {
        return themeBackground();
    }

    protected static Color themeBackground() {
        return ThemeColors.getBackground();
    }

    /**
     * Uses the theme's out-of-date color, or a fixed RGB color when the theme does not define one.
     */
    protected Color staleBackground() {
        return Theme.getColorOrDefault("out-of-date-background", ColorFactory.rgb(0xf2, 0xe5, 0xbd));
    }

    protected String staleMessage() {
        return "Results may be out of date - please refresh to update.";
    }


    protected StageEntry getStage() {
        return null;
    }
}
