/*
 * Result panel for a live database query. It builds a toolbar of document actions, runs find and
 * fetch jobs through queryJobs for paging, and assembles export sources for an export wizard.
 * loadQuery or loadQueryWithOverride must run before loading, because loadDocuments, requestRange
 * and createRefreshJob all hand the stored query to queryJobs. The busy flag blocks new loads with
 * a warning. jobRunning and awaitingResults are set once a job starts, and updateStatusMessage
 * reads awaitingResults. Write buttons start disabled; loadDocuments disables actions, and
 * updateActions later re-enables whichever items are not disposed.
 */
package app.utils.docsview;

import com.mongodb.client.MongoCursor;

import java.time.Duration;
import java.time.LocalDateTime;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

import app.eldanex.gui.AppWindow;
import t3.utils.AppContext;
import app.utils.AppFeature;
import app.utils.ClosingHandler;
import app.utils.CloseRequest;
import app.utils.DocResultSet;
import t3.utils.OptionsCodec;
import app.utils.QueryDescriptions;
import t3.utils.ResultsPanelBase;
import t3.utils.attributes.AttributeSource;
import t3.utils.connman.Connection2;
import t3.utils.connman.ConnectionManager;
import t3.utils.document.RowSet;
import t3.utils.export.location.AggregateQuerySource;
import t3.utils.export.location.CollectionSource;
import t3.utils.export.location.CursorSource;
import t3.utils.export.location.FindQuerySource;
import t3.utils.export.location.SelectedDocumentsSource;
import t3.utils.export.wizard.pages.ExportWizard;
import t3.utils.export.wizard.pages.model.ExportSources;
import t3.utils.export.wizard.pages.model.ExportSourcesFactory;
import t3.utils.gui.ActionButton;
import t3.utils.gui.dialogs.ErrorDialogs;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.wizard.ManagedWizardDialog;
import t3.utils.json.BaseDialog;
import t3.utils.json.FilterStrings;
import t3.utils.mapping.query.AbstractQuery;
import t3.utils.mapping.query.AggregateQuery;
import t3.utils.mapping.query.CollectionRef;
import t3.utils.callbacks.ConnectionCallbackBase;
import t3.utils.actions.SupportedFeature;
import t3.utils.shortcuts.ShortcutTooltips;
import t3.utils.text.abbrev.TextAbbreviator;
import t3.utils.timing.ElapsedTimer;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;
import t3.utils.layout.LayoutUtils;
import t3.utils.layout.WidgetFactory;
import t3.utils.widgets.bounds.IExtensionSettings;
import t3.utils.widgets.bounds.TaskVisitor;

public class LiveCollectionView extends DocsResultView implements ClosingHandler, ViewActions {
   /**
    * Query used for finds, fetches and refresh jobs; null until loadQuery or loadQueryWithOverride
    * stores one.
    */
   private AbstractQuery query = null;
   /**
    * When non-null, refresh describes and exports this query instead of query; loadQuery resets it
    * to null.
    */
   private AbstractQuery overrideQuery = null;
   /**
    * Text that getQueryText returns: "{}" at first, then set by showResults from the shown
    * results' source.
    */
   private String filterJson = "{}";
   /**
    * Control to focus after the next showResults; it is cleared after one use.
    */
   private Control focusControl = null;
   /**
    * Controls whether the context menu gets an Export Documents entry; false until
    * setExportEnabled(true).
    */
   private boolean exportEnabled = false;
   protected ConnectionManager connectionManager;
   private ToolItem lastPageItem;
   protected ToolItem toolItem;
   private ToolItem addItem;
   private ToolItem viewItem;
   private ToolItem editItem;
   private ToolItem updateDialogItem;
   private ToolItem removeDialogItem;
   private ToolItem searchItem;
   /**
    * Shortens source labels to the registry's tab title character limit before they become
    * filterJson.
    */
   private TextAbbreviator abbreviator;
   private static final String VIEW_NAME = "LiveCollectionView";

   public LiveCollectionView(Composite parent, Job job, ConnectionCallbackBase callbackBase, Connection2 connection, t3.utils.props.ResultSource viewType, AppFeature feature) {
      super(parent, 0, callbackBase, feature);
      this.setConnection(connection);
      // A null connection falls back to the registry's default page size; otherwise the
      // connection's own setting is used.
      this.pageSize = connection == null ? t3.utils.props.ResultSourceRegistry.getInstance().getPageSize() : connection.getSettings().getPageSize();
      this.preferences = callbackBase.newPreferenceStore();
      this.connectionManager = callbackBase.getConnectionRepository();
      int tabTitleCharLimit = t3.utils.props.ResultSourceRegistry.getInstance().getTabTitleCharLimit();
      this.abbreviator = new TextAbbreviator(tabTitleCharLimit);
      this.setLayout(LayoutBuilder.create().build());
      this.initKeyBindings(this);
      // The toolbar is built before documentsView exists, so toolbar setup cannot depend on the
      // documents view.
      this.createToolbar();
      this.documentsView = new DocumentTreeView(this, job, this, this.viewSettings);
      this.documentsView.setLayoutData(GridDataBuilder.fill().align(4, 4).span(1, 1).grab(true, true).build());
      this.documentsView.configure(true, true, false, viewType, t3.utils.props.ResultSourceRegistry.getInstance().getDisplayMode());
      this.documentsView.applyDisplayMode(this.displayMode);
      this.registerTreeListener(this);
      // The tree listener is registered for every view type, but the table listener for every type
      // except TREE_VIEW.
      if(viewType != t3.utils.props.ResultSource.TREE_VIEW) {
         this.registerTableListener(this);
      }

      this.setViewType(viewType);
      this.updateViewButtons();
      this.registerSelectionListener(this);
   }

   @Override
   protected void createPagingItems() {
      // After the base paging items, adds a separator, tracked in pagingItems with the rest, and a
      // last-page button. The button runs ReloadPageListener, which commits edits before
      // reloadPage. It starts disabled until updateActions or setActionsEnabled finds the view is
      // not on its last page.
      super.createPagingItems();
      this.pagingItems.add(LayoutUtils.addSeparator(this.pagingBar, 4));
      this.lastPageItem = new ToolItem(this.pagingBar, 8);
      this.lastPageItem.setImage(IconLoader.getImage(IconName.LastPage));
      this.lastPageItem.setToolTipText("Show last page of results");
      this.lastPageItem.addSelectionListener(new ReloadPageListener(this));
      this.lastPageItem.setEnabled(false);
   }

   protected void createToolbar() {
      // Two columns: a fixed-size spacer, then the toolbar itself.
      this.toolbarArea.setLayout(LayoutBuilder.create().columns(2).build());
      LayoutUtils.addSpacer(this.toolbarArea, GridDataBuilder.create().hint(8, 16).align(4, 16777216).grab(false, false).build());
      ToolBar toolBar = (ToolBar)WidgetFactory.TOOL_BAR.create(this.toolbarArea);
      toolBar.setLayoutData(GridDataBuilder.fill().align(4, 16777216).grab(false, false).build());
      ToolItem openConnection = this.createOpenConnectionItem(toolBar);
      // The open-connection item is optional and gets its listener only when it was created.
      if(openConnection != null) {
         openConnection.addSelectionListener(new OpenConnectionListener(this));
      }

      // Add, view, edit, update and delete items all start disabled; updateActions enables them
      // later.
      this.addItem = new ToolItem(toolBar, 8);
      this.addItem.setImage(IconLoader.getImage(IconName.DocumentAdd));
      ShortcutTooltips.apply(this.addItem, "Add Document", SupportedFeature.MAIN_MENU_COLLECTION_INSERT_DOCUMENT);
      this.addItem.addSelectionListener(SelectionListener.widgetSelectedAdapter((event) -> this.addEmptyDocument()));
      this.addItem.setEnabled(false);
      this.viewItem = new ToolItem(toolBar, 8);
      this.viewItem.setImage(IconLoader.getImage(IconName.DocumentView));
      ShortcutTooltips.apply(this.viewItem, "View Document", SupportedFeature.MAIN_MENU_DOCUMENT_VIEW_DOCUMENT);
      this.viewItem.addSelectionListener(new ViewDocumentListener(this));
      this.viewItem.setEnabled(false);
      this.editItem = new ToolItem(toolBar, 8);
      this.editItem.setImage(IconLoader.getImage(IconName.DocumentEdit));
      ShortcutTooltips.apply(this.editItem, "Edit Document", SupportedFeature.MAIN_MENU_DOCUMENT_EDIT_DOCUMENT);
      this.editItem.addSelectionListener(new EditDocumentListener(this));
      this.editItem.setEnabled(false);
      this.updateDialogItem = new ToolItem(toolBar, 8);
      this.updateDialogItem.setImage(IconLoader.getImage(IconName.ShowUpdateDialog));
      ShortcutTooltips.apply(this.updateDialogItem, "Show update dialog", SupportedFeature.MAIN_MENU_COLLECTION_UPDATE_DIALOG);
      this.updateDialogItem.addSelectionListener(new UpdateDialogListener(this));
      this.updateDialogItem.setEnabled(false);
      this.removeDialogItem = new ToolItem(toolBar, 8);
      this.removeDialogItem.setImage(IconLoader.getImage(IconName.ShowRemoveDialog));
      ShortcutTooltips.apply(this.removeDialogItem, "Show delete dialog", SupportedFeature.MAIN_MENU_COLLECTION_REMOVE_DIALOG);
      this.removeDialogItem.addSelectionListener(new RemoveDialogListener(this));
      this.removeDialogItem.setEnabled(false);
      // View is left out here; only add, delete, edit and update are handed to registerWriteItems.
      this.registerWriteItems(this.addItem, this.removeDialogItem, this.editItem, this.updateDialogItem);
      this.searchItem = this.createSearchItem(toolBar);
      // The export item is never disabled in this class and opens export through ExportListener.
      ToolItem exportItem = new ToolItem(toolBar, 8);
      exportItem.setImage(this.exportImage);
      exportItem.setToolTipText("Export Documents");
      exportItem.addSelectionListener(new ExportListener(this));
   }

   public void loadQuery(Connection2 connection, AbstractQuery query) {
      // Loads with no override, so refresh exports this same query.
      this.loadQueryWithOverride(connection, query, (AbstractQuery)null);
   }

   /**
    * Stores the connection, queries and the query's database and collection names, then loads the
    * first page: pageSize documents from offset 0.
    */
   public void loadQueryWithOverride(Connection2 connection, AbstractQuery query, AbstractQuery overrideQuery) {
      this.setConnection(connection);
      this.query = query;
      this.overrideQuery = overrideQuery;
      this.databaseName = query.getDatabase();
      this.collectionName = query.getCollection();
      this.loadDocuments(this.pageSize, 0);
   }

   @Override
   public void updateActions() {
      // Each item is skipped once disposed, so calls made after the widgets are gone do not touch
      // them.
      super.updateActions();
      if(!LayoutUtils.isDisposed(this.lastPageItem)) {
         // The last-page button stays off while the view is already on its last page.
         this.lastPageItem.setEnabled(!this.isLastPage());
      }

      if(!LayoutUtils.isDisposed(this.addItem)) {
         this.addItem.setEnabled(true);
      }

      if(!LayoutUtils.isDisposed(this.viewItem)) {
         this.viewItem.setEnabled(true);
      }

      if(!LayoutUtils.isDisposed(this.editItem)) {
         this.editItem.setEnabled(true);
      }

      if(!LayoutUtils.isDisposed(this.updateDialogItem)) {
         this.updateDialogItem.setEnabled(true);
      }

      if(!LayoutUtils.isDisposed(this.removeDialogItem)) {
         this.removeDialogItem.setEnabled(true);
      }

      if(!LayoutUtils.isDisposed(this.searchItem)) {
         // Search depends on a feature flag: TREE_VIEW_SEARCH in tree view, TABLE_VIEW_SEARCH in
         // table view, and it is always on for any other view.
         if(this.documentsView.isTreeView()) {
            this.searchItem.setEnabled(AppContext.hasFeature(AppFeature.TREE_VIEW_SEARCH));
         } else if(this.documentsView.isTableView()) {
            this.searchItem.setEnabled(AppContext.hasFeature(AppFeature.TABLE_VIEW_SEARCH));
         } else {
            this.searchItem.setEnabled(true);
         }
      }

      // Runs after the write items were enabled, so the current read-only state is applied last.
      if(!LayoutUtils.isDisposed(this.readOnlyItem)) {
         this.applyReadOnly(this.isReadOnly());
      }

   }

   @Override
   public void setActionsEnabled(boolean enabled) {
      super.setActionsEnabled(enabled);
      if(!LayoutUtils.isDisposed(this.lastPageItem)) {
         // Example: enabled true on the last page still leaves the button disabled; enabled false
         // always disables it.
         this.lastPageItem.setEnabled(enabled && !this.isLastPage());
      }

   }

   @Override
   public void loadDocuments(int pageSize, int offset) {
      // Does nothing when canLoad is false, and warns instead of loading while busy.
      if(this.canLoad()) {
         if(this.busy) {
            ErrorDialogs.showWarning(this.getShell(), "Busy", "Previous operation still running!");
         } else {
            // Any pending job is cancelled before results are cleared and the new find starts.
            this.cancelPendingJob();

            try {
               this.clearResults();
               this.setActionsEnabled(false);
               // The elapsed timer is restarted from zero only while its label is alive.
               if(!this.elapsedLabel.isDisposed()) {
                  this.elapsedLabel.setElapsed(Duration.ZERO, false);
                  LocalDateTime startTime = LocalDateTime.now();
                  this.elapsedLabel.setStartTime(startTime);
                  this.elapsedTimer = ElapsedTimer.start(this.elapsedLabel, startTime);
                  // Stops the elapsed timer when the panel is disposed.
                  this.addDisposeListener((event) -> {
                     ElapsedTimer.stop(this.elapsedTimer);
                  });
               }

               // Requests pageSize documents at offset for the stored query; this panel receives
               // the job's results.
               this.startJob(queryJobs.startFind(this.getConnection(), this.query, pageSize, offset, this));
               this.onJobStarted();
            } catch (Exception error) {
               // If starting fails, the method returns before the progress and running flags below
               // are set.
               ErrorDialogs.showError(this.getShell(), "Retrieve Documents", "Couldn\'t retrieve documents", error);
               return;
            }

            // Reached only when the job started, so jobRunning and awaitingResults mark a find in
            // progress.
            this.showProgress("Reading documents", false, false);
            this.jobRunning = true;
            this.awaitingResults = true;
         }
      }
   }

   @Override
   protected boolean isLive() {
      // Always true for this panel.
      return true;
   }

   @Override
   public JobState createRefreshJob(boolean aggregate, ResultsPanelBase resultsPanel) {
      // The aggregate flag is ignored; the refresh job is always built from the stored query.
      return queryJobs.createRefresh(this.query, this, resultsPanel);
   }

   final void reloadPage() {
      // With no open cursor, shows the cached page holding the last cached index. Example:
      // pageSize 50 and last index 137 give 137 / 50 * 50 = 100, so the page at 100 is shown.
      // Math.max keeps the start at 0 or above. With an open cursor, pageSize documents are loaded
      // at offset -1.
      if(!this.hasOpenCursor()) {
         this.showPage(Math.max(0, this.pageCache.getLastIndex() / this.pageSize * this.pageSize), this.pageSize);
      } else {
         this.loadDocuments(this.pageSize, -1);
      }

   }

   @Override
   public void requestRange(int from, int to) {
      // Reloads pass to as the page size and from as the offset; a busy panel only shows a
      // warning.
      if(this.busy) {
         ErrorDialogs.showWarning(this.getShell(), "Busy", "Previous operation still running!");
      } else {
         // A range fully in the page cache is shown without any job.
         if(this.pageCache.containsRange(from, to)) {
            this.showRange(from, to);
         } else {
            int numRequested;
            // A range starting before the first cached index, or a cache ending before the
            // requested count, forces a new find.
            if(this.pageCache.getFirstIndex() > from) {
               this.loadDocuments(to, from);
            } else if(this.pageCache.getLastIndex() + 1 < this.getRequestedCount()) {
               this.loadDocuments(to, from);
            } else if(this.isExhausted()) {
               this.showRange(from, to);
            } else if(!this.hasOpenCursor()) {
               this.loadDocuments(to, from);
            } else {
               // Otherwise only the missing documents come from the open cursor. Example: from
               // 100, to 50 with 20 missing asks fetchMore for 20 documents, with 100 + 50 - 20 =
               // 130 as its second argument.
               numRequested = this.pageCache.countMissing(from, to);
               this.setActionsEnabled(false);
               JobState jobState = queryJobs.fetchMore(this.getConnection(), this.query, from, from + to - numRequested, numRequested, this);
               // A null job means nothing started, so actions are turned back on; otherwise the
               // flags are set as in loadDocuments.
               if(jobState == null) {
                  this.setActionsEnabled(true);
               } else {
                  this.startJob(jobState);
                  this.showProgress("Reading documents", false, false);
                  this.jobRunning = true;
                  this.awaitingResults = true;
               }
            }
         }
      }
   }

   @Override
   protected void updateStatusMessage() {
      // A child view's message takes priority. The panel's own message is shown, and the view
      // refreshed, only when no results are awaited or the shell is active. A null message changes
      // nothing.
      if(this.childView != null) {
         this.statusLine.setMessage(this.childView.getStatusMessage());
      } else if(this.getStatusMessage() != null) {
         if(!this.awaitingResults || LayoutUtils.isActive(this.getShell())) {
            this.statusLine.setMessage(this.getStatusMessage());
            this.refreshView();
         }
      }
   }

   public void setFocusControl(Control control) {
      this.focusControl = control;
   }

   @Override
   public void showResults(DocResultSet results, boolean fitColumns) {
      super.showResults(results, fitColumns);
      // Null results leave filterJson unchanged. A CollectionRef source gives its abbreviated
      // default label; any other source gives the abbreviated "{}".
      if(results != null) {
         String source = "{}";
         if(results.getSource() instanceof CollectionRef) {
            source = ((CollectionRef)results.getSource()).defaultLabel();
         }

         this.filterJson = this.abbreviator.abbreviate(source);
      }

      // The pending focus control gets focus once, even for null results, and is then cleared.
      if(this.focusControl != null && !this.focusControl.isDisposed()) {
         this.focusControl.setFocus();
         this.focusControl = null;
      }

   }

   public void addDocument(RowSet document) {
      this.documentsView.addDocument(document);
   }

   public void addEmptyDocument() {
      this.addDocument(RowSet.empty());
      this.selectRow(0);
   }

   @Override
   public String getQueryText() {
      // Returns the abbreviated source label from showResults, not text built from the query
      // itself.
      return this.filterJson;
   }

   @Override
   protected void fillContextMenu(Menu menu, ContextMenuTarget columnKey) {
      super.fillContextMenu(menu, columnKey);
      // The separator and Export Documents item are added after the base entries only when export
      // was enabled.
      if(this.exportEnabled) {
         new MenuItem(menu, 2);
         ActionButton exportButton = new ActionButton(menu, 8);
         exportButton.setText("Export Documents");
         exportButton.setImage(this.exportImage);
         exportButton.addSelectionListener(new ExportDocumentsListener(this));
      }

   }

   public void setExportEnabled(boolean exportEnabled) {
      this.exportEnabled = exportEnabled;
   }

   @Override
   public void refresh() {
      String metaFilter = "";
      AbstractQuery exportQuery = null != this.overrideQuery?this.overrideQuery:this.query;
      ExportSources wizardJob = null;
      // A null export query is only logged, and no query source or description is built.
      if(exportQuery == null) {
         Logger.error("Failed sanity check");
      } else if(exportQuery instanceof CollectionRef) {
         CollectionRef collectionInfo = (CollectionRef)exportQuery;
         // Missing filter, projection or sort become empty strings; hints are then merged into the
         // filter text.
         String filter = collectionInfo.getFilter() == null?"":OptionsCodec.serialize(collectionInfo.getFilter());
         String projection = collectionInfo.getProjection() == null?"":OptionsCodec.serialize(collectionInfo.getProjection());
         String sort = collectionInfo.getSort() == null?"":OptionsCodec.serialize(collectionInfo.getSort());
         filter = FilterStrings.withHints(filter, collectionInfo.getHints());
         wizardJob = ExportSourcesFactory.forFind();
         wizardJob.querySource = new FindQuerySource(this.getConnection().getId(), this.databaseName, this.collectionName, filter, projection, sort, collectionInfo.getSkip(), collectionInfo.getLimit(), collectionInfo.getMaxTime(), OptionsCodec.serializeCollation(collectionInfo.getCollation()));
         metaFilter = QueryDescriptions.describeFind(this.collectionName, filter, projection, sort, collectionInfo.getSkip(), collectionInfo.getLimit(), collectionInfo.getMaxTime(), collectionInfo.getCollation());
      } else if(exportQuery instanceof AggregateQuery) {
         AggregateQuery wizard = (AggregateQuery)exportQuery;
         wizardJob = ExportSourcesFactory.forAggregate();
         wizardJob.querySource = new AggregateQuerySource(wizard);
         // The description built here, or for a find above, labels the cursor source.
         metaFilter = QueryDescriptions.describeAggregate(this.collectionName, wizard.getPipeline(), wizard.getOptions(), wizard.getHint());
      }

      // Selected documents become a source, offered only when EXPORT_SELECTED_DOCUMENTS is
      // available when the wizard asks.
      if(!this.documentsView.getSelectedDocuments().isEmpty()) {
         wizardJob.selectionAvailable = () -> {
            return AppContext.hasFeature(AppFeature.EXPORT_SELECTED_DOCUMENTS);
         };
         wizardJob.selectionSource = new SelectedDocumentsSource(this.documentsView.getSelectedDocuments(), this.getDocumentFormat(), this.databaseName, this.collectionName);
      }

      if(this.currentResults != null && !this.currentResults.getDocument().getDocuments().isEmpty()) {
         MongoCursor wizard = null;
         // The loaded documents are passed with the query's cursor only while it is open;
         // otherwise the cursor argument is null.
         if(exportQuery.isCursorOpen()) {
            wizard = exportQuery.getCursor();
         }

         wizardJob.cursorSource = new CursorSource(metaFilter, this.currentResults.getDocument().getDocuments(), wizard, this.getDocumentFormat(), this.databaseName, this.collectionName);
         wizardJob.cursorAvailable = () -> {
            return AppContext.hasFeature(AppFeature.EXPORT_CURRENT_CURSOR);
         };
      }

      // The whole collection is always offered as an export source.
      wizardJob.collectionSource = new CollectionSource(this.getConnection().getId(), this.databaseName, this.collectionName);
      ExportWizard exportWizard = new ExportWizard(wizardJob);
      ManagedWizardDialog dialog = new ManagedWizardDialog(this.getShell(), exportWizard);
      // The task runs only when open returns 0, and it goes to the app window with the shell's
      // extension settings.
      if(dialog.open() == 0) {
         IExtensionSettings settings = TaskVisitor.forShell(this.getShell()).getSettings();
         AppWindow.getInstance().runTask(exportWizard.getTask(), exportWizard.getTaskName(), "T3WizardDialog", settings);
      }

   }

   @Override
   public void onClose(CloseRequest closeEvent) {
      // getDirtyEditors gives a JSON editor with unsaved changes, or null, and the number of such
      // editors. A null editor leaves the request's vetoed flag untouched.
      Pair pair = this.getDirtyEditors();
      BaseDialog dialog = (BaseDialog)pair.getFirst();
      int count = ((Integer)pair.getSecond()).intValue();
      if(dialog != null) {
         dialog.activate();
         String editorsStr;
         String buttons;
         // Example: count 1 reads "1 JSON editor has unsaved changes."; count 3 reads "3 JSON
         // editors have unsaved changes."
         if(count == 1) {
            editorsStr = "editor has";
            buttons = "Discard Unsaved Changes";
         } else {
            editorsStr = "editors have";
            buttons = "Discard All Unsaved Changes";
         }

         int choice = ErrorDialogs.ask(dialog.getShell(), "JSON", count + " JSON " + editorsStr + " unsaved changes.", 3, new String[]{buttons, "Cancel Closing"}, 0);
         // A choice of 1 vetoes the close; any other answer, including 0, clears the veto.
         if(choice == 1) {
            closeEvent.vetoed = true;
         } else {
            closeEvent.vetoed = false;
         }
      }

   }

   /**
    * Final, so every subclass reports LiveCollectionAttributes bound to this panel.
    */
   @Override
   public final AttributeSource createAttributeSource() {
      return new LiveCollectionAttributes(this);
   }

}
