package t3.veltavio.jdbc;

/**
 * Network location of the database. Closing it releases whatever the implementation holds, and
 * connectors close it when they close.
 */
public interface Endpoint extends AutoCloseable {

	/**
	 * Returns the host or IP address that should be used to connect to the SQL
	 * database.
	 * 
	 * @return the host or IP address
	 */
	public String getHost();

	/**
	 * Returns the port that should be used to connect to the SQL database.
	 * 
	 * @return the port
	 */
	public int getPort();

}
