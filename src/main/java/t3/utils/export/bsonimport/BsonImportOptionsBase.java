/*
 * Builds the shared part of a BSON import page: a target-connection picker and three groups of
 * mongorestore flag controls (restore, collection and database level), whose checked state is
 * copied into each import source's format options. Choosing or dropping a target goes through
 * setTarget, which swaps the connection listener, reinitializes the page and marks it modified.
 * refreshToolInfo locates mongorestore for the current connection. reconcileOptions then marks
 * each control supported or not, and refreshOptionStates enables the controls and syncs their
 * flags into the sources. Any edit marks the page dirty with a trailing asterisk on its document
 * text, and closing a dirty page asks for confirmation.
 */
package t3.utils.export.bsonimport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import app.eldanex.gui.AppWindow;
import app.eldanex.gui.DropPanel;
import app.eldanex.gui.DropPanelMode;
import t3.mongotools.ToolFlag;
import t3.mongotools.ToolInfo;
import t3.utils.AppContext;
import t3.utils.CommandOption;
import t3.utils.CompletionCallback;
import t3.utils.RunnablePart;
import t3.utils.SaveablePart;
import t3.utils.connman.AuthMechanism;
import t3.utils.connman.Connection2;
import t3.utils.connman.ConnectionId;
import t3.utils.connman.ConnectionListener;
import t3.utils.export.TargetSelectorListener;
import t3.utils.export.formatoptions.FormatOptions;
import t3.utils.export.source.ImportSource;
import t3.utils.gui.OptionControl;
import t3.utils.gui.ValidatingPage;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.props.ResultSourceRegistry;
import t3.utils.layout.GridDataBuilder;
import t3.utils.layout.LayoutBuilder;
import t3.utils.layout.LayoutUtils;
import t3.utils.widgets.tabs.DocumentSink;
import t3.utils.swt.editor.EditorComposite;
import t3.utils.swt.editor.EditorHandle;
import t3.utils.tooling.ToolLocator;
import t3.utils.tree.ExportOption;
import t3.utils.tree.TreeItem;
import t3.workbench.editor.ClosableEditor;
import t3.workbench.editor.CloseConfirmation;

/**
 * Base options page for BSON import operations, including the target connection selector
 * and the mongorestore options.
 */
public abstract class BsonImportOptionsBase extends EditorComposite
   implements ClosableEditor, SaveablePart, t3.utils.ModificationAware, RunnablePart, ValidatingPage {   

   protected String optionsTitle;
   protected ToolInfo toolInfo;
   protected t3.workbench.editor.EditorFormat bsonFormat; 
   protected boolean dirty;
   protected EditorHandle editor;
   protected t3.workbench.editor.EditorContext context;
   protected DropPanel targetSelector;
   /**
    * Keyed by flag. The LinkedHashMap keeps insertion order, so controls are laid out and selected
    * flags are collected in the order initOptions adds them.
    */
   protected final HashMap<String, OptionControl> restoreOptions = new LinkedHashMap<>();
   protected final HashMap<String, OptionControl> collectionOptions = new LinkedHashMap<>();
   /**
    * Set in initOptions to the --restoreDbUsersAndRoles control, which lives in the collection
    * group.
    */
   protected RestoreUsersOption restoreUsersOption = null;
   /**
    * Set in initOptions to the --oplogReplay control, which lives in the database group together
    * with oplogLimitOption.
    */
   protected RestoreUsersOption oplogReplayOption = null;
   protected TextOption oplogLimitOption = null;
   protected final HashMap<String, OptionControl> dbOptions = new LinkedHashMap<>();
   /**
    * Connection the import writes to. It is null until one is chosen or dropped, and only
    * setTarget replaces it.
    */
   Connection2 targetConnection;
   /**
    * Any event from the target connection makes the page stop listening to that connection.
    */
   private final ConnectionListener connectionListener = (c) -> onConnectionChanged();
   private TargetSelectorListener targetRefresher;
   /**
    * When true, markModified never sets dirty or adds the asterisk, but it still revalidates.
    */
   protected boolean readOnly = false;

   protected BsonImportOptionsBase( Composite parent, Connection2 targetConnection ) {
      super( parent, SWT.NONE, targetConnection );
   }
   
   /**
    * Import settings are never saved, so both Save and Save As report themselves unavailable.
    */
   @Override
   public boolean isSaveAllowed() {
      return false;
   }

   @Override
   public boolean isSaveAsAllowed() {
      return false;
   }

   /**
    * Builds the bold heading and the drop panel used to pick the target. The panel starts in
    * SELECT_TARGET mode only when both the target field and the editor's connection are null;
    * otherwise it starts in CHANGE_TARGET.
    */
   protected final void createTargetPanel( Composite parent ) {
      Composite tc = new Composite( parent, SWT.NONE );
      tc.setLayout( LayoutBuilder.create().spacing( 5, 5 ).build() );
      tc.setLayoutData( GridDataBuilder.create()
         .grab( true, false ).build() );
      
      Label l = new Label( tc, SWT.NONE );
      l.setFont( JFaceResources.getFontRegistry().getBold( JFaceResources.DEFAULT_FONT ) );
      l.setText( "Target connection" );
      l.setLayoutData( GridDataBuilder.create()
         .grab( true, false ).build() );
      
      // Supplies the refresh logic handed to every later targetSelector.refresh call, both here
      // and in setTarget.
      this.targetRefresher = new TargetSelectorUpdater( this );
      this.targetSelector = new DropPanel( tc, this.targetConnection == null 
         && this.getConnection() == null ? DropPanelMode.SELECT_TARGET 
         : DropPanelMode.CHANGE_TARGET,
         () -> {
            // Label supplier: once a target exists it also switches the panel to CHANGE_TARGET, so
            // the mode follows the label even if the target was set elsewhere.
            if ( this.targetConnection != null ) {
               this.targetSelector.setMode( DropPanelMode.CHANGE_TARGET );
               return new StyledString( this.targetConnection.getConnectionInfo().getName() );
            } else {
               return new StyledString( "Select target connection" );
            }
         },
         () -> {
            // Click handler: a null result means nothing was picked and leaves the page unchanged.
            // OIDC connections are rejected before setTarget runs.
            Connection2 c = AppWindow.getInstance().getConnectionManager().selectConnection( false );
            if ( c != null ) {
               if ( isOidcTarget( c ) ) {
                  showOidcUnsupported();
               } else {
                  this.setTarget( c );
                  this.targetSelector.setMode( DropPanelMode.CHANGE_TARGET );
               }
            }
         },
         ( Consumer<List> )( list ) -> {
            // Drop handler: drops of zero or several items are ignored; only a single dropped node
            // can become the target.
            if ( list.size() != 1) {
               return;
            } else {
               handleTargetList( list );
            }
         }
      );

      // The first refresh is deferred to the UI queue so it runs after the panel has been fully
      // built.
      LayoutUtils.asyncExec( this.targetSelector, (Runnable)() -> this.targetSelector.refresh( this.targetRefresher ) );
   }

   private void handleTargetList( List list ) {
      // The drop handler guarantees exactly one element, so only index 0 is read.
      final TreeItem n = (TreeItem)list.get( 0 );
      // Only ExportOption nodes carry a usable connection; any other dropped node type shows an
      // error and keeps the current target.
      if ( n instanceof ExportOption ) {
         final Connection2 tc = n.getConnection();
         if ( isOidcTarget( tc ) ) {
            showOidcUnsupported();
         } else {
            this.setTarget( tc );
         }
      } else {
         MessageDialogs.showError( getShell(), "Invalid Import Target",
            "Selected target must be a connection node" );
      }
   }

   private void showOidcUnsupported() {
      MessageDialogs.showError( getShell(), "Invalid Import Target", 
         "Bson Import does not currently support OIDC authentication mode." );
   }

   private static boolean isOidcTarget( Connection2 targetConnection ) {
      return targetConnection.getConnectionInfo().getAuthMechanism().equals( AuthMechanism.OIDC );
   }

   /**
    * The order matters. The listener is removed from the old connection before the field is
    * replaced, otherwise it would stay attached to a connection the page no longer uses. It is
    * attached to the new one only after reinitialize and updateConnection have run.
    */
   protected void setTarget( Connection2 connection ) {
      this.detachConnectionListener();
      this.targetConnection = connection;
      this.reinitialize();
      this.updateConnection( connection );
      this.attachConnectionListener();

      LayoutUtils.asyncExec( this.targetSelector, (Runnable)() -> {
         this.targetSelector.refresh( this.targetRefresher );
      } );

      this.markModified();
   }

   private void onConnectionChanged() {
      this.detachConnectionListener();
   }

   private void attachConnectionListener() {
      if ( this.targetConnection != null
         && this.connectionListener != null )  {
         this.targetConnection.addListener( this.connectionListener );
      }
   }

   private void detachConnectionListener() {
      if ( this.targetConnection != null
         && this.connectionListener != null )  {
         this.targetConnection.removeListener( this.connectionListener );
      }
   }

   /**
    * Returns null when no target has been chosen.
    */
   protected final UUID getTargetId() {
      return this.targetConnection == null ? null
         : this.targetConnection.getId();
   }

   /**
    * Registers every mongorestore control. The plain flags go to the restore group,
    * --restoreDbUsersAndRoles to the collection group, and --oplogReplay and --oplogLimit to the
    * database group, each with the listener type for its group.
    */
   protected void initOptions() {
      this.addRestoreOption( new RestoreUsersOption( this, "--drop", "Drop collection before import",
         "Before restoring the collections from the dumped backup, drops the collections from the target database. --drop does not drop collections that are not in the backup.\n" + 
            "\n" + 
            "When the restore includes the admin database, mongorestore with --drop removes all user credentials and replaces them with the users defined in the dump file. Therefore, in systems with authorization enabled, mongorestore must be able to authenticate to an existing user and to a user defined in the dump file. If mongorestore can’t authenticate to a user defined in the dump file, the restoration process will fail, leaving an empty database.\n",
         false ) );
      this.addRestoreOption( new RestoreUsersOption( this, "--keepIndexVersion", "Don't update index version",
         "Prevents mongorestore from upgrading the index to the latest version during the restoration process.",
         false ) );
      this.addRestoreOption( new RestoreUsersOption( this, "--noIndexRestore", "Don't restore indexes",
         "Prevents mongorestore from restoring and building indexes as specified in the corresponding mongodump output",
         false ) );
      this.addRestoreOption( new RestoreUsersOption( this, "--noOptionsRestore", "Don't restore collection options",
         "Prevents mongorestore from setting the collection options, such as those specified by the collMod database command, on restored collections.\n",
         false ) );
      this.addRestoreOption( new RestoreUsersOption( this, "--maintainInsertionOrder", "Preserve order of documents during restoration",
         "If specified, mongorestore inserts the documents in the order of their appearance in the input source, otherwise mongorestore may perform the insertions in an arbitrary order.",
         false ) );
      this.addRestoreOption( new RestoreUsersOption( this, "--stopOnError", "Stop restoring if an error is encountered on insert",
         "Forces mongorestore to halt the restore when it encounters an error.",
         false ) );
      this.addRestoreOption( new RestoreUsersOption( this, "--bypassDocumentValidation",  "Bypass document validation during the operation",
         "New in mongorestore version 3.2.1.\n" + 
            "\n" + 
            "Enables mongorestore to bypass document validation during the operation. This lets you insert documents that do not meet the validation requirements.",
         false ) );
      // Unlike the checkbox flags above, this control carries the fixed value {w:0} for the
      // write-concern flag.
      this.addRestoreOption( new WriteConcernOption( this,  ToolFlag.WRITE_CONCERN.getFlag(), "Force disable retryable writes by setting writeConcern to 0",
         "Imports the BSON archive/folder with the option writeConcern={w:0}, which will in turn disable retryable writes.",
         false, "{w:0}" ) );
      
      this.addCollectionOption( this.restoreUsersOption = new RestoreDbUsersOption( this, "--restoreDbUsersAndRoles", "Restore user and role definitions for selected databases",
         "Restore user and role definitions for all fully selected databases if the dump was created with the --dumpDbUsersAndRoles flag.\n" + 
            "\n" + 
            "This option is incompatible with --oplogReplay.",
         false ) );
      
      this.oplogReplayOption = new OplogReplayOption( this, "--oplogReplay", "Replay oplog for point-in-time restore",
         "After restoring the database dump, replays the oplog entries from the oplog.bson file located in the top level of the dump directory. This will restore the database to the point-in-time backup captured with the mongodump --oplog command.\n" + 
            "\n" + 
            "This option is incompatible with --restoreDbUsersAndRoles.",
         false ) ;    
      // The timestamp text is checked by the validator below and revalidated on every edit.
      this.oplogLimitOption = new OplogLimitOption( this, "--oplogLimit","Only include oplog entries before the provided Timestamp",
         "Prevents mongorestore from applying oplog entries with timestamp newer than or equal to <timestamp>. Specify <timestamp> values in the form of <seconds>[:<ordinal>], where <seconds> is the seconds since the UNIX epoch, and <ordinal> represents a counter of operations in the oplog that occurred in the specified second.\n" + 
            "\n" + 
            "You must use --oplogLimit in conjunction with the --oplogReplay option.",
         false );
      // validates <seconds>[:<ordinal>]; an empty result means the value is valid
      this.oplogLimitOption.setValidator( (s) -> {
         s = s.trim();
         // This check is needed because String.split drops trailing empty strings: "12:" would
         // split to ["12"] and pass as a valid seconds-only value.
         if ( s.endsWith( ":" ) ) {
            return "--oplogLimit: must be in the form <seconds> or <seconds>:<ordinal>";
         } else {
            // Examples: "12:3" gives [12, 3] and is valid; "0" fails the seconds check; "1:2:3"
            // has three parts and fails; "a:1" throws NumberFormatException and gets the format
            // message.
            final List<String> split = Arrays.asList(s.trim().split( ":" ));
            try {
               final List ints = (List)split.stream()
                  .map( Integer::valueOf )
                  .collect( Collectors.toList() );
               if ( ints.isEmpty() || ints.size() > 2 ) {
                  return "--oplogLimit: must be in the form <seconds> or <seconds>:<ordinal>";
               } else if ( ((Integer)ints.get( 0 )).intValue() <= 0 ) {
                  return "--oplogLimit: <seconds> since UNIX epoch must be greater than 0";
               } else if ( ints.size() > 1
                  && ((Integer)ints.get( 1 )).intValue() <= 0 ) {
                  return "--oplogLimit: <ordinal> must be greater than 0";
               } else {
                  return "";
               }
            } catch ( NumberFormatException ignore ) {
               return "--oplogLimit: must be in the form <seconds> or <seconds>:<ordinal>";
            }
         }
      } );
      // Revalidating on each keystroke keeps the page's error state in step with the timestamp
      // text.
      this.oplogLimitOption.addModifyListener( (ModifyListener)(e) -> {
         this.updateValidation();         
      } );
      
      this.addDbOption( this.oplogReplayOption );
      this.addDbOption( this.oplogLimitOption );
   }

   /**
    * Adds or removes the control's option in every source according to its checked state, then
    * re-syncs all controls and marks the page modified.
    */
   protected void applyOption( OptionControl c ) {
      for ( ImportSource s : (List<ImportSource>)this.getSources() ) {
         FormatOptions fo = s.getFormatOptions();
         if ( c.isSelected() ) {
            fo.addOption( c.getOption() );
         } else {
            fo.removeOption( c.getOption() );
         }
      }

      this.refreshOptionStates();
      this.markModified();
   }
   
   protected void addRestoreOption( OptionControl c ) {
      // A later control registered with the same flag replaces the earlier entry in the map,
      // although the earlier control keeps its listener.
      this.restoreOptions.put( c.flag, c );
      c.addSelectionListener( new BooleanOptionListener( this, c ) );
   }
   
   protected void addCollectionOption( OptionControl c ) { 
      this.collectionOptions.put( c.flag, c );
      c.addSelectionListener( new CollectionOptionListener( this, c ) );
   }
   
   protected void addDbOption( OptionControl c ) { 
      this.dbOptions.put( c.flag, c );
      c.addSelectionListener( new DbOptionListener( this, c ) );
   }

   /**
    * Unsupported controls are disabled and their option is stripped from every source that has it.
    * Supported controls are enabled, and each selected one is written into every source.
    */
   protected void refreshOptionStates() {
      final Stream<OptionControl> s = this.allOptions();
      s.forEach( ( o ) -> {
         if ( !o.isSupported() ) {
            o.setEnabled( false );
            for ( ImportSource src : (List<ImportSource>)this.getSources() ) {
               FormatOptions fo = src.getFormatOptions();
               final CommandOption opt = o.getOption();
               if ( fo.findOption( opt.getName() ).isPresent() ) {
                  fo.removeOption( opt );
               }
            }
         } else {
            o.setEnabled( true );
            if ( o.isSelected() ) {
               for ( ImportSource src : (List<ImportSource>)this.getSources() ) {
                  FormatOptions fo = src.getFormatOptions();
                  final CommandOption opt = o.getOption();
                  // An existing entry with the same name is removed before the add, so the
                  // source's entry is refreshed from the control's current option.
                  if ( fo.findOption( opt.getName() ).isPresent() ) {
                     fo.removeOption( opt );
                  }
                  fo.addOption( opt );
               }
            }
         }
      } );
   }

   
   protected abstract boolean supportsArchive();
   protected abstract boolean supportsFolder();
   
   protected abstract boolean isGzipEnabled();
   
   /**
    * Yields the controls in a fixed group order: restore, then collection, then database.
    */
   protected Stream<OptionControl> allOptions() {
      return Stream.of(
         this.restoreOptions.values(),
         this.collectionOptions.values(),
         this.dbOptions.values()
      ).flatMap( Collection::stream );
   }

   /**
    * Builds the top-level flag list from the checked restore controls and appends --gzip last when
    * the subclass reports gzip is enabled. Collection and database flags are gathered separately.
    */
   protected List getSelectedOptions() {
      final List ret = this.restoreOptions.values()
         .stream()
         .filter( OptionControl::isSelected )
         .map( OptionControl::getOption )
         .collect( Collectors.toCollection( ArrayList::new ) );
      if ( this.isGzipEnabled() ) {
         ret.add( new CommandOption( "--gzip" ) );
      }
      return ret;
   }

   protected List getSelectedCollectionOptions() { 
      final List ret = this.collectionOptions.values()
         .stream()
         .filter( OptionControl::isSelected )
         .map( OptionControl::getOption )
         .collect( Collectors.toList() );
      return ret;
   }

   protected List getSelectedDbOptions() { 
      final List ret = this.dbOptions.values()
         .stream()
         .filter( OptionControl::isSelected )
         .map( OptionControl::getOption )
         .collect( Collectors.toList() );
      return ret;
   }
   
   /**
    * Creates each control under a bold heading, in allOptions order, inside a new composite with
    * the given margins.
    */
   protected final Composite createOptionsGroup( Composite parent, int marginWidth, int marginHeight ) {
      final Composite ret = new Composite( parent, SWT.NONE );
      ret.setLayout( LayoutBuilder.create().margins( marginWidth, marginHeight ).build() );

      final Label l = new Label( ret, SWT.NONE );
      l.setLayoutData( GridDataBuilder.create().grab( true, false ).build() );
      l.setFont( JFaceResources.getFontRegistry().getBold( JFaceResources.DEFAULT_FONT ) );
      l.setText( "BSON options" );

      allOptions().forEach( ( o ) -> {
         o.createControl( ret, false );
      } );

      return ret;
   }

   /**
    * With no connection, toolInfo becomes null, so reconcileOptions marks every control
    * unsupported and refreshOptionStates then disables them all and strips their flags from the
    * sources.
    */
   protected void refreshToolInfo() {

      final Connection2 c = this.getConnection();
      if ( c == null ) {
         this.toolInfo = null;
      } else {
         this.toolInfo = (ToolInfo)new ToolLocator( ResultSourceRegistry.getInstance() ).locate( getShell(), c.getConnectionInfo() ).get();
      }
      // Support must be reconciled before refreshOptionStates, which reads isSupported to decide
      // what to enable and strip.
      this.reconcileOptions();

      this.refreshOptionStates();
   }
   
   protected void reconcileOptions() {
      // Collects every option currently set on any source; each flag the tool supports is
      // removed, so whatever remains was selected but cannot be passed to this tool.
      final Map supported = new HashMap<>();
      for ( ImportSource r : (List<ImportSource>)this.getSources() ) {
         final FormatOptions fo = r.getFormatOptions();
         for ( CommandOption o : (List<CommandOption>)fo.getOptions() ) {
            supported.put( o.getName(), o );
         }
      }
      this.allOptions().forEach( ( o ) -> {
         // A null toolInfo counts as supporting nothing.
         final boolean isSupported = this.toolInfo != null && this.toolInfo.supports( o.getFlag() );
         if ( isSupported ) {
            supported.remove( o.getFlag() );
         }
         o.setSupported( isSupported );
      } );
      
      // these flags have no option control on this page
      supported.remove( "--db" );
      supported.remove( "--collection" );
      supported.remove( "--gzip" );
      supported.remove( "--archive" );
      if ( !supported.isEmpty() ) {
         final StringBuilder b = new StringBuilder();
         b.append(
            "The following previously selected options are not supported by the mongorestore that is " );
         b.append(
            "currently configured for " ).append( AppContext.getAppName() ).append(
            ". They will not be part of the import when it is run:\n" );
         for ( CommandOption o : (Collection<CommandOption>)supported.values() ) {
            b.append( '\n' );
            b.append( o.getName() );
            if ( o.hasValue() ) {
               b.append(  " " ).append( o.getValue() );
            }
         }
         // The warning is queued on the display and skipped if the page or its shell has been
         // disposed by the time it runs.
         this.getDisplay().asyncExec( () -> {
            if ( this.isDisposed() || this.getShell().isDisposed() ) {
               return;
            } else {
               MessageDialogs.showWarning( this.getShell(),
                  "Unsupported Options",
                  b.toString()
               );
            }
         } );
      }

   }

   @Override
   public void contentModified() {
      this.markModified();
   }

   /**
    * Does nothing, not even validation, once the document sink is disposed. The first modification
    * sets dirty and appends "*" to the document text. Later calls leave the text alone because
    * dirty stays true, and the endsWith check avoids a double asterisk.
    */
   protected void markModified() {
      final DocumentSink d = this.editor.getDocumentSink();
      if ( LayoutUtils.isDisposed( d ) ) {
         return;
      }

      if ( !this.dirty
         && !this.readOnly ) {
         this.dirty = true;
         final String text = d.getText();
         if ( !text.endsWith( "*" ) ) {
            d.setText( text + "*" );
         }
      }

      // Validation runs on every call, including when the page is already dirty or read-only.
      this.updateValidation();
   }

   // Implementers
   public abstract List getSources();
   /**
    * Returns null when there are no sources.
    */
   public t3.utils.export.source.ImportSource getFirstSource() {
      final List sources = this.getSources();
      return sources.isEmpty() ? null : (t3.utils.export.source.ImportSource)sources.get( 0 );
   }

   /**
    * Looks the target id up in the connection store, so a connection deleted from the manager
    * after selection is reported. A stored target using OIDC adds a second, separate error.
    */
   protected List getTargetErrors() {
      final List errors = new ArrayList<>();

      final ConnectionId target = (ConnectionId)AppWindow.getInstance().getConnectionManager().getConnectionStore().find(
         this.getTargetId() );
      if ( target == null ) {
         errors.add(
            "The target connection set for this import operation is no longer saved in the connection manager. Please select a valid MongoDB target connection." );
      }
      if ( target != null
         && target.getAuthMechanism() == AuthMechanism.OIDC ) {
         errors.add(
            "Bson Import does not currently support OIDC authentication mode." );
      }      


      return errors;
   }
   

   /**
    * A clean page closes at once. A dirty one goes through the close confirmation, which receives
    * the callback to complete.
    */
   @Override
   public void requestClose( CompletionCallback compl ) {
      // unsaved changes need confirmation before closing
      if ( this.dirty ) {
         CloseConfirmation.confirm( this, compl, this.context );
      } else {
         compl.onComplete();
      }
   }

   @Override
   public boolean close( boolean force ) {

      // force skips the canClose check. In both cases closing disposes the document sink.
      if ( !force
         && !this.canClose() ) {
         return false;
      }

      this.editor.getDocumentSink().dispose();
      return true;
   }

   @Override
   public void run() {
      // An invalid page does nothing when run; no message is shown here.
      if ( !this.isValid() ) {
         return;
      }

      final AppWindow am = AppWindow.getInstance();
      am.runImport( this.targetConnection );
   }
}
