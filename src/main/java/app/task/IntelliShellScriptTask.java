/*
 * Wraps an IntelliShell script job as a runnable, saveable task. Both public factories construct
 * the task and then call initialize(), and copies go through the create factory, so every copy is
 * initialized as well. Saving puts the job's map under "intelliShellScriptJob" along with version
 * 1. Loading rebuilds the job from that key. Running hands the task to the shared TaskRunner
 * together with a flag for showing it in the script tab.
 */
package app.task;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Shell;

import app.eldanex.gui.AppWindow;
import app.eldanex.gui.TaskRunner;
import t3.eldanex.gui.shell.script.model.IntelliShellJob;
import t3.eldanex.gui.shell.script.model.ScriptUnit;
import t3.task.common.ConfirmDialogs;
import t3.task.common.ConfirmKind;
import t3.task.common.ImportJobType;
import t3.types.TypeId;
import t3.utils.attributes.AttributeSource;
import t3.utils.tasks.callback.TaskVisitor;

public class IntelliShellScriptTask extends Task {

   /**
    * Fixed at construction, so getScript and getScriptJob return the same job.
    */
   final private IntelliShellJob job;

   public static IntelliShellScriptTask create(final String name, final IntelliShellJob job) {

      final IntelliShellScriptTask task = new IntelliShellScriptTask(name, job);
      // initialize runs only after the constructor has fully finished.
      task.initialize();

      return task;
   }

   public static IntelliShellScriptTask fromMap(final Map paramMap) {

      final IntelliShellScriptTask task = new IntelliShellScriptTask(paramMap);
      task.initialize();

      return task;
   }

   private IntelliShellScriptTask(final String name, final IntelliShellJob job) {
      super(name);
      this.job = job;
   }

   /**
    * Does not call initialize itself; fromMap does that after construction.
    */
   IntelliShellScriptTask(final Map paramMap) {
      super(paramMap);
      // The stored version number is not checked when the job is rebuilt.
      this.job = new IntelliShellJob((Map) paramMap.get("intelliShellScriptJob"));
   }

   // -- Task

   @Override
   protected Map toMap() {
      final Map map = super.toMap();
      map.put("version", FORMAT_VERSION);
      map.put("intelliShellScriptJob", job.toMap());
      return map;
   }

   @Override
   public void execute(final TaskVisitor optCallback) {
      // Plain execution never shows the script tab; executeWith lets the caller decide.
      TaskRunner.getInstance().run(optCallback, this, false);
   }

   public void executeWith(final TaskVisitor optCallback, final boolean showInScriptTab) {
      TaskRunner.getInstance().run(optCallback, this, showInScriptTab);
   }

   @Override
   public void setEnabled(final boolean flag) {
      AppWindow.getInstance().setEnabled(job, flag);
   }

   @Override
   public ImportJobType getTaskType() {
      return ImportJobType.INTELLISHELL_SCRIPT;
   }

   @Override
   public List getUnitData() {
      // Keeps the units' order and returns one data item per unit.
      return job.getUnits().stream().map(unit -> unit.getData()).collect(Collectors.toList());
   }

   @Override
   public String describe() {

      final StringBuilder result = new StringBuilder();

      result.append("IntelliShell Script\n");

      // describe at most the first 10 units
      final int count = Math.min(10, job.getUnits().size());
      for (int i = 0; i < count; i++) {
         final ScriptUnit unit = job.getUnits().get(i);
         result.append(String.format("\nUnit %d:\n", i + 1));
         result.append(unit.describe());
      }

      if (count < job.getUnits().size()) {
         // No newline is added here, so this is the last line of the text.
         result.append(String.format("And %d more units", job.getUnits().size() - count));
      }

      return result.toString();
   }

   public IntelliShellScriptTask getSelf() {
      return (IntelliShellScriptTask) super.getSelfBase();
   }

   public IntelliShellJob getScript() {
      return job;
   }

   @Override
   public AttributeSource toSerialForm() {
      // The whole saved map is nested under one key of an otherwise empty attribute source.
      final AttributeSource result = new EmptyPanel();
      result.put("intelliShellScriptTaskMap", toMap());
      return result;
   }

   public IntelliShellScriptTask createCopy() {
      // Goes through create, so the copy wraps job.copy() and is initialized.
      return create(getName(), job.copy());
   }

   @Override
   public boolean confirmExecution(final Shell shell) {
      // Uses the unit-count variant of the dialog, passing the number of script units.
      return ConfirmDialogs.confirmUnits(shell, job.getUnits().size(), ConfirmKind.JOB_EXECUTION);
   }

   @Override
   public Task copy() {
      return createCopy();
   }

   @Override
   public Task getSelfBase() {
      return getSelf();
   }

   @Override
   public TypeId getTypeId() {
      return getTaskType();
   }

   public IntelliShellJob getScriptJob() {
      return job;
   }

   /**
    * Written by toMap; the map constructor does not read it back.
    */
   private static final int FORMAT_VERSION = 1;

   private static final String TASK_KIND = "IntelliShellScriptTask";
}
