// Part of the local stub server (see StubServer): the notification centre's message service.
// Folders (message tags) and messages come from data/messages.json; which messages a reader has
// read is kept in memory, per signed-in user or else per device (X-Security-Id).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class Messages {
    private final Seed seed;
    private final Map<String, Set<String>> readBy = new ConcurrentHashMap<>();

    Messages(Routes r) {
        seed = r.server.seed;
        r.result("GET", "/message/tags", q -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : seed.list("messages.tags")) {
                JsonObject tag = e.getAsJsonObject().deepCopy();
                List<JsonObject> inTag = messages(q, tag.get("id").getAsString());
                int unread = 0;
                for (JsonObject m : inTag) if (!m.get("read").getAsBoolean()) unread++;
                tag.addProperty("updateCount", unread);
                if (!inTag.isEmpty()) {
                    tag.add("lastContent", inTag.get(0).get("title"));
                    tag.add("updateTime", inTag.get(0).get("time"));
                }
                out.add(tag);
            }
            return out;
        });
        r.result("GET", "/message/tag/{tagId}", q -> {
            seed.byId("messages.tags", q.param("tagId"));
            JsonArray all = new JsonArray();
            for (JsonObject m : messages(q, q.param("tagId"))) all.add(m);
            return Seed.page(all, q);
        });
        r.result("GET", "/message/high/unread", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : messages(q, null)) {
                if (m.get("highPlus").getAsBoolean() && !m.get("read").getAsBoolean()) out.add(m);
            }
            return out;
        });
        r.result("PUT", "/message/tag/{tagId}/{messageId}/read", q -> {
            JsonObject m = seed.byId("messages.messages", q.param("messageId"));
            if (!m.get("tagId").getAsString().equals(q.param("tagId"))) throw new Req.ApiError(404, "没有找到消息");
            read(q).add(m.get("id").getAsString());
            return null;
        });
    }

    private Set<String> read(Req q) {
        String reader = q.user != null ? "user:" + q.user.id : "device:" + q.headers.getFirst("X-Security-Id");
        return readBy.computeIfAbsent(reader, k -> ConcurrentHashMap.newKeySet());
    }

    /** The reader's messages of one tag (all tags when null), newest first, each with "read". */
    private List<JsonObject> messages(Req q, String tagId) {
        Set<String> read = read(q);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.list("messages.messages")) {
            JsonObject m = e.getAsJsonObject();
            if (tagId != null && !m.get("tagId").getAsString().equals(tagId)) continue;
            JsonObject copy = m.deepCopy();
            copy.addProperty("read", read.contains(m.get("id").getAsString()));
            out.add(copy);
        }
        out.sort((a, b) -> b.get("time").getAsString().compareTo(a.get("time").getAsString()));
        return out;
    }
}
