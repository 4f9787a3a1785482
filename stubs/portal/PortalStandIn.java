// Stand-in for a portal's items REST endpoint, which these machines lack: serves items from a
// folder on loopback so that FileUtil's portal downloads can run. Listed in README.md under
// "Stand-ins". An item ID is served from ID.json (its info) and ID.data (its file).
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Answers GET {items}/ID?f=json&amp;token=T with ID.json and GET {items}/ID/data?token=T with
 * ID.data: 404 for an unknown item, 403 when the token or the Server-Key header is wrong.
 */
public class PortalStandIn {

  public static final String ITEMS_PATH = "/sharing/rest/content/items";

  private final HttpServer server;

  /**
   * Starts serving the items of the folder on the port (0 for a free one) of the loopback address.
   */
  public PortalStandIn(Path folder, int port, String token, String serverKey) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext(ITEMS_PATH + "/", exchange -> {
      try (exchange) {
        handle(exchange, folder, token, serverKey);
      }
    });
    server.start();
  }

  /**
   * Returns the items URL that FileUtil's portal methods take.
   */
  public String getItemsUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + ITEMS_PATH;
  }

  public void stop() {
    server.stop(0);
  }

  private static void handle(HttpExchange exchange, Path folder, String token, String serverKey) throws IOException {
    if (!token.equals(queryParameter(exchange.getRequestURI().getRawQuery(), "token"))
        || !serverKey.equals(exchange.getRequestHeaders().getFirst("Server-Key"))) {
      exchange.sendResponseHeaders(403, -1);
      return;
    }
    String item = exchange.getRequestURI().getPath().substring(ITEMS_PATH.length() + 1);
    boolean data = item.endsWith("/data");
    String id = data ? item.substring(0, item.length() - "/data".length()) : item;
    Path file = folder.resolve(id + (data ? ".data" : ".json"));
    if (id.isEmpty() || id.contains("/") || id.contains("..") || !Files.isRegularFile(file)) {
      exchange.sendResponseHeaders(404, -1);
      return;
    }
    byte[] body = Files.readAllBytes(file);
    exchange.getResponseHeaders().set("Content-Type", data ? "application/octet-stream" : "application/json");
    exchange.sendResponseHeaders(200, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  private static String queryParameter(String rawQuery, String name) {
    if (rawQuery != null) {
      for (String pair : rawQuery.split("&")) {
        int eq = pair.indexOf('=');
        if (eq > 0 && pair.substring(0, eq).equals(name)) {
          return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
        }
      }
    }
    return null;
  }

  /**
   * Arguments: folder, port, token, server key.
   */
  public static void main(String[] args) throws IOException {
    if (args.length != 4) {
      System.err.println("usage: PortalStandIn FOLDER PORT TOKEN SERVER_KEY");
      System.exit(2);
    }
    PortalStandIn portal = new PortalStandIn(Paths.get(args[0]), Integer.parseInt(args[1]), args[2], args[3]);
    System.out.println("Serving " + args[0] + " at " + portal.getItemsUrl());
  }
}
