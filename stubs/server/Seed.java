// Part of the local stub server (see StubServer): the seed data of stubs/server/data, with the
// lookups that the endpoints share (by id, filters, keyword match, paging).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

class Seed {
    private final Map<String, JsonObject> files = new HashMap<>();

    Seed() throws IOException {
        File dir = dataDir();
        File[] all = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (all == null) throw new IOException("no seed data in " + dir);
        for (File f : all) {
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            files.put(f.getName().replace(".json", ""), JsonParser.parseString(text).getAsJsonObject());
        }
    }

    private static File dataDir() {
        String given = System.getProperty("stub.data");
        if (given != null) return new File(given);
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/server/data");
            if (f.isDirectory()) return f;
        }
        return new File("stubs/server/data");
    }

    /** The seed list "file.key", e.g. "drugs.western". */
    JsonArray list(String name) {
        int dot = name.indexOf('.');
        JsonElement e = files.get(name.substring(0, dot)).get(name.substring(dot + 1));
        return e == null ? new JsonArray() : e.getAsJsonArray();
    }

    JsonElement get(String name) {
        int dot = name.indexOf('.');
        return files.get(name.substring(0, dot)).get(name.substring(dot + 1));
    }

    JsonObject byId(String name, Object id) {
        return find(list(name), "id", id);
    }

    /** The element whose field equals id, compared as text; an unknown id is a 404. */
    static JsonObject find(JsonArray list, String field, Object id) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(String.valueOf(id))) {
                return o;
            }
        }
        throw new Req.ApiError(404, "没有找到内容");
    }

    static JsonArray filter(JsonArray list, Predicate<JsonObject> p) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            if (p.test(e.getAsJsonObject())) out.add(e);
        }
        return out;
    }

    static Predicate<JsonObject> eq(String field, Object value) {
        return o -> value == null || (o.has(field) && o.get(field).getAsString().equals(String.valueOf(value)));
    }

    /** True when any of the fields holds every word of the keyword (case ignored). */
    static boolean matches(JsonObject o, String keyword, String... fields) {
        if (keyword == null || keyword.trim().isEmpty()) return true;
        StringBuilder text = new StringBuilder();
        for (String f : fields) {
            if (o.has(f) && !o.get(f).isJsonNull()) text.append(' ').append(o.get(f).toString().toLowerCase());
        }
        for (String w : keyword.toLowerCase().trim().split("\\s+")) {
            if (text.indexOf(w) < 0) return false;
        }
        return true;
    }

    static JsonArray search(JsonArray list, String keyword, String... fields) {
        return filter(list, o -> matches(o, keyword, fields));
    }

    /** One page; pageIndex counts from 1, and a page past the end is empty. */
    static JsonArray page(JsonArray list, int pageIndex, int pageSize) {
        JsonArray out = new JsonArray();
        if (pageSize <= 0) pageSize = 20;
        int from = (Math.max(pageIndex, 1) - 1) * pageSize;
        for (int i = from; i < Math.min(list.size(), from + pageSize); i++) out.add(list.get(i));
        return out;
    }

    static JsonArray page(JsonArray list, Req r) {
        return page(list, r.num("pageIndex", r.num("page", 1)), r.num("pageSize", 20));
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], StubServer.GSON.toJsonTree(kv[i + 1]));
        return o;
    }
}
