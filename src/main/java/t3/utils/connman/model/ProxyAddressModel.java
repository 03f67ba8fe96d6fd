/*
 * Holds a proxy's host and port for editing through plain getters and setters; the no-argument
 * form starts with an empty host and port 0.
 */
package t3.utils.connman.model;

/**
 * Editable host and port of a proxy.
 */
public class ProxyAddressModel
{
	private String host = "";
	private int port;

	public ProxyAddressModel()
	{
	}

	public ProxyAddressModel(String host, int port)
	{
		this.host = host;
		this.port = port;
	}

	public String getHost()
	{
		return host;
	}

	public void setHost(String host)
	{
		this.host = host;
	}

	public int getPort()
	{
		return port;
	}

	public void setPort(int port)
	{
		this.port = port;
	}
}
