package t3.sharing;

/**
 * A shared connection: the server it connects to and its security (e.g. "SCRAM-SHA-256", "" for
 * none).
 */
public interface ProxyProvider extends ResourceRecord {

	/**
	 * With getSecurity, adds the connection's details to what every ResourceRecord has.
	 */
	String getServer();

	String getSecurity();
}
