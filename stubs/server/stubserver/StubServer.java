/*
 * Stand-in for the outside endpoints the app posts to; it is not compiled into the app. It prints
 * each request (method, path, body) and answers: Huawei OCPD's token path with a fresh access
 * token, its track path with 200 for a Bearer token it issued and 401 otherwise, and everything
 * else (the Lebian text log, BI events) with 200. Given a TLS port, a PKCS12 key store and its
 * password, it also answers there over https, with the store's key and certificate.
 * Run: java stubs/server/stubserver/StubServer.java [port [tlsPort keyStore password]]
 *      (port 8765 by default, as ty_server_url)
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    /** Each request as printed, for whoever runs the server in-process. */
    public static final BlockingQueue<String> REQUESTS = new LinkedBlockingQueue<>();
    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();

    public static void main(String[] args) throws IOException, GeneralSecurityException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        if (args.length > 3) {
            startTls(Integer.parseInt(args[1]), args[2], args[3]);
        }
    }

    public static HttpServer start(int port) throws IOException {
        return serve(HttpServer.create(new InetSocketAddress("localhost", port), 0), "http");
    }

    public static HttpsServer startTls(int port, String keyStore, String password) throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, password.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        return serve(server, "https");
    }

    private static <T extends HttpServer> T serve(T server, String scheme) {
        server.createContext("/", StubServer::handle);
        server.start();
        System.out.println("stub server on " + scheme + "://localhost:" + server.getAddress().getPort() + "/");
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String reply = "{}";
        // Any request body gets a token here, and the token is kept for as long as the server
        // runs. A real OAuth2 token endpoint checks the client's credentials and returns each
        // token with a lifetime after which it is refused.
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
