/*
 * Supplies the default import services: a connect task over the shared connection manager
 * instance, a new IoContainerResolver on each call, and the executor held by ResultSourceRegistry.
 */
package t3.utils.importer;

import t3.tasks.TaskExecutor;
import t3.utils.connman.ConnectionManager;
import t3.utils.connman.e.ConnectTask;
import t3.utils.connman.e.Connector;
import t3.utils.props.ResultSourceRegistry;

public class DefaultServiceFactory implements ServiceFactory {

  @Override
  public Connector createConnector() {
    return new ConnectTask(ConnectionManager.getInstance());
  }

  @Override
  public IoResolver createIoResolver() {
    return new IoContainerResolver();
  }

  @Override
  public TaskExecutor createExecutor() {
    return ResultSourceRegistry.getExecutor();
  }
}
