// Part of the local stub server (see StubServer): the route table and the envelopes. Paths are
// matched as sent; when nothing matches, a leading service prefix (see app.properties) is dropped
// and the rest is matched again, since Retrofit keeps a base URL's path only for relative paths.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class Routes {
    /** The captcha that the stand-in sends to every phone. */
    static final String CAPTCHA = "123456";

    static final Set<String> SERVICES = new HashSet<>(Arrays.asList("main", "search", "vip", "sr", "feed",
            "config", "wxpage", "attachment", "media", "uas", "ai", "medchart", "quan", "invite", "static",
            "credits", "token", "feedback", "social", "sensors", "api", "website", "wireless", "operation", "blog", "score", "ralph"));

    interface Handler {
        Object on(Req r) throws Exception;
    }

    /** Envelope kinds: BaseNewBean {result, reason, obj}; HttpResult/NewBaseJsonResult {succeed, resultStatus, reason, data}; raw. */
    enum Kind { BEAN, RESULT, RAW }

    private static class Route {
        final String method;
        final String[] parts;
        final Kind kind;
        final Handler handler;

        Route(String method, String pattern, Kind kind, Handler handler) {
            this.method = method;
            this.parts = pattern.substring(1).split("/", -1);
            this.kind = kind;
            this.handler = handler;
        }

        boolean match(Req r, String path) {
            if (!method.equals(r.method)) return false;
            String[] got = path.substring(1).split("/", -1);
            boolean rest = parts[parts.length - 1].equals("**");
            if (rest ? got.length < parts.length - 1 : got.length != parts.length) return false;
            r.vars.clear();
            for (int i = 0; i < parts.length; i++) {
                String p = parts[i];
                if (p.equals("**")) {
                    r.vars.put("rest", String.join("/", Arrays.copyOfRange(got, i, got.length)));
                    return true;
                }
                String g = decode(got[i]);
                if (p.startsWith("{")) r.vars.put(p.substring(1, p.length() - 1), g);
                else if (!p.equals(g)) return false;
            }
            return true;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    /** Answers a GET that no route takes, under a service prefix. */
    Handler pages;
    final StubServer server;

    Routes(StubServer server) {
        this.server = server;
        new Content(this);
        new Shop(this);
        new Account(this);
        new Ai(this);
        new Servlets(this, new Pages(this));
        new Notices(this);
    }

    void bean(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern, Kind.BEAN, h));
    }

    void result(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern, Kind.RESULT, h));
    }

    void raw(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern, Kind.RAW, h));
    }

    Reply dispatch(Req r) throws Exception {
        Route route = find(r, r.fullPath);
        if (route == null) {
            int slash = r.fullPath.indexOf('/', 1);
            if (slash > 0 && SERVICES.contains(r.fullPath.substring(1, slash))) {
                r.path = r.fullPath.substring(slash);
                route = find(r, r.path);
            }
        }
        boolean service = !r.path.equals(r.fullPath) || SERVICES.contains(r.fullPath.substring(1));
        if (route == null && r.method.equals("GET") && service) return (Reply) pages.on(r);
        if (route == null) return Reply.text(404, Reply.JSON, envelope(Kind.RESULT, null, 404, "no such endpoint: " + r.method + " " + r.fullPath));
        try {
            Object out = route.handler.on(r);
            if (route.kind == Kind.RAW) return (Reply) out;
            return Reply.text(200, Reply.JSON, envelope(route.kind, out, 200, ""));
        } catch (Req.ApiError e) {
            if (route.kind == Kind.RAW) return Reply.text(e.status, Reply.JSON, envelope(Kind.RESULT, null, e.status, e.getMessage()));
            // Business failures travel in the envelope with HTTP 200, as the operators expect.
            return Reply.text(200, Reply.JSON, envelope(route.kind, null, e.status, e.getMessage()));
        }
    }

    /** The matching route with the most fixed segments, so "/literature/getX" wins over "/literature/{id}". */
    private Route find(Req r, String path) {
        Route best = null;
        int bestScore = -1;
        for (Route route : routes) {
            if (!route.match(r, path)) continue;
            int score = 0;
            for (String p : route.parts) if (!p.startsWith("{")) score++;
            if (score > bestScore) {
                best = route;
                bestScore = score;
            }
        }
        if (best != null) best.match(r, path);
        return best;
    }

    static String envelope(Kind kind, Object data, int status, String reason) {
        boolean ok = status == 200;
        JsonObject o = new JsonObject();
        JsonElement d = data == null ? null : StubServer.GSON.toJsonTree(data);
        o.addProperty("result", ok);
        o.addProperty("resultStatus", status);
        o.addProperty("reason", reason);
        if (kind == Kind.BEAN) {
            // The old screens read a main-service answer by its errorCode, "0" when it went well.
            o.addProperty("errorCode", ok ? "0" : String.valueOf(status));
            o.add("obj", d);
        } else {
            o.addProperty("succeed", ok);
            o.add("data", d);
        }
        return StubServer.GSON.toJson(o);
    }

    static Reply bytes(String type, byte[] body) {
        return Reply.of(200, type, body);
    }

    static Reply html(String title, String body) {
        return Reply.of(200, Reply.HTML, ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static String decode(String s) {
        try {
            return java.net.URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
