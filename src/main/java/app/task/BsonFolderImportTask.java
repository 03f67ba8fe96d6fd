/*
 * Models an import of a folder of BSON dump files as a list of BSON import units plus a
 * source-folder path. A task is built in one of three ways: from a ready unit list, from a
 * connection id that seeds one unit, or from a saved map in format 1 or 2. toMap always writes
 * format 2. Running goes through the shared TaskRunner, and the confirm dialogs are told how many
 * units there are. Validity and description both come from the first BSON unit in the list.
 */
package app.task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.eclipse.swt.widgets.Shell;

import app.eldanex.gui.AppWindow;
import app.eldanex.gui.TaskRunner;
import t3.task.common.ConfirmDialogs;
import t3.task.common.ConfirmKind;
import t3.task.common.ImportJobType;
import t3.types.TypeId;
import t3.utils.attributes.AttributeSource;
import t3.utils.tasks.callback.TaskVisitor;
import t3.utils.export.UnitList;
import t3.utils.export.units.BsonImportUnit;
import t3.utils.export.units.ExportUnit;
import t3.utils.export.units.ImportUnitSource;

public final class BsonFolderImportTask extends JsonContainer {

   /**
    * Starts empty; both map formats overwrite it from the "sourceFolder" key, and copy carries it
    * over.
    */
   private String sourceFolder = "";

   /**
    * Written by toMap; the map constructor also accepts the older layout 1.
    */
   private static final int FORMAT_VERSION = 2;

   private static final String TASK_KIND = "BSONFolderImportTask";

   public BsonFolderImportTask(final String name, final UnitList unitList) {
      super(name, unitList);
   }

   public BsonFolderImportTask(final String name, final UUID connectionId) {
      // The unit list must exist before the delegated constructor returns, so an empty list is
      // used here and then replaced once the seeded unit is built.
      this(name, new UnitList(Collections.emptyList()));

      final BsonImportUnit unit = new BsonImportUnit();
      // Only the connection id is known at this point, so the other three source fields stay null.
      final ImportUnitSource source = new ImportUnitSource(connectionId, null, null, null);
      unit.setSource(source);

      setUnitList(new UnitList(Collections.singletonList(unit)));
   }

   protected BsonFolderImportTask(final Map map) {

      super(map);

      // The cast unboxes, so a map without a "version" key throws NullPointerException here.
      final int formatVersion = (Integer) map.get("version");

      if (formatVersion == 1) {

         // Layout 1 stores the connection id once for the whole task, as a string.
         final String connectionId = (String) map.get("connectionUUID");
         this.sourceFolder = (String) map.get("sourceFolder");

         final List<Map> unitMaps = (List<Map>) map.get("importUnits");

         final List<ExportUnit> units = new ArrayList();
         for (final Map unitMap : unitMaps) {
            // Each saved unit is rebuilt under the "BSONImportUnit" kind. It then gets its own
            // source with the shared connection, so two unit maps yield two units with the same
            // UUID.
            final BsonImportUnit unit = (BsonImportUnit) ExportUnit.fromMap("BSONImportUnit", unitMap);
            unit.setSource(new ImportUnitSource(UUID.fromString(connectionId), null, null, null));
            units.add(unit);
         }

         setUnitList(new UnitList(units));

      } else if (formatVersion == FORMAT_VERSION) {

         // Layout 2 stores the whole unit list under "importJob", exactly as toMap writes it.
         this.sourceFolder = (String) map.get("sourceFolder");

         final Map unitListMap = (Map) map.get("importJob");
         setUnitList(new UnitList(unitListMap));

      } else {
         // Any other number, for example 3, is rejected instead of being guessed at.
         throw new IllegalArgumentException("Version " + formatVersion + " is not supported.");
      }
   }

   @Override
   public ImportJobType getTaskType() {
      return ImportJobType.BSON_FOLDER_IMPORT;
   }

   @Override
   public void execute(final TaskVisitor optCallback) {
      TaskRunner.getInstance().run(optCallback, this);
   }

   @Override
   public boolean confirmExecution(final Shell shell) {
      return ConfirmDialogs.confirm(shell, unitList.getUnits().size(), ConfirmKind.JOB_EXECUTION);
   }

   @Override
   public boolean confirmScheduling(final Shell shell) {
      return ConfirmDialogs.confirm(shell, unitList.getUnits().size(), ConfirmKind.JOB_SCHEDULING);
   }

   @Override
   public void setEnabled(final boolean flag) {

      // The window is only touched while the task reports a connection; otherwise the call does
      // nothing.
      if (isConnected()) {
         AppWindow.getInstance().setEnabled(unitList, flag);
      }
   }

   @Override
   public String describe() {

      final StringBuilder result = new StringBuilder();

      result.append("Import from BSON mongodump folder\n\n");
      // Only the first BSON unit is described; with none, get(0) throws IndexOutOfBoundsException.
      result.append(((BsonImportUnit) getImportUnits().get(0)).describe());

      return result.toString();
   }

   public UnitList getUnitList() {
      return this.unitList;
   }

   public void setUnitList(final UnitList unitList) {
      this.unitList = unitList;
   }

   @Override
   public List getImportUnits() {

      // Builds a fresh list on each call and skips units of any other type.
      final List<BsonImportUnit> list = new ArrayList<>();
      for (final ExportUnit unit : unitList.getUnits()) {
         if (unit instanceof BsonImportUnit) {
            list.add((BsonImportUnit) unit);
         }
      }

      return list;
   }

   @Override
   public String getLabel() {
      return "Import mongodump folder";
   }

   @Override
   public Map toMap() {

      final Map map = super.toMap();

      map.put("version", FORMAT_VERSION);

      // The connection id is optional in the saved map.
      if (getConnectionId() != null) {
         map.put("connectionUUID", getConnectionId().toString());
      }
      map.put("sourceFolder", sourceFolder);

      // This is the key the layout-2 constructor reads back.
      map.put("importJob", unitList.toMap());

      return map;
   }

   public BsonFolderImportTask getSelf() {
      return (BsonFolderImportTask) super.getSelfBase();
   }

   @Override
   public Task copy() {

      // Built through the unit-list constructor, so no connection source is seeded; the units come
      // from unitList.copy().
      final BsonFolderImportTask task = new BsonFolderImportTask(getName(), unitList.copy());
      // Gives the copy its own String object holding the same text.
      task.sourceFolder = new String(sourceFolder);

      return task;
   }

   @Override
   public boolean isValid() {

      // An empty list is never valid, whatever the folder holds.
      if (unitList.getUnits().isEmpty()) {
         return false;
      }

      // only the first BSON import unit decides
      for (final ExportUnit unit : unitList.getUnits()) {
         if (unit instanceof BsonImportUnit) {
            // The first BSON unit's own task decides validity, and later units are not checked.
            return ((BsonImportUnit) unit).getTask().isValid();
         }
      }

      // Reached when the list holds units but none of them are BSON units.
      return false;
   }

   public String getSourceFolder() {
      return this.sourceFolder;
   }

   public void setSourceFolder(final String sourceFolder) {
      this.sourceFolder = sourceFolder;
   }

   @Override
   public AttributeSource toSerialForm() {
      return new DocumentFinalizer(this);
   }

   @Override
   public Task getSelfBase() {
      return getSelf();
   }

   @Override
   public TypeId getTypeId() {
      return getTaskType();
   }
}
