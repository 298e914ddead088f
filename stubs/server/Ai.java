// Part of the local stub server (see StubServer): the AI centre. A question gets an answer that is
// put together from the seed literature whose text shares words with it, streamed as server-sent
// events (task_started, agent_message deltas, valid_occurrences, message_end); chats, feedback and
// stops are kept per user.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class Ai {
    static final String BASE = "/bff/ai_epocket_qa";
    /** Characters per agent_message delta, and the pause after each. */
    private static final int DELTA = 12;
    private static final long DELAY_MS = Long.getLong("stub.ai.delayMs", 20);
    private final Seed seed;
    /** Task ids that were asked to stop. */
    private final Set<String> stopped = ConcurrentHashMap.newKeySet();
    private final Map<String, JsonObject> feedback = new ConcurrentHashMap<>();

    Ai(Routes r) {
        seed = r.server.seed;
        r.raw("POST", BASE + "/message/stream", this::stream);
        r.result("GET", BASE + "/chat", q -> {
            List<JsonObject> chats = new ArrayList<>(q.login().chats.values());
            JsonArray all = new JsonArray();
            for (int i = chats.size() - 1; i >= 0; i--) {
                JsonObject c = chats.get(i);
                all.add(Seed.obj("id", c.get("id"), "title", c.get("title"), "updateTime", c.get("updateTime")));
            }
            return Seed.obj("data", Seed.page(all, q), "total", all.size());
        });
        r.result("GET", BASE + "/chat/{chatId}/message", q -> {
            JsonArray messages = chat(q).getAsJsonArray("messages");
            JsonArray out = new JsonArray();
            // Newest first: the app reverses each page into reading order.
            for (int i = messages.size() - 1; i >= 0; i--) {
                JsonObject o = messages.get(i).getAsJsonObject().deepCopy();
                JsonObject f = feedback.get(o.get("id").getAsString());
                o.getAsJsonObject("extension").add("feedback", Seed.obj("voteType", f == null ? null : f.get("voteType")));
                out.add(o);
            }
            return Seed.obj("data", Seed.page(out, q), "total", out.size());
        });
        r.result("DELETE", BASE + "/chat/all", q -> {
            q.login().chats.clear();
            return "ok";
        });
        r.result("DELETE", BASE + "/chat/{chatId}", q -> {
            q.login().chats.remove(chat(q).get("id").getAsString());
            return "ok";
        });
        r.result("POST", BASE + "/chat/stop/{taskId}", q -> {
            stopped.add(q.param("taskId"));
            return "ok";
        });
        r.result("POST", BASE + "/message/{id}/feedback", q -> {
            q.login();
            feedback.put(q.param("id"), q.body());
            return "ok";
        });
        r.result("DELETE", BASE + "/message/{id}/feedback", q -> {
            q.login();
            feedback.remove(q.param("id"));
            return "ok";
        });
        r.result("GET", BASE + "/feedback/tags", q -> seed.list("ai.feedbackTags"));
        r.result("POST", BASE + "/question-events", q -> new JsonObject());
        r.result("POST", BASE + "/files/upload", q -> {
            byte[] file = q.filePart();
            if (file == null) throw new Req.ApiError(400, "没有文件");
            String url = Pages.store(file);
            return Seed.obj("id", url.substring(url.lastIndexOf('/') + 1), "url", url);
        });
        r.result("GET", BASE + "/citations/{documentId}", q -> {
            JsonObject l = seed.byId("content.literature", q.param("documentId"));
            boolean full = "true".equals(q.param("include_fulltext"));
            return Seed.obj("title", l.get("englishTitle"), "content", l.get("englishAbstract"), "kb_id", 1,
                    "highlight_segment", Seed.obj("content", l.get("englishAbstract")),
                    "pubmed", Seed.obj("title", l.get("englishTitle"), "doi", l.get("doi"), "pmid", l.get("pmId"), "pmcid", "",
                            "pub_year", Integer.parseInt(l.get("publishTime").getAsString().substring(0, 4)), "abstracts", l.get("englishAbstract"),
                            "language_primary", "en", "journal", Seed.obj("title", l.get("journalTitle")),
                            "evidence_profile", Seed.obj("evidence_type_label", l.get("evidence"), "evidence_tags_labels", new JsonArray()),
                            "authors", authors(l), "fulltext", full ? Seed.obj("content", l.get("englishAbstract")) : null),
                    "article_translation", translation(l));
        });
        r.result("GET", BASE + "/articles/{articleId}/translation", q -> {
            JsonObject l = seed.byId("content.literature", q.param("articleId"));
            return Seed.obj("data", new JsonArray(), "total", 0, "article_translation", translation(l));
        });
        r.result("GET", BASE + "/segments/translation", q -> {
            JsonObject items = new JsonObject();
            for (String id : q.str("chunk_ids", "").split(",")) {
                if (id.isEmpty()) continue;
                JsonObject l = seed.byId("content.literature", id.split("-")[0]);
                items.add(id, Seed.obj("status", "completed", "content_translated", l.get("chineseAbstract")));
            }
            return Seed.obj("items", items);
        });
    }

    private JsonObject chat(Req q) {
        JsonObject c = q.login().chats.get(q.param("chatId"));
        if (c == null) throw new Req.ApiError(404, "会话不存在");
        return c;
    }

    private static JsonArray authors(JsonObject l) {
        JsonArray out = new JsonArray();
        for (String a : l.get("authors").getAsString().split(",\\s*")) {
            String[] p = a.split(" ");
            out.add(Seed.obj("last_name", p[0], "fore_name", p.length > 1 ? p[1] : ""));
        }
        return out;
    }

    private static JsonObject translation(JsonObject l) {
        return Seed.obj("status", "completed", "language_code", "zh", "title_translated", l.get("chineseTitle"),
                "abstract_translated", l.get("chineseAbstract"));
    }

    /** Seed literature that shares a two-character word with the question, best first. */
    List<JsonObject> sources(String question) {
        List<JsonObject> hits = new ArrayList<>();
        List<Integer> scores = new ArrayList<>();
        for (JsonElement e : seed.list("content.literature")) {
            JsonObject l = e.getAsJsonObject();
            String text = (l.get("title").getAsString() + l.get("chineseAbstract").getAsString() + l.get("englishTitle").getAsString()).toLowerCase();
            int score = 0;
            String qs = question.toLowerCase();
            for (int i = 0; i + 2 <= qs.length(); i++) if (!qs.substring(i, i + 2).trim().isEmpty() && text.contains(qs.substring(i, i + 2))) score++;
            if (score == 0) continue;
            int at = 0;
            while (at < scores.size() && scores.get(at) >= score) at++;
            hits.add(at, l);
            scores.add(at, score);
        }
        return hits.size() > 3 ? hits.subList(0, 3) : hits;
    }

    private Reply stream(Req q) {
        Users.User u = q.login();
        JsonObject message = q.body().getAsJsonObject("message");
        if (message == null) throw new Req.ApiError(400, "缺少问题");
        StringBuilder question = new StringBuilder();
        JsonArray asked = new JsonArray();
        JsonObject content = message.getAsJsonObject("content");
        if (content != null && content.has("contents")) {
            for (JsonElement e : content.getAsJsonArray("contents")) {
                JsonObject c = e.getAsJsonObject();
                asked.add(c);
                if (c.has("text")) question.append(c.get("text").getAsString());
            }
        }
        String chatId = message.has("chatId") ? message.get("chatId").getAsString() : "";
        JsonObject chat = chatId.isEmpty() ? null : u.chats.get(chatId);
        if (chat == null) {
            chatId = UUID.randomUUID().toString();
            chat = Seed.obj("id", chatId, "title", question.length() > 20 ? question.substring(0, 20) : question.toString(), "messages", new JsonArray());
            u.chats.put(chatId, chat);
        }
        chat.addProperty("updateTime", System.currentTimeMillis());
        String requestId = UUID.randomUUID().toString(), answerId = UUID.randomUUID().toString(), taskId = UUID.randomUUID().toString();
        chat.getAsJsonArray("messages").add(Seed.obj("id", requestId, "chatId", chatId, "sender", Seed.obj("type", "USER"),
                "content", Seed.obj("type", "GROUP", "contents", asked), "extension", new JsonObject()));

        List<JsonObject> sources = sources(question.toString());
        JsonArray chunks = new JsonArray(), occurrences = new JsonArray(), documents = new JsonArray();
        List<String> pieces = new ArrayList<>();
        pieces.add(sources.isEmpty() ? seed.get("ai.fallback").getAsString() : seed.get("ai.intro").getAsString());
        for (int i = 0; i < sources.size(); i++) {
            JsonObject l = sources.get(i);
            String id = l.get("id").getAsString(), chunkId = id + "-1", sentence = l.get("chineseAbstract").getAsString();
            int docIndex = i + 1;
            pieces.add(sentence);
            pieces.add("[^" + docIndex + ".1]");
            chunks.add(Seed.obj("chunk_id", chunkId, "document_id", l.get("id"), "title", l.get("englishTitle"), "journal", l.get("journalTitle"),
                    "pub_year", l.get("publishTime").getAsString().substring(0, 4), "doi", l.get("doi"), "pmid", l.get("pmId"), "content", l.get("englishAbstract")));
            occurrences.add(Seed.obj("marker_key", docIndex + ".1", "chunk_id", chunkId, "document_id", l.get("id"),
                    "sentence_spans", new Object[]{Seed.obj("start", 0, "end", l.get("englishAbstract").getAsString().length())},
                    "sentence_indices", new int[]{0}));
            documents.add(Seed.obj("document_id", l.get("id"), "doc_index", docIndex, "title", l.get("englishTitle"), "journal", l.get("journalTitle"),
                    "pub_year", l.get("publishTime").getAsString().substring(0, 4), "doi", l.get("doi"), "pmid", l.get("pmId"),
                    "evidence_type", l.get("evidence"), "evidence_type_label", l.get("evidence"), "chunk_ids", new String[]{chunkId},
                    "article_translation", Seed.obj("title_translated", l.get("chineseTitle"))));
        }
        JsonObject valid = Seed.obj("chunks", chunks, "occurrences", occurrences, "documents", documents);
        JsonObject started = Seed.obj("chatId", chatId, "messageId", answerId, "requestMessageId", requestId, "originData", Seed.obj("task_id", taskId));
        final JsonObject theChat = chat;
        final String theChatId = chatId;
        return Reply.stream("text/event-stream; charset=utf-8", out -> {
            StringBuilder said = new StringBuilder();
            event(out, "task_started", started);
            // The answer goes out a few characters at a time, so a stop can land mid-answer.
            deltas:
            for (String piece : pieces) {
                for (int at = 0; at < piece.length(); at += DELTA) {
                    if (stopped.contains(taskId)) break deltas;
                    String delta = piece.substring(at, Math.min(piece.length(), at + DELTA));
                    said.append(delta);
                    event(out, "agent_message", Seed.obj("delta", delta));
                    pause();
                }
            }
            boolean stop = stopped.remove(taskId);
            if (stop) event(out, "message_stop", new JsonObject());
            if (!stop && documents.size() > 0) event(out, "valid_occurrences", valid);
            event(out, "message_end", Seed.obj("messageId", answerId));
            theChat.getAsJsonArray("messages").add(Seed.obj("id", answerId, "chatId", theChatId, "sender", Seed.obj("type", "AI"),
                    "content", Seed.obj("type", "TEXT", "text", said.toString()), "extension", Seed.obj("validOccurrences", stop ? null : valid)));
        });
    }

    private static void pause() {
        try {
            Thread.sleep(DELAY_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void event(OutputStream out, String name, JsonObject data) throws IOException {
        out.write(("event: " + name + "\ndata: " + StubServer.GSON.toJson(data) + "\n\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
