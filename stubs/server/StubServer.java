// A stand-in for the app's servers (main API, search, VIP, feed, config centre, UAS, AI centre,
// feedback, media centre, user centre, upgrade check and their web pages): one small local HTTP
// server on 127.0.0.1:18080 that answers from the seed data in stubs/server/data and keeps user
// state in memory. res/raw/app.properties points every service at it, one path prefix per service.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public class StubServer {

    public static final int PORT = 18080;
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /**
     * The running HttpServer is kept JVM-wide in the system properties, since test runners (such
     * as Robolectric's sandboxes) may load this class more than once; all copies share one server.
     */
    private static final String RUNNING = "server.StubServer.running";
    private static StubServer instance;

    private final HttpServer http;
    final Seed seed;
    final Users users;
    final Routes routes;

    private StubServer() throws IOException {
        seed = new Seed();
        users = new Users(seed);
        routes = new Routes(this);
        http = bind();
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** Binds the port, waiting up to a minute while another process holds it. */
    private static HttpServer bind() throws IOException {
        for (int tries = 0; ; tries++) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (BindException e) {
                if (tries >= 120 || (tries >= 10 && answers())) throw e;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException stop) {
                    throw e;
                }
            }
        }
    }

    /** A handle on a server that another copy of this class started. */
    private StubServer(HttpServer running) {
        seed = null;
        users = null;
        routes = null;
        http = running;
    }

    /** Starts the server once in this JVM; later calls return a handle on the running server. */
    public static StubServer start() {
        synchronized (System.getProperties()) {
            Object running = System.getProperties().get(RUNNING);
            if (instance != null && instance.http == running) return instance;
            try {
                instance = running instanceof HttpServer ? new StubServer((HttpServer) running) : new StubServer();
            } catch (BindException e) {
                // Another process on this machine (a parallel test run) serves the port: use it.
                if (!answers()) throw new IllegalStateException("stub server: port " + PORT + " is taken", e);
                instance = new StubServer((HttpServer) null);
                return instance;
            } catch (IOException e) {
                throw new IllegalStateException("stub server: " + e.getMessage(), e);
            }
            System.getProperties().put(RUNNING, instance.http);
            return instance;
        }
    }

    /** True when a stub server answers on the port. */
    private static boolean answers() {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + PORT + "/main/config").openConnection();
            c.setConnectTimeout(1000);
            c.setReadTimeout(2000);
            try (java.io.InputStream in = c.getInputStream()) {
                return c.getResponseCode() == java.net.HttpURLConnection.HTTP_OK && new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"result\"");
            }
        } catch (IOException e) {
            return false;
        }
    }

    public static void stop() {
        synchronized (System.getProperties()) {
            Object running = System.getProperties().remove(RUNNING);
            if (running instanceof HttpServer) ((HttpServer) running).stop(0);
            instance = null;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub server on http://127.0.0.1:" + PORT + "/");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req req = new Req(ex, users);
            Reply reply = routes.dispatch(req);
            reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            if (reply.stream != null) {
                ex.getResponseHeaders().set("Content-Type", reply.type);
                ex.sendResponseHeaders(reply.status, 0);
                try (OutputStream out = ex.getResponseBody()) {
                    reply.stream.write(out);
                }
                return;
            }
            send(ex, reply.status, reply.type, reply.body);
        } catch (Throwable t) {
            JsonObject o = new JsonObject();
            o.addProperty("result", false);
            o.addProperty("succeed", false);
            o.addProperty("resultStatus", 500);
            o.addProperty("reason", String.valueOf(t));
            send(ex, 500, Reply.JSON, GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
