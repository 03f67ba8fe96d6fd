/*
 * Stand-in for a MongoDB server: this machine has none. It hands on to the served package
 * de.bwaldvogel:mongo-java-server with its in-memory backend and listens on 127.0.0.1.
 */
package standin.mongo;

import java.net.InetSocketAddress;

import de.bwaldvogel.mongo.MongoServer;

public final class MongoStandInServer {

	public static final int DEFAULT_PORT = 27017;

	private MongoStandInServer() {
	}

	/** Starts a server on 127.0.0.1 at the given port (0 picks a free one); returns it bound. */
	public static MongoServer start(final int port) {
		// Unlike a real server, nothing is kept on disk: the in-memory backend loses all data on
		// shutdown.
		final MongoServer server = new MongoServer(new ProfilingBackend());
		server.bind(new InetSocketAddress("127.0.0.1", port));
		return server;
	}

	/** Usage: MongoStandInServer [port]; runs until the process is stopped. */
	public static void main(final String[] args) throws InterruptedException {
		final int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		final MongoServer server = start(port);
		Runtime.getRuntime().addShutdownHook(new Thread(server::shutdownNow));
		System.out.println("MongoDB stand-in server listening on " + server.getLocalAddress());
		Thread.currentThread().join();
	}
}
