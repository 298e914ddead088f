/*
 * Integration tests that talk to StubServer over plain HttpURLConnection; the server is started
 * once for the class and stopped after it. call sends an optional X-User-Token header and JSON
 * body and returns the response text, json parses that text as an object, and login posts an
 * account and password and returns the token from the data field. This class resets nothing
 * between tests. They cover search paging, favourites per user, the order of streamed answer
 * events and the saved chat, and the book rules of the older servlet endpoints.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class StubServerTest {
    private static final String BASE = "http://127.0.0.1:" + StubServer.PORT;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    private static String call(String method, String path, String token, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("X-User-Token", token);
        if (json != null) {
            // setDoOutput must be set before getOutputStream is called, and the body is written as
            // UTF-8 before the response is read.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws IOException on an HTTP error status, so an error response fails
        // the test instead of returning text.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // The loop ends when read returns -1 at end of stream. The bytes are decoded as UTF-8
            // only once all of them are read, so a multibyte character split across two reads
            // stays whole.
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static JsonObject json(String method, String path, String token, String body) throws IOException {
        return JsonParser.parseString(call(method, path, token, body)).getAsJsonObject();
    }

    private static String login(String account, String password) throws IOException {
        return json("POST", "/uas/passport/default/login", null,
                "{\"account\":\"" + account + "\",\"password\":\"" + password + "\"}").get("data").getAsString();
    }

    @Test
    public void searchPagesThroughMatchesAndPastTheEnd() throws IOException {
        String kw = URLEncoder.encode("高血压", "UTF-8");
        // The keyword is URL-encoded as UTF-8 and paging starts at 1 here. Page 1 with pageSize 2
        // must hold two matching rows, and page 9, past the matches, must come back empty rather
        // than fail.
        JsonObject first = json("GET", "/search/v2/all?keyword=" + kw + "&pageIndex=1&pageSize=2&label=&time=0", null, null);
        assertTrue(first.get("result").getAsBoolean());
        assertEquals(2, first.getAsJsonObject("obj").getAsJsonArray("results").size());
        for (Object row : first.getAsJsonObject("obj").getAsJsonArray("results")) {
            assertTrue(row.toString().contains("高血压"));
        }
        JsonObject past = json("GET", "/search/v2/all?keyword=" + kw + "&pageIndex=9&pageSize=2&label=&time=0", null, null);
        assertEquals(0, past.getAsJsonObject("obj").getAsJsonArray("results").size());
    }

    @Test
    public void favouritesBelongToTheSignedInUser() throws IOException {
        JsonObject refused = json("POST", "/main/guide/addGuideCollectRecord/301", null, null);
        assertFalse(refused.get("result").getAsBoolean());

        String doctor = login("doctor", "secret1");
        // The same guide is added twice but must be listed once, so duplicate adds are ignored.
        json("POST", "/guide/addGuideCollectRecord/301", doctor, null);
        json("POST", "/guide/addGuideCollectRecord/301", doctor, null);
        JsonObject list = json("GET", "/guide/getGuideCollectListByUserId/1/20", doctor, null);
        assertEquals(1, list.getAsJsonObject("obj").getAsJsonArray("guideVoList").size());
        assertTrue(json("GET", "/guide/v2/301", doctor, null).getAsJsonObject("obj").get("isCollected").getAsBoolean());

        // A second user sees isCollected false for the same guide, which shows that favourites are
        // kept per token.
        String student = login("13800000002", "secret2");
        assertFalse(json("GET", "/guide/v2/301", student, null).getAsJsonObject("obj").get("isCollected").getAsBoolean());

        json("POST", "/guide/deleteGuideCollectRecord/301", doctor, null);
        assertEquals(0, json("GET", "/guide/getGuideCollectListByUserId/1/20", doctor, null)
                .getAsJsonObject("obj").getAsJsonArray("guideVoList").size());
    }

    @Test
    public void answerStreamsEventsInOrderAndKeepsTheChat() throws IOException {
        String token = login("doctor", "secret1");
        String body = "{\"message\":{\"chatId\":\"\",\"content\":{\"type\":\"GROUP\",\"contents\":[{\"type\":\"TEXT\",\"text\":\"阿莫西林治疗肺炎疗程\"}]}}}";
        List<String> events = new ArrayList<>();
        // Only lines starting with event: are kept, with the six-character prefix cut off and the
        // rest trimmed. The first two and last two event names are checked.
        for (String line : call("POST", "/ai/bff/ai_epocket_qa/message/stream", token, body).split("\n")) {
            if (line.startsWith("event:")) events.add(line.substring(6).trim());
        }
        assertEquals("task_started", events.get(0));
        assertEquals("agent_message", events.get(1));
        assertEquals("valid_occurrences", events.get(events.size() - 2));
        assertEquals("message_end", events.get(events.size() - 1));

        JsonObject chats = json("GET", "/bff/ai_epocket_qa/chat?pageSize=20&pageIndex=1", token, null).getAsJsonObject("data");
        // The first chat listed is taken to be the one this request made, and it must report a
        // total of 2 messages.
        String chatId = chats.getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        JsonObject messages = json("GET", "/bff/ai_epocket_qa/chat/" + chatId + "/message?pageIndex=1&pageSize=20", token, null);
        assertEquals(2, messages.getAsJsonObject("data").get("total").getAsInt());
    }

    @Test
    public void oldServletsSellBooksOnlyThroughPaidOrdersAndPageFromZero() throws IOException {
        String servlet = "/main//EPocketServlet/JsonBookServlet2?sessionKey=";
        // An unknown session key must give error code 10001 in resultObj.
        JsonObject anonymous = json("GET", servlet + "nobody&m=IBuyBook", null, null);
        assertEquals("10001", anonymous.getAsJsonObject("resultObj").get("errorCode").getAsString());

        String key = json("GET", "/main//UserServlet/UserDataNewServlet?m=Login&account=13800000002&password=secret2", null, null)
                .getAsJsonObject("obj").get("sessionKey").getAsString();
        // A book that has not been bought gives result true in resultObj but error code 10002 in
        // obj. checkUserOrderNum is false before any order.
        JsonObject notBought = json("GET", servlet + key + "&m=getBookAndItemIsExist&bookid=101", null, null);
        assertTrue(notBought.getAsJsonObject("resultObj").get("result").getAsBoolean());
        assertEquals("10002", notBought.getAsJsonObject("obj").get("errorCode").getAsString());
        assertFalse(json("GET", servlet + key + "&m=checkUserOrderNum", null, null).get("result").getAsBoolean());

        // getFreeBook succeeds for book 102, and a second free book on the same device ticket then
        // gets code 001. The bought list, paged from 0, holds only book 102.
        assertTrue(json("GET", servlet + key + "&m=getFreeBook&bookid=102&deviceTicket=t2", null, null).get("result").getAsBoolean());
        JsonObject again = json("GET", servlet + key + "&m=getFreeBook&bookid=101&deviceTicket=t2", null, null);
        assertEquals("001", again.getAsJsonObject("resultObj").get("errorCode").getAsString());
        JsonObject bought = json("GET", servlet + key + "&m=IBuyBook&pageIndex=0", null, null);
        assertEquals(1, bought.get("numRows").getAsInt());
        assertEquals(102, bought.getAsJsonArray("obj").get(0).getAsJsonObject().get("ID").getAsInt());

        // This book list also pages from 0. categoryStr 1-2 gives one row on page 0, and category
        // 1 has nothing on page 1.
        JsonObject types = json("GET", "/main//EPocketServlet/JsonBookServlet?m=BookListByCategoryID&categoryStr=1-2&pageIndex=0&sessionKey=" + key, null, null);
        assertEquals(1, types.get("numRows").getAsInt());
        assertEquals(0, json("GET", "/main//EPocketServlet/JsonBookServlet?m=BookListByCategoryID&categoryStr=1&pageIndex=1&sessionKey="
                + key, null, null).getAsJsonArray("obj").size());
    }
}
