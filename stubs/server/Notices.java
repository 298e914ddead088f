// Part of the local stub server (see StubServer): the notification centre (com.yzy.notification):
// folders with their unread counts, a folder's messages, read marks, and the unread notices that
// the home screen shows once. Read marks are kept in memory.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Notices {
    private final JsonArray folders;
    private final JsonArray messages;

    Notices(Routes r) {
        Seed seed = r.server.seed;
        folders = seed.list("notices.folders").deepCopy();
        messages = seed.list("notices.messages").deepCopy();
        r.bean("GET", "/notification/folders", q -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : folders) {
                JsonObject folder = e.getAsJsonObject().deepCopy();
                JsonArray own = Seed.filter(messages, Seed.eq("messageTagId", folder.get("id").getAsLong()));
                int unread = 0;
                for (JsonElement m : own) if (!m.getAsJsonObject().get("read").getAsBoolean()) unread++;
                folder.addProperty("unreadCount", unread);
                if (own.size() > 0) {
                    folder.add("lastContent", own.get(0).getAsJsonObject().get("content"));
                    folder.add("lastTime", own.get(0).getAsJsonObject().get("time"));
                }
                out.add(folder);
            }
            return out;
        });
        r.bean("GET", "/notification/folders/{tagId}/messages", q -> {
            Seed.find(folders, "id", q.param("tagId"));
            return Seed.filter(messages, Seed.eq("messageTagId", Long.parseLong(q.param("tagId"))));
        });
        r.bean("POST", "/notification/folders/{tagId}/messages/{id}/read", q -> {
            JsonObject message = Seed.find(messages, "id", q.param("id"));
            message.addProperty("read", true);
            return true;
        });
        r.bean("GET", "/notification/notices/unread", q -> Seed.filter(messages, m ->
                m.has("notice") && m.get("notice").getAsBoolean() && !m.get("read").getAsBoolean()));
    }
}
