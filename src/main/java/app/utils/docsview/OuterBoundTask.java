/*
 * Update task that runs a wrapped AsyncTask and reports that task's time estimate. The controller
 * is passed to the superclass and also kept in outer.
 */
package app.utils.docsview;

import t3.utils.mongo.tasks.AsyncTask;

class OuterBoundTask extends BaseUpdateTask {
   private final AsyncTask task;
   final MongoDocsController outer;

   public OuterBoundTask(MongoDocsController controller, AsyncTask task) {
      super(controller);
      this.outer = controller;
      this.task = task;
   }

   @Override
   public void execute() {
      task.run();
   }

   @Override
   public long getEstimatedTime() {
      return this.task.getEstimatedTime();
   }
}
