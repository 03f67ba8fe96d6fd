/*
 * Checks that a socket from ProxiedSocketFactory, given HTTP proxy parameters, reaches its target
 * through a CONNECT tunnel. A loopback echo server and a one-client proxy run on daemon threads,
 * and the proxy records the request lines of the head. The test then checks the echoed reply and
 * the CONNECT line the factory sent.
 */
package t3.utils.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

class ProxiedSocketFactoryTest
{
	@Test
	void socketReachesTargetThroughHttpConnectProxy() throws Exception
	{
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		// Port 0 picks a free port; both servers listen only on loopback.
		try (ServerSocket target = new ServerSocket(0, 5, loopback); ServerSocket proxy = new ServerSocket(0, 5, loopback))
		{
			// The target answers one line with the same line prefixed by "echo ".
			run(() -> {
				try (Socket s = target.accept())
				{
					String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
					s.getOutputStream().write(("echo " + line + "\n").getBytes(StandardCharsets.UTF_8));
				}
			});
			// This is a CopyOnWriteArrayList because the proxy thread writes it while the test
			// thread reads it.
			List<String> requests = new CopyOnWriteArrayList<>();
			run(() -> connectProxy(proxy.accept(), requests));

			var factory = new ProxiedSocketFactory(ConnectionProxyParameters.create(ProxyType.CUSTOM, ProxyProtocol.HTTP, "127.0.0.1", proxy.getLocalPort()));
			try (Socket socket = factory.createSocket("127.0.0.1", target.getLocalPort()))
			{
				socket.getOutputStream().write("ping\n".getBytes(StandardCharsets.UTF_8));
				assertEquals("echo ping", new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine());
			}
			// The first recorded line is the request line that the factory sent to the proxy.
			assertEquals("CONNECT 127.0.0.1:" + target.getLocalPort() + " HTTP/1.1", requests.get(0));
		}
	}

	/** Minimal HTTP CONNECT proxy for one client: reads the request head, then relays both ways. */
	private static void connectProxy(Socket client, List<String> requests) throws IOException
	{
		InputStream in = client.getInputStream();
		// Reads header lines until the blank line that ends the head; a closed stream also yields
		// "" and ends the loop.
		for (String line = readLine(in); !line.isEmpty(); line = readLine(in))
		{
			requests.add(line);
		}
		String[] hostPort = requests.get(0).split(" ")[1].split(":");
		Socket upstream = new Socket(hostPort[0], Integer.parseInt(hostPort[1]));
		// The client does not send its payload before this 200 reply, so the reply must come
		// before the relay starts.
		client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
		// Upstream to client runs on its own thread, while this thread copies client to upstream
		// until the client closes.
		run(() -> upstream.getInputStream().transferTo(client.getOutputStream()));
		in.transferTo(upstream.getOutputStream());
	}

	private static String readLine(InputStream in) throws IOException
	{
		var line = new StringBuilder();
		// Reads one byte at a time so that no bytes after the head are consumed; a buffered reader
		// could swallow the "ping" meant for the target. CR is dropped, so CRLF and LF both end a
		// line.
		for (int c = in.read(); c != '\n' && c != -1; c = in.read())
		{
			if (c != '\r') line.append((char)c);
		}
		return line.toString();
	}

	private interface IoTask
	{
		void run() throws IOException;
	}

	private static void run(IoTask task)
	{
		// The thread is a daemon so that a relay still blocked on a socket does not keep the JVM
		// alive.
		var thread = new Thread(() -> {
			try
			{
				task.run();
			}
			catch (IOException ignored)
			{
				// the test's sockets are closed when it ends
			}
		});
		thread.setDaemon(true);
		thread.start();
	}
}
