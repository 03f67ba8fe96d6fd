/*
 * Checks that ProxyConfigurer makes an Apache HttpClient go through a SOCKS proxy and pass the
 * target host name on unresolved. A minimal SOCKS5 server on a daemon thread completes the
 * handshake, records the requested domain and port in a future, and answers the HTTP request
 * itself. The .invalid name cannot be resolved locally, so the request only succeeds if the proxy
 * receives the name.
 */
package t3.utils.proxy2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.junit.jupiter.api.Test;

class ProxyConfigurerTest {

  /** Through a SOCKS proxy the target name must reach the proxy unresolved (DNS at the proxy). */
  @Test
  void socksProxyResolvesTargetName() throws Exception {
    try (ServerSocket socks = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
      CompletableFuture<String> target = new CompletableFuture<>();
      Thread server = new Thread(() -> {
        // Minimal SOCKS5 server for one request: records the target and answers it itself.
        try (Socket s = socks.accept()) {
          DataInputStream in = new DataInputStream(s.getInputStream());
          OutputStream out = s.getOutputStream();
          // Skips the version byte, then reads the count of authentication methods and the methods
          // themselves.
          in.readByte();
          in.readFully(new byte[in.readByte()]);
          // Version 5 and method 0, meaning no authentication.
          out.write(new byte[] {5, 0});
          // Skips the version, command and reserved bytes of the connect request.
          in.readFully(new byte[3]);
          // Address type 3 is a domain name, and its length byte follows. Any other type gives a
          // zero-length name, so the final assertion fails.
          byte[] name = new byte[in.readByte() == 3 ? in.readByte() : 0];
          in.readFully(name);
          // The port is read as an unsigned 16-bit big-endian number, for example 8080.
          target.complete(new String(name, StandardCharsets.US_ASCII) + ":" + in.readUnsignedShort());
          // A success reply: version 5, status 0, reserved 0, address type 1 (IPv4), then four
          // zero address bytes and two zero port bytes.
          out.write(new byte[] {5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
          BufferedReader request = new BufferedReader(new InputStreamReader(in));
          // Consumes the HTTP request head up to its blank line.
          while (!request.readLine().isEmpty()) {}
          // A Content-Length of 2 matches the body "ok", and "Connection: close" ends the
          // exchange.
          out.write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\nok".getBytes());
        } catch (IOException e) {
          // Failing the future makes target.get() throw instead of waiting forever.
          target.completeExceptionally(e);
        }
      });
      server.setDaemon(true);
      server.start();

      HttpClientBuilder builder = HttpClientBuilder.create();
      ProxyConfigurer.configure(builder, new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", socks.getLocalPort())));
      try (var client = builder.build(); var response = client.execute(new HttpGet("http://db-host.invalid:8080/"))) {
        assertEquals("ok", EntityUtils.toString(response.getEntity()));
      }
      assertEquals("db-host.invalid:8080", target.get());
    }
  }
}
