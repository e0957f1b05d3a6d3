/*
 * Stand-in for the outside endpoints the app posts to; it is not compiled into the app. It prints
 * each request (method, path, body) and answers: Huawei OCPD's token path with a fresh access
 * token, its track path with 200 for a Bearer token it issued and 401 otherwise, and everything
 * else (the Lebian text log, BI events) with 200.
 * Run: java stubs/server/stubserver/StubServer.java [port]    (8765 by default, as ty_server_url)
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class StubServer {
    /** Each request as printed, for whoever runs the server in-process. */
    public static final BlockingQueue<String> REQUESTS = new LinkedBlockingQueue<>();
    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        System.out.println("stub server on http://localhost:" + port + "/");
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String reply = "{}";
        if (path.equals("/api/oauth2/v1/token")) {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            reply = "{\"access_token\":\"" + token + "\"}";
        } else if (path.equals("/api/datasource/v1/track/activate")) {
            String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
            status = auth.startsWith("Bearer ") && tokens.contains(auth.substring(7)) ? 200 : 401;
        }
        String line = exchange.getRequestMethod() + " " + path + " -> " + status + " " + body;
        System.out.println(line);
        REQUESTS.add(line);
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }
}
