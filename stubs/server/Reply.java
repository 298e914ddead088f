// Part of the local stub server (see StubServer): one answer, either bytes or a stream.
package server;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

class Reply {
    static final String JSON = "application/json; charset=utf-8";
    static final String HTML = "text/html; charset=utf-8";

    interface Writer {
        void write(OutputStream out) throws IOException;
    }

    int status = 200;
    String type;
    byte[] body = new byte[0];
    Writer stream;
    final Map<String, String> headers = new LinkedHashMap<>();

    static Reply of(int status, String type, byte[] body) {
        Reply r = new Reply();
        r.status = status;
        r.type = type;
        r.body = body;
        return r;
    }

    static Reply text(int status, String type, String body) {
        return of(status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static Reply stream(String type, Writer w) {
        Reply r = new Reply();
        r.type = type;
        r.stream = w;
        return r;
    }
}
