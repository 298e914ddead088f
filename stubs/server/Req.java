// Part of the local stub server (see StubServer): one parsed request.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class Req {
    final String method;
    /** The path with "//" collapsed, as sent. */
    final String fullPath;
    final Map<String, String> query = new HashMap<>();
    final Map<String, String> form = new HashMap<>();
    final Map<String, String> vars = new HashMap<>();
    final JsonElement json;
    /** The body as sent, and its content type. */
    final byte[] raw;
    final String type;
    final String token;
    final com.sun.net.httpserver.Headers headers;
    final Users.User user;
    String path;

    Req(HttpExchange ex, Users users) throws IOException {
        method = ex.getRequestMethod();
        headers = ex.getRequestHeaders();
        fullPath = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        path = fullPath;
        parse(ex.getRequestURI().getRawQuery(), query);
        byte[] body = read(ex.getRequestBody());
        raw = body;
        String text = new String(body, StandardCharsets.UTF_8).trim();
        type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        JsonElement parsed = JsonNull.INSTANCE;
        if (text.startsWith("{") || text.startsWith("[")) {
            try {
                parsed = JsonParser.parseString(text);
            } catch (RuntimeException ignored) {
                // not JSON after all
            }
        } else if (type.contains("form-urlencoded")) {
            parse(text, form);
        }
        json = parsed;
        String t = null;
        for (String h : new String[]{"X-User-Token", "userToken", "sessionKey", "token", "Authorization"}) {
            String v = ex.getRequestHeaders().getFirst(h);
            if (v != null && !v.isEmpty() && !"null".equals(v)) {
                t = v.startsWith("Bearer ") ? v.substring(7) : v;
                break;
            }
        }
        if (t == null) t = param("sessionKey");
        token = t;
        user = users.byToken(token);
    }

    /** A query, form or path value, or null. */
    String param(String name) {
        String v = vars.get(name);
        if (v == null) v = query.get(name);
        if (v == null) v = form.get(name);
        if (v == null && body().has(name) && body().get(name).isJsonPrimitive()) v = body().get(name).getAsString();
        return v;
    }

    String str(String name, String def) {
        String v = param(name);
        return v == null || v.isEmpty() ? def : v;
    }

    int num(String name, int def) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** The JSON body; an org.json JSONObject that Gson wrote keeps its fields in "nameValuePairs". */
    JsonObject body() {
        JsonObject o = json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        return o.has("nameValuePairs") && o.get("nameValuePairs").isJsonObject() ? o.getAsJsonObject("nameValuePairs") : o;
    }

    /** The signed-in user, or an error that the app reads as "log in first". */
    Users.User login() {
        if (user == null) throw new ApiError(401, "请先登录");
        return user;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            try {
                k = URLDecoder.decode(k, "UTF-8");
                v = URLDecoder.decode(v, "UTF-8");
            } catch (Exception ignored) {
                // keep the raw text
            }
            // A repeated key (a list query such as chunk_ids) keeps all values, comma-joined.
            into.merge(k, v, (a, b) -> a + "," + b);
        }
    }

    /** The content of the multipart part with a file name, or null. */
    byte[] filePart() {
        int b = type.indexOf("boundary=");
        if (b < 0) return null;
        String sep = "--" + type.substring(b + 9).replace("\"", "");
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(sep))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("filename=")) continue;
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            return content.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String reason) {
            super(reason);
            this.status = status;
        }
    }
}
