/*
 * Abstracts creation of the connector, I/O resolver and task executor.
 */
package t3.utils.importer;

import t3.tasks.TaskExecutor;
import t3.utils.connman.e.Connector;

public interface ServiceFactory {

  Connector createConnector();

  IoResolver createIoResolver();

  TaskExecutor createExecutor();
}
