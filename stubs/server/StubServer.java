// A stand-in for the app's servers (main API, search, VIP, feed, config centre, UAS, AI centre,
// feedback, media centre, user centre and their web pages): one small local HTTP server on
// 127.0.0.1:18080 that answers from the seed data in stubs/server/data and keeps user state in
// memory. res/raw/app.properties points every service at it, one path prefix per service.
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

    /** Binds the port, waiting up to two minutes while another test run on this machine holds it. */
    private static HttpServer bind() throws IOException {
        for (int tries = 0; ; tries++) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (BindException e) {
                if (tries >= 240) throw e;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException stop) {
                    throw e;
                }
            }
        }
    }

    /** Starts the server once; later calls return the running instance. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException("stub server: " + e.getMessage(), e);
            }
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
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
