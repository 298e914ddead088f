// Part of the local stub server (see StubServer): the files and web pages that the app builds URLs
// for: guide packages (a zip holding an EPUB, a PDF, or the JSON table of contents with its HTML
// pages, encrypted the way the guide reader's file format needs), book EPUBs, literature PDFs,
// images and their redirect, the upload token, and the HTML pages of the web services.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class Pages {
    /** The key name that the guide reader (WebPageDataUtil) derives its page key from. */
    private static final String GUIDE_KEY_NAME = "YOUR_AES_KEY";
    private static final String LAST_MODIFIED = "Thu, 01 Jan 2026 00:00:00 GMT";
    /** A 64x64 grey PNG. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAAAAACPAi4CAAAAKUlEQVR42u3MQREAAAwCIOMb2xD77SAA6VEEAoFAIBAIBAKBQCAQfA8GHGyAeTN+MmkAAAAASUVORK5CYII=");

    private final Seed seed;
    private static final java.util.Map<String, byte[]> UPLOADS = new java.util.concurrent.ConcurrentHashMap<>();

    /** Keeps an uploaded file; the answer is the address that serves it back. */
    static String store(byte[] file) {
        String id = String.valueOf(Users.IDS.incrementAndGet());
        UPLOADS.put(id, file);
        return "http://127.0.0.1:18080/media/upload/" + id;
    }

    Pages(Routes r) {
        seed = r.server.seed;
        r.raw("GET", "/guide/{id}/guideFile", q -> {
            q.login();
            JsonObject g = seed.byId("content.guides", q.param("id"));
            q.user.downloads.add(g.get("id").getAsInt());
            return Routes.bytes("application/zip", guidePackage(g));
        });
        r.raw("GET", "/v2/book/{id}/file", q -> {
            JsonObject b = seed.byId("books.books", q.param("id"));
            boolean owned = b.get("payType").getAsInt() == 0 || (q.user != null && q.user.books.contains(b.get("id").getAsInt()));
            if (!owned) return Reply.text(403, Reply.JSON, Routes.envelope(Routes.Kind.BEAN, null, 403, "未购买"));
            Shop.downloads.put(q.str("deviceTicket", ""), java.time.YearMonth.now().toString());
            // The app saves it as {id}.zip and unpacks it next to itself: the zip holds {id}.epub.
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(buf)) {
                put(zip, b.get("id").getAsString() + ".epub", epub(b.get("cnTitle").getAsString(), b.get("author").getAsString(),
                        b.getAsJsonArray("chapters"), b.get("introduce").getAsString()));
            }
            return Routes.bytes("application/zip", buf.toByteArray());
        });
        r.raw("GET", "/attachment/{file}", q -> file(q.param("file")));
        r.raw("GET", "/media/img/{file}", q -> Routes.bytes("image/png", PNG));
        r.raw("GET", "/oss/client/available_url_redirect", q -> {
            String url = q.str("sourceUrl", "");
            Reply reply = Reply.of(302, "text/plain", new byte[0]);
            reply.headers.put("Location", url.startsWith("http") ? url : "/media/img/blank.png");
            return reply;
        });
        // Uploads (avatars, pictures of posts and questions) are kept in memory and served back.
        r.raw("POST", "/upload", q -> {
            byte[] file = q.filePart();
            if (file == null) return Reply.text(400, Reply.JSON, "{}");
            return Reply.text(200, Reply.JSON, StubServer.GSON.toJson(Seed.obj("saveUrl", store(file))));
        });
        r.raw("GET", "/media/upload/{id}", q -> {
            byte[] file = UPLOADS.get(q.param("id"));
            return file == null ? Reply.text(404, Reply.JSON, "{}") : Routes.bytes("application/octet-stream", file);
        });
        r.bean("GET", "/uploadToken", q -> Seed.obj("token", "upload-" + q.login().id, "uploadUrl", "http://127.0.0.1:18080/token/upload"));
        r.raw("POST", "/sa", q -> Reply.of(200, Reply.JSON, new byte[0]));
        r.raw("GET", "/logoff", q -> page(q, "注销账号", "<p>注销后账号数据将被清除。</p>"));
        r.raw("GET", "/static/htmls/{page}", q -> {
            String p = q.param("page");
            String title = p.startsWith("privacy") ? "隐私政策" : p.startsWith("protocol") ? "用户协议"
                    : p.contains("personal-info") ? "个人信息收集清单" : p.contains("third-party") ? "第三方信息共享清单" : p;
            return page(q, title, "<p>" + title + "（本地服务）。</p>");
        });
        r.raw("GET", "/feedback", q -> page(q, "意见反馈", "<form><textarea name=\"content\">" + esc(q.str("correct", "")) + "</textarea></form>"));
        r.raw("GET", "/casefolder-credits/credits/client/autoLogin", q -> page(q, "积分商城",
                "<p>可用积分：" + (q.user == null ? 0 : q.user.credits) + "</p>"));
        r.raw("GET", "/s/course/recommend", q -> page(q, "视频课程", "<ul><li>高血压的规范化管理</li><li>社区获得性肺炎的抗感染治疗</li></ul>"));
        r.raw("GET", "/JqueryEpocket/gift/index.html", q -> page(q, "邀请有礼", "<p>邀请好友一起使用。</p>"));
        r.raw("GET", "/aboutUs/aboutUs.html", q -> page(q, "关于我们", "<p>ePocket：医生和药师的口袋参考。</p>"));
        // The credits page: its actions call the app's bridge object getScoreJS.
        r.raw("GET", "/ScoreMainAndroidNew.html", q -> {
            String score = String.valueOf(q.user == null ? 0 : q.user.credits);
            StringBuilder body = new StringBuilder("<p>金杏：" + score + "</p>");
            String[][] actions = {{"getInvitefriendAction", score, "邀请好友"}, {"getDoctorLicenceAuthAction", score, "医师资格认证"},
                    {"getDownLoadAppAction", score, "推荐应用"}, {"getPlatFormMethod", "weibo", "分享到微博"},
                    {"getEmailAdress", "service@epocket.example", "邮件联系"}, {"getTelphoneAdress", "4000000000", "电话联系"},
                    {"getUrl", "http://127.0.0.1:18080/website/aboutUs/aboutUs.html", "关于我们"}};
            for (String[] a : actions) body.append("<button onclick=\"getScoreJS.").append(a[0]).append("('").append(a[1]).append("')\">").append(a[2]).append("</button>");
            return page(q, "获取金杏", body.toString());
        });
        // Any other page of a web service (share pages, circle, invite, static pages).
        r.pages = q -> page(q, q.fullPath.substring(1), "<p>" + q.fullPath + "</p>");
    }

    /** A page that never changes: a request that already has it gets 304. */
    private static Reply page(Req q, String title, String body) {
        if (LAST_MODIFIED.equals(q.headers.getFirst("If-Modified-Since"))) return Reply.of(304, Reply.HTML, new byte[0]);
        Reply r = Routes.html(title, body);
        r.headers.put("Last-Modified", LAST_MODIFIED);
        return r;
    }

    /** A literature PDF (its link ends in "901.pdf") or a guide file ("301.epub", "302.pdf"). */
    private Reply file(String name) throws IOException {
        String id = name.replaceAll("\\..*", "");
        for (JsonElement e : seed.list("content.literature")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("pdfLink").getAsString().endsWith("/" + name)) return Routes.bytes("application/pdf", pdf(l.get("englishTitle").getAsString(), l.get("englishAbstract").getAsString()));
        }
        // A recommended app's package: no app is built here, so the zip holds only the app's name.
        for (JsonElement e : seed.list("old.apps")) {
            if (e.getAsJsonObject().get("downloadUrl").getAsString().endsWith("/" + name)) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(buf)) {
                    put(zip, "title.txt", e.getAsJsonObject().get("title").getAsString().getBytes(StandardCharsets.UTF_8));
                }
                return Routes.bytes("application/vnd.android.package-archive", buf.toByteArray());
            }
        }
        JsonObject g = seed.byId("content.guides", id);
        if (name.endsWith(".pdf")) return Routes.bytes("application/pdf", pdf(g.get("guideName").getAsString(), g.get("content").getAsString()));
        return Routes.bytes("application/epub+zip", guideEpub(g));
    }

    byte[] guideEpub(JsonObject g) throws IOException {
        JsonArray chapters = new JsonArray();
        chapters.add(g.get("guideName").getAsString());
        return epub(g.get("guideName").getAsString(), g.get("organization").getAsString(), chapters, g.get("content").getAsString());
    }

    /** The zip that the download unpacks next to itself: {id}.epub, {id}.pdf or {id}.json with its pages. */
    byte[] guidePackage(JsonObject g) throws IOException {
        String id = g.get("id").getAsString();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(buf)) {
            String type = g.get("fileType").getAsString();
            if (type.equals("epub")) {
                put(zip, id + ".epub", guideEpub(g));
            } else if (type.equals("pdf")) {
                put(zip, id + ".pdf", pdf(g.get("guideName").getAsString(), g.get("content").getAsString()));
            } else {
                JsonArray dirs = new JsonArray();
                // contentUrl names the page under the download folder; the reader reads "download" as "wares".
                String[] sections = g.get("content").getAsString().split("(?<=。)");
                for (int i = 0; i < sections.length; i++) {
                    String html = "<html><head><meta charset=\"utf-8\"></head><body><h2>第" + (i + 1) + "节</h2><p>" + sections[i] + "</p></body></html>";
                    put(zip, (i + 1) + ".html", encrypt(html.getBytes(StandardCharsets.UTF_8)));
                    dirs.add(Seed.obj("ID", i + 1, "dirName", "第" + (i + 1) + "节", "contentUrl", "/download/6/" + id + "/" + (i + 1) + ".html",
                            "dirOrder", i + 1, "dirLevel", 1, "dirType", "html", "status", 1, "isLink", 1, "parentID", -1,
                            "productId", 6, "guideID", g.get("id").getAsInt(), "isFavorite", 0));
                }
                JsonObject vo = Seed.obj("id", g.get("id"), "guideName", g.get("guideName"), "organization", g.get("organization"),
                        "year", g.get("year"), "resource", g.get("downloadSource"), "guideDirList", dirs);
                put(zip, id + ".json", StubServer.GSON.toJson(vo).getBytes(StandardCharsets.UTF_8));
            }
        }
        return buf.toByteArray();
    }

    /** AES/ECB/PKCS5 under the hex MD5 of the key name: the guide reader's page format. */
    static byte[] encrypt(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(GUIDE_KEY_NAME.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex.toString().getBytes(StandardCharsets.UTF_8), "AES"));
            return c.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A minimal EPUB 2: mimetype stored first, container, OPF, NCX and one XHTML page per chapter. */
    static byte[] epub(String title, String author, JsonArray chapters, String text) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(buf)) {
            byte[] mime = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry m = new ZipEntry("mimetype");
            m.setMethod(ZipEntry.STORED);
            m.setSize(mime.length);
            CRC32 crc = new CRC32();
            crc.update(mime);
            m.setCrc(crc.getValue());
            zip.putNextEntry(m);
            zip.write(mime);
            zip.closeEntry();
            put(zip, "META-INF/container.xml", ("<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>").getBytes(StandardCharsets.UTF_8));
            StringBuilder manifest = new StringBuilder(), spine = new StringBuilder(), nav = new StringBuilder();
            for (int i = 0; i < chapters.size(); i++) {
                String name = chapters.get(i).getAsString(), file = "ch" + (i + 1) + ".xhtml";
                put(zip, "OEBPS/" + file, ("<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + esc(name)
                        + "</title></head><body><h1>" + esc(name) + "</h1><p>" + esc(text) + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                manifest.append("<item id=\"ch").append(i + 1).append("\" href=\"").append(file).append("\" media-type=\"application/xhtml+xml\"/>");
                spine.append("<itemref idref=\"ch").append(i + 1).append("\"/>");
                nav.append("<navPoint id=\"n").append(i + 1).append("\" playOrder=\"").append(i + 1).append("\"><navLabel><text>").append(esc(name))
                        .append("</text></navLabel><content src=\"").append(file).append("\"/></navPoint>");
            }
            put(zip, "OEBPS/content.opf", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + esc(title) + "</dc:title><dc:creator>" + esc(author)
                    + "</dc:creator><dc:language>zh</dc:language><dc:identifier id=\"id\">" + esc(title) + "</dc:identifier></metadata>"
                    + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>" + manifest
                    + "</manifest><spine toc=\"ncx\">" + spine + "</spine></package>").getBytes(StandardCharsets.UTF_8));
            put(zip, "OEBPS/toc.ncx", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">"
                    + "<head><meta name=\"dtb:uid\" content=\"" + esc(title) + "\"/></head><docTitle><text>" + esc(title) + "</text></docTitle><navMap>"
                    + nav + "</navMap></ncx>").getBytes(StandardCharsets.UTF_8));
        }
        return buf.toByteArray();
    }

    /** A one-page PDF 1.4 with the title and text in Helvetica (ASCII text only). */
    static byte[] pdf(String title, String text) {
        String content = "BT /F1 14 Tf 50 780 Td (" + pdfText(title) + ") Tj 0 -24 Td /F1 10 Tf (" + pdfText(text) + ") Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) out.append(String.format("%010d 00000 n \n", o));
        out.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static String pdfText(String s) {
        return s.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }
}
