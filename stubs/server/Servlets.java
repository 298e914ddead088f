// Part of the local stub server (see StubServer): the older generation's servlets (JsonServlet,
// JsonBookServlet, JsonBookServlet2, DownloadServlet, MediaPlatformOtherServlet, ScoreJsonServlet,
// UserDataNewServlet, SearchSolr, MessagePushServlet, MessageBaiduServlet). Each takes its command
// in the "m" parameter, by GET or by form POST, and the session in "sessionKey". The answer carries
// both envelopes that the old parsers read: {result, errorCode, reason, obj, numRows} and
// {"resultObj": {result, errorCode, reason, object, numRows}}; errorCode is there only on a failure
// (10001: log in first). Pages count from pageIndex 0.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Servlets {
    /** A command's answer: its data and, for a page, the total row count. */
    private static class Out {
        final Object data;
        final int numRows;

        Out(Object data, int numRows) {
            this.data = data;
            this.numRows = numRows;
        }
    }

    private final Seed seed;
    private final Users users;
    private final Pages pages;
    private final Map<String, Routes.Handler> commands = new HashMap<>();
    /** Notices already handed to a session key, feedback and error logs, channel counts, used book cards. */
    private final Map<String, Set<String>> delivered = new ConcurrentHashMap<>();
    private final List<String> feedback = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final List<String> logs = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Map<String, Integer> channels = new ConcurrentHashMap<>();
    private final Map<String, Integer> bannerReads = new ConcurrentHashMap<>();
    private final Set<String> usedCards = ConcurrentHashMap.newKeySet();

    Servlets(Routes r, Pages pages) {
        seed = r.server.seed;
        users = r.server.users;
        this.pages = pages;
        String[] paths = {"/EPocketServlet/JsonServlet", "/EPocketServlet/JsonBookServlet", "/EPocketServlet/JsonBookServlet2",
                "/EPocketServlet/DownloadServlet", "/EPocketServlet/MediaPlatformOtherServlet",
                "/MediaPlatformWirelessServiceForLiterature/MediaPlatformOtherServlet", "/ScoreServletService/ScoreJsonServlet",
                "/UserServlet/UserDataNewServlet", "/UserService/UserDataNewServlet", "/SearchSolr/JsonServlet",
                "/MessageService/MessagePushServlet", "/MessageService/MessageBaiduServlet"};
        for (String p : paths) {
            String servlet = p.substring(p.lastIndexOf('/') + 1) + (p.startsWith("/SearchSolr") ? "Solr" : "");
            r.raw("GET", p, q -> run(servlet, q));
            r.raw("POST", p, q -> run(servlet, q));
        }
        json();
        books();
        downloads();
        platform();
        score();
        user();
        search();
        doctorPocket(r);
    }

    private Reply run(String servlet, Req q) throws Exception {
        Routes.Handler h = commands.get(servlet + "." + q.str("m", ""));
        if (h == null) return envelope(null, 0, 404, "no such command: " + servlet + " m=" + q.param("m"));
        try {
            Object out = h.on(q);
            if (out instanceof Reply) return (Reply) out;
            if (out instanceof Out) return envelope(((Out) out).data, ((Out) out).numRows, 0, "");
            return envelope(out, out instanceof JsonArray ? ((JsonArray) out).size() : 0, 0, "");
        } catch (Req.ApiError e) {
            // A refused download says why inside its data too, where the download task looks.
            Object why = servlet.equals("DownloadServlet") ? Seed.obj("reason", e.getMessage(), "errorCode", String.valueOf(e.status)) : null;
            return envelope(why, 0, e.status, e.getMessage());
        }
    }

    private static Reply envelope(Object data, int numRows, int errorCode, String reason) {
        boolean ok = errorCode == 0;
        JsonElement d = data == null ? null : StubServer.GSON.toJsonTree(data);
        JsonObject inner = Seed.obj("result", ok, "reason", reason, "object", d, "numRows", numRows);
        if (!ok) inner.addProperty("errorCode", errorCode < 100 ? String.format("%03d", errorCode) : String.valueOf(errorCode));
        JsonObject o = Seed.obj("result", ok, "reason", reason, "obj", d, "numRows", numRows, "resultObj", inner);
        if (!ok) o.add("errorCode", inner.get("errorCode"));
        return Reply.text(200, Reply.JSON, StubServer.GSON.toJson(o));
    }

    private void on(String servlets, String m, Routes.Handler h) {
        for (String s : servlets.split(",")) commands.put(s + "." + m, h);
    }

    private static Users.User login(Req q) {
        if (q.user == null) throw new Req.ApiError(10001, "请先登录");
        return q.user;
    }

    /** Page pageIndex (from 0) of size rows, with the total. */
    private static Out page(JsonArray all, Req q, int size) {
        return new Out(Seed.page(all, q.num("pageIndex", 0) + 1, q.num("pageSize", size)), all.size());
    }

    private static JsonArray map(JsonArray list, java.util.function.Function<JsonObject, JsonObject> f) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) out.add(f.apply(e.getAsJsonObject()));
        return out;
    }

    private static String s(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    /** True when the seed row's time is after the client's newest one (an empty one takes all). */
    private static boolean newer(JsonObject o, String field, String since) {
        return since == null || since.isEmpty() || s(o, field).compareTo(since) > 0;
    }

    private static Set<String> ids(String list) {
        Set<String> out = new HashSet<>();
        if (list != null) for (String id : list.split("[,;]")) if (!id.trim().isEmpty()) out.add(id.trim());
        return out;
    }

    // ---- JsonServlet: banners, old medical cases, the local databases' update rows, invites ----

    private void json() {
        on("JsonServlet", "GetEPocketBannerList", q -> seed.list("old.banners"));
        on("JsonServlet", "MedicalCategoryList", q -> {
            JsonArray children = map(seed.list("content.caseCategories"), c -> Seed.obj("ID", c.get("id"), "name", c.get("name"),
                    "param", c.get("id").getAsString(), "hasChild", false, "medicalCategorys", new JsonArray()));
            StringBuilder all = new StringBuilder();
            for (JsonElement c : children) all.append(all.length() == 0 ? "" : ",").append(c.getAsJsonObject().get("param").getAsString());
            JsonArray out = new JsonArray();
            out.add(Seed.obj("ID", 0, "name", "全部病例", "param", all.toString(), "hasChild", true, "medicalCategorys", children));
            return out;
        });
        on("JsonServlet", "MedicalListByCategoryID", q -> {
            Set<String> cats = ids(q.param("categoryStr"));
            JsonArray cases = Seed.filter(seed.list("content.cases"), c -> cats.isEmpty() || cats.contains(s(c, "categoryId")));
            return page(map(cases, c -> Seed.obj("id", s(c, "id"), "medicalName", c.get("medicalName"), "authorUnit", c.get("authorUnit"),
                    "createDate", c.get("createDate"), "picUrl", c.get("picUrl"))), q, 20);
        });
        on("JsonServlet", "GetNewGuideUpdateList", q -> Seed.obj(
                "listguide", map(Seed.filter(seed.list("content.guides"), g -> newer(g, "createTime", q.param("listbegintime"))), Servlets::guideBean),
                "listcategory", guideCategories(q.param("cagbegintime"))));
        on("JsonServlet", "GetNewGuideUpdateListPush", q -> {
            JsonArray one = new JsonArray();
            one.add(guideBean(seed.byId("content.guides", q.param("dataParam"))));
            return Seed.obj("listguide", one, "listcategory", new JsonArray());
        });
        on("JsonServlet", "GetDrugUpdateList", q -> {
            JsonArray drugs = Seed.filter(seed.list("drugs.drugs"), d -> newer(d, "updateTime", q.param("datetime")));
            return Seed.obj("datetime", latest(drugs, "updateTime", q.param("datetime")), "list", map(drugs, Servlets::drugBean));
        });
        on("JsonServlet", "GetDrugCagItemUpdateList", q -> {
            Set<String> leading = drugCategoryIds();
            return Seed.obj(
                "categorylist", map(Seed.filter(seed.list("drugs.categories"), c -> leading.contains(s(c, "id")) && newer(c, "update_time", q.param("cagbegintime"))),
                        c -> {
                            // the seed's roots name their type as parent; the old catalogue's roots have -1
                            boolean root = s(c, "parentID").equals(s(c, "type"));
                            return Seed.obj("ID", c.get("id"), "name", c.get("name"), "parentID", root ? -1 : c.get("parentID"),
                                    "orderNo", c.get("orderNo"), "pubDate", c.get("update_time"), "cataloglevel", root ? 1 : 2);
                        }),
                "itemlist", map(Seed.filter(seed.list("drugs.drugs"), d -> newer(d, "updateTime", q.param("itembegintime"))),
                        d -> Seed.obj("ID", d.get("id"), "itemID", d.get("id"), "title", d.get("tradeName"), "subTitle", d.get("commonName"),
                                "tag", "", "charTag", "", "categoryID", d.get("categoryId"), "pubDate", d.get("updateTime"), "type", d.get("type"))));
        });
        on("JsonServlet", "GetTestUpdateList", q -> {
            JsonArray tests = Seed.filter(seed.list("old.tests"), t -> newer(t, "PubDate", q.param("datetime")));
            return Seed.obj("datetime", latest(tests, "PubDate", q.param("datetime")), "list", tests);
        });
        on("JsonServlet", "GetTestCagItemUpdateList", q -> Seed.obj(
                "categorylist", Seed.filter(seed.list("old.testCategories"), c -> newer(c, "pubDate", q.param("cagbegintime"))),
                "itemslist", map(Seed.filter(seed.list("old.tests"), t -> newer(t, "PubDate", q.param("itembegintime"))),
                        t -> Seed.obj("ID", t.get("ID"), "itemID", t.get("ID"), "title", t.get("TestName"), "subTitle", t.get("SampleType"),
                                "tag", "", "charTag", "", "categoryID", t.get("categoryID"), "pubDate", t.get("PubDate")))));
        on("JsonServlet", "GetCalcularUpdateList", q -> Seed.obj(
                "listobj", Seed.filter(seed.list("old.calculators"), c -> newer(c, "pubDate", q.param("listbegintime"))),
                "listcag", Seed.filter(seed.list("old.calculatorCategories"), c -> newer(c, "pubDate", q.param("cagbegintime")))));
        on("JsonServlet", "GetDownloadRecordListByUserID", q -> {
            Users.User u = login(q);
            JsonArray out = new JsonArray();
            for (Integer id : u.downloads) {
                String date = u.downloadDates.getOrDefault(id, "");
                if (!newer(Seed.obj("d", date), "d", q.param("DownloadDate"))) continue;
                JsonObject g = seed.byId("content.guides", id);
                out.add(Seed.obj("ID", id, "downloadDate", date, "guideName", g.get("guideName"), "organization", g.get("organization"),
                        "publishYear", g.get("publishYear"), "cataId", g.get("categoryId")));
            }
            return out;
        });
        on("JsonServlet", "createInvitationCode", q -> "EP" + login(q).id);
    }

    private static String latest(JsonArray rows, String field, String since) {
        String max = since == null ? "" : since;
        for (JsonElement e : rows) if (s(e.getAsJsonObject(), field).compareTo(max) > 0) max = s(e.getAsJsonObject(), field);
        return max;
    }

    /**
     * The drug categories on the way to a drug of the drug list, the only items that the old catalogue
     * gets (the herbs and prescriptions have their own lists).
     */
    private Set<String> drugCategoryIds() {
        Set<String> leading = new HashSet<>();
        for (JsonElement d : seed.list("drugs.drugs")) {
            JsonObject leaf = seed.byId("drugs.categories", s(d.getAsJsonObject(), "categoryId"));
            leading.add(s(leaf, "id"));
            leading.add(s(leaf, "parentID"));
        }
        return leading;
    }

    private JsonArray guideCategories(String since) {
        JsonArray all = map(seed.list("content.guideCategories"),
                c -> Seed.obj("ID", c.get("id"), "name", c.get("name"), "parentID", -1, "orderNo", c.get("id"), "pubDate", "2025-01-01"));
        return Seed.filter(all, c -> newer(c, "pubDate", since));
    }

    /** A guide as the old database's GuideBean. */
    static JsonObject guideBean(JsonObject g) {
        return Seed.obj("ID", g.get("id"), "guideName", g.get("guideName"), "publishYear", g.get("publishYear"), "summary", g.get("summary"),
                "organization", g.get("organization"), "journal", "", "author", g.get("author"), "year", g.get("year"), "volume", "",
                "issue", "", "guideType", g.get("fileType"), "creator", 0, "audit", 1, "categoryID", g.get("categoryId"), "pubDate", g.get("createTime"));
    }

    private static JsonObject drugBean(JsonObject d) {
        return Seed.obj("ID", d.get("id"), "type", d.get("type"), "tradeName", d.get("tradeName"), "commonName", d.get("commonName"),
                "isBasic", d.get("isBasic"), "insuranceType", d.get("insuranceType"), "OTCType", d.get("otcType"),
                "mainIngredients", d.get("mainIngredient"), "indication", d.get("indication"), "dosage", d.get("dosage"),
                "sideEffects", d.get("sideEffect"), "contraIndication", d.get("taboo"), "interaction", d.get("interaction"),
                "specification", d.get("specification"), "storage", d.get("storage"), "packages", d.get("packages"),
                "manufacturerName", d.get("manufacturer"), "pubDate", d.get("updateTime"));
    }

    // ---- JsonBookServlet and JsonBookServlet2: the old book store and the free book ----

    private JsonObject book(Object id) {
        return seed.byId("books.books", id);
    }

    private static JsonObject bookVO(JsonObject b, int buyStatus) {
        return Seed.obj("ID", b.get("id"), "author", b.get("author"), "cnTitle", b.get("cnTitle"), "enTitle", b.get("enTitle"),
                "coverImage", b.get("coverImage"), "cuPrice", b.get("cuPrice"), "ver", b.get("ver"), "payType", b.get("payType"),
                "introduce", b.get("introduce"), "buyStatus", buyStatus);
    }

    private static boolean owns(Users.User u, JsonObject b) {
        return b.get("payType").getAsInt() == 0 || (u != null && u.books.contains(b.get("id").getAsInt()));
    }

    /** The download answer for a book the user may have. */
    private static JsonObject downloadItem(JsonObject b) {
        return Seed.obj("buyStatus", 1, "downLoadItemId", b.get("id"), "isAllPropNull", false, "isChecked", false, "result", true,
                "image", b.get("coverImage"), "downloadReason", "");
    }

    private void books() {
        on("JsonBookServlet", "BookCategoryList", q -> map(seed.list("books.categories"), c -> {
            JsonArray types = map(c.getAsJsonArray("types"), t -> Seed.obj("ID", t.get("typeId"), "categoryName", t.get("typeName"),
                    "param", c.get("id").getAsString() + "-" + t.get("typeId").getAsString(), "cataloglevel", 2, "hasChild", false));
            return Seed.obj("ID", c.get("id"), "categoryName", c.get("categoryName"), "param", c.get("id").getAsString(),
                    "cataloglevel", 1, "hasChild", types.size() > 0, "bookCategoryList", types);
        }));
        on("JsonBookServlet", "GetTopRecommendBook", q -> page(map(Content.sorted(seed.list("books.books"), "hot"),
                b -> bookVO(b, owns(q.user, b) ? 1 : 0)), q, 10));
        // categoryStr holds "category" or "category-type" values, comma-separated.
        on("JsonBookServlet", "BookListByCategoryID", q -> {
            Set<String> wanted = ids(q.param("categoryStr"));
            JsonArray list = Seed.filter(seed.list("books.books"), b -> wanted.isEmpty() || wanted.contains(s(b, "categoryId"))
                    || wanted.contains(s(b, "categoryId") + "-" + s(b, "typeId")));
            return page(map(list, b -> bookVO(b, owns(q.user, b) ? 1 : 0)), q, 20);
        });
        on("JsonBookServlet", "getGuideEpubIsExist", q -> {
            login(q);
            seed.byId("content.guides", q.param("epGuideId"));
            return true;
        });
        on("JsonBookServlet2", "GetFreeInfo", q -> Seed.obj("isFree", !usedFreeBook(q.str("deviceTicket", "")), "isOpen", true));
        on("JsonBookServlet2", "getFreeBook", q -> {
            Users.User u = login(q);
            JsonObject b = book(q.param("bookid"));
            String device = q.str("deviceTicket", "");
            synchronized (Shop.downloads) {
                if (usedFreeBook(device)) throw new Req.ApiError(1, "本月的免费图书已领取");
                Shop.downloads.put(device, java.time.YearMonth.now().toString());
            }
            u.books.add(b.get("id").getAsInt());
            JsonObject out = downloadItem(b);
            out.add("bookid", b.get("id"));
            out.addProperty("downFreebook", false);
            return out;
        });
        on("JsonBookServlet2", "getBookAndItemIsExist", q -> {
            Users.User u = login(q);
            JsonObject b = book(q.param("bookid"));
            if (owns(u, b)) return downloadItem(b);
            // Not bought: a new unpaid order that the pay stand-in is handed.
            String id = String.valueOf(Users.IDS.incrementAndGet());
            u.orders.put(id, Seed.obj("orderId", id, "bookId", b.get("id"), "price", b.get("cuPrice"), "channel", "alipay", "voucherId", 0, "paid", false));
            return Seed.obj("errorCode", "10002", "userBuyInfo", "out_trade_no=\"" + id + "\"&subject=\"" + s(b, "cnTitle")
                    + "\"&total_fee=\"" + s(b, "cuPrice") + "\"");
        });
        Routes.Handler checkOrder = q -> {
            Users.User u = login(q);
            for (JsonObject o : u.orders.values()) {
                if (o.has("bookId") && o.get("paid").getAsBoolean() && u.books.contains(o.get("bookId").getAsInt())) return downloadItem(book(o.get("bookId")));
            }
            throw new Req.ApiError(10003, "订单未支付");
        };
        on("JsonBookServlet,JsonBookServlet2", "checkUserOrderNum", checkOrder);
        on("JsonBookServlet2", "IBuyBook", q -> {
            Users.User u = login(q);
            JsonArray bought = new JsonArray();
            for (Integer id : u.books) bought.add(bookVO(book(id), 1));
            return page(bought, q, 20);
        });
        on("JsonBookServlet2", "UpdateUserOrderRecordByUserID", q -> login(q).books.size());
    }

    private static boolean usedFreeBook(String device) {
        return java.time.YearMonth.now().toString().equals(Shop.downloads.get(device));
    }

    // ---- DownloadServlet: guide and book packets, the picture packets of the download centre ----

    private void downloads() {
        on("DownloadServlet", "DownloadItemEPubGuidePacket", q -> {
            Users.User u = login(q);
            JsonObject g = seed.byId("content.guides", q.param("epGuideId"));
            int id = g.get("id").getAsInt();
            u.downloads.add(id);
            u.downloadDates.put(id, LocalDate.now().toString());
            String name = id + (s(g, "fileType").equals("pdf") ? ".pdf" : ".epub");
            byte[] file = name.endsWith(".pdf") ? Pages.pdf(s(g, "guideName"), s(g, "content")) : pages.guideEpub(g);
            return Routes.bytes("application/zip", zip(Map.of(name, file)));
        });
        on("DownloadServlet", "DownloadItemBookPacket", q -> {
            Users.User u = login(q);
            JsonObject b = book(q.str("bookid", q.param("downLoadItemId")));
            if (!owns(u, b)) throw new Req.ApiError(10002, "未购买");
            byte[] epub = Pages.epub(s(b, "cnTitle"), s(b, "author"), b.getAsJsonArray("chapters"), s(b, "introduce"));
            return Routes.bytes("application/zip", zip(Map.of(b.get("id").getAsString() + ".epub", epub)));
        });
        on("DownloadServlet", "DownloadPicPacket", q -> {
            login(q);
            boolean drug = "Drug".equals(q.param("picType"));
            Map<String, byte[]> files = new HashMap<>();
            for (JsonElement e : seed.list(drug ? "drugs.drugs" : "old.tests")) {
                files.put((drug ? "DrugImage/" : "TestImage/") + s(e.getAsJsonObject(), drug ? "id" : "ID") + ".png", Pages.PNG);
            }
            return Routes.bytes("application/zip", zip(files));
        });
    }

    private static byte[] zip(Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(buf)) {
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                z.putNextEntry(new ZipEntry(f.getKey()));
                z.write(f.getValue());
                z.closeEntry();
            }
        }
        return buf.toByteArray();
    }

    // ---- MediaPlatformOtherServlet, MessagePushServlet, MessageBaiduServlet: download centre, pushes ----

    /**
     * The download centre's data: product 5 is the drug database, 3 the inspection manual, 6 the
     * guides (its dirs numbered apart, 600000 and the category's id); another product has none.
     * A parent carries status HasChildNode (0), a leaf NOChildNode (1).
     */
    private JsonArray productCategories(String product) {
        if ("5".equals(product)) {
            Set<String> leading = drugCategoryIds();
            JsonArray cats = Seed.filter(seed.list("drugs.categories"), c -> leading.contains(s(c, "id")));
            return map(cats, c -> Seed.obj("id", c.get("id"), "dirname", c.get("name"), "parentid", c.get("parentID"),
                    "dirlevel", s(c, "parentID").equals(s(c, "type")) ? 1 : 2, "productid", 5,
                    "status", Seed.filter(cats, Seed.eq("parentID", s(c, "id"))).size() > 0 ? 0 : 1, "dirtype", "pic", "pubDate", c.get("update_time")));
        }
        if ("6".equals(product)) {
            return map(seed.list("content.guideCategories"), c -> Seed.obj("id", 600000 + c.get("id").getAsInt(), "dirname", c.get("name"), "parentid", 0,
                    "dirlevel", 1, "productid", 6, "status", 1, "dirtype", "pic", "pubDate", "2024-06-01 00:00:00"));
        }
        if (!"3".equals(product)) return new JsonArray();
        return map(seed.list("old.testCategories"), c -> Seed.obj("id", c.get("ID"), "dirname", c.get("name"), "parentid", 0, "dirlevel", 1,
                "productid", 3, "status", 1, "dirtype", "pic", "pubDate", c.get("pubDate")));
    }

    /** One picture packet per catalogue entry: its rows are the items filed under it. */
    private JsonObject packet(JsonObject dir) {
        int product = dir.get("productid").getAsInt();
        String id = dir.get("id").getAsString();
        JsonArray items = product == 5 ? Seed.filter(seed.list("drugs.drugs"), d -> s(d, "categoryId").equals(id))
                : product == 6 ? Seed.filter(seed.list("content.guides"), g -> s(g, "categoryId").equals(String.valueOf(Integer.parseInt(id) - 600000)))
                : Seed.filter(seed.list("old.tests"), t -> s(t, "categoryID").equals(id));
        return Seed.obj("id", dir.get("id"), "dirid", dir.get("id"), "parentid", dir.get("parentid"), "title", s(dir, "dirname") + "图片包",
                "itemname", dir.get("dirname"), "description", "共 " + items.size() + " 条", "size", (items.size() * 2) + "K", "productid", product,
                "downLoadId", dir.get("id"), "pubversion", "1", "softVer", "1.0", "pubDataIntVer", 1, "score", 0, "pubdates", dir.get("pubDate"),
                "itemUpdateDate", dir.get("pubDate"), "excutescript", "", "deletescript", "", "productName", product == 5 ? "药品" : product == 6 ? "临床指南" : "检验");
    }

    private JsonObject dir(String id) {
        for (String product : new String[]{"5", "3", "6"}) {
            for (JsonElement e : productCategories(product)) if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        throw new Req.ApiError(404, "没有找到内容");
    }

    private void platform() {
        String mp = "MediaPlatformOtherServlet";
        on(mp, "downloadProductCatalogList", q -> {
            JsonArray all = productCategories(q.param("pdiId"));
            JsonArray top = Seed.filter(all, c -> c.get("dirlevel").getAsInt() == 1);
            for (JsonElement t : top) {
                JsonObject c = t.getAsJsonObject();
                JsonArray items = Seed.filter(all, i -> s(i, "parentid").equals(s(c, "id")));
                c.add("list", items);
                StringBuilder many = new StringBuilder(s(c, "id"));
                for (JsonElement i : items) many.append(',').append(s(i.getAsJsonObject(), "id"));
                c.addProperty("manyItemid", many.toString());
            }
            return top;
        });
        on(mp, "downloadProductItemDetail", q -> {
            JsonArray out = new JsonArray();
            out.add(packet(dir(q.param("dirID"))));
            return out;
        });
        on(mp, "doGetUpdateList", q -> {
            JsonArray out = new JsonArray();
            for (String id : ids(q.param("ManyproductItemids"))) {
                try {
                    out.add(packet(dir(id)));
                } catch (Req.ApiError unknown) {
                    // an item the server no longer has
                }
            }
            return out;
        });
        on(mp, "loadBanner2", q -> seed.list("old.banners"));
        // The newest release; the client compares its version with its own.
        on(mp, "GetApkUpdateInfo", q -> {
            JsonObject apk = seed.get("old.apk").getAsJsonObject().deepCopy();
            apk.addProperty("productname", q.str("appName", ""));
            return apk;
        });
        // The next notice this session has not been handed yet, or [] when there is none.
        on(mp, "GetNotificationInfo", q -> {
            Set<String> seen = delivered.computeIfAbsent(q.str("sessionKey", ""), k -> ConcurrentHashMap.newKeySet());
            for (JsonElement e : seed.list("notices.messages")) {
                JsonObject m = e.getAsJsonObject();
                if (seen.add(s(m, "id"))) {
                    return Seed.obj("appname", q.str("appName", "epocket_for_android"), "msgparam", "", "msgtype", 4,
                            "msgtitle", m.get("title"), "msgcontent", m.get("content"));
                }
            }
            return new JsonArray();
        });
        on("MessagePushServlet", "readOneBanner", q -> {
            int n = 0;
            for (String id : ids(q.param("idArr"))) n = bannerReads.merge(id, 1, Integer::sum);
            return n;
        });
        on("MessageBaiduServlet", "BindBaiduUserID", q -> {
            login(q).profile.addProperty("pushChannel", q.str("ChannelID", ""));
            return true;
        });
    }

    // ---- ScoreJsonServlet: invite code, credits and the licence check ----

    private void score() {
        String sc = "ScoreJsonServlet";
        on(sc, "BuildFriendCode", q -> "EP" + login(q).id);
        on(sc, "GetFriendScoreMessage", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject e : login(q).scoreLog) out.add(e);
            return out;
        });
        on(sc, "InnerAndroidSoftList", q -> page(seed.list("old.apps"), q, 20));
        on(sc, "UploadCertificate", q -> {
            Users.User u = login(q);
            byte[] image = q.filePart();
            if (image == null) throw new Req.ApiError(2, "请上传医师资格证照片");
            u.profile.addProperty("licenceUrl", Pages.store(image));
            u.profile.addProperty("authStatus", "AUDITING");
            return "认证申请已提交，请等待审核";
        });
        on(sc, "FirstDownLoadGuideCredits", q -> {
            Users.User u = login(q);
            synchronized (u) {
                for (JsonObject e : u.scoreLog) if (e.get("title").getAsString().equals(FIRST_GUIDE)) throw new Req.ApiError(1, "已领取过首次下载积分");
                u.credits += 10;
                u.scoreLog.add(Seed.obj("title", FIRST_GUIDE, "description", "+10 积分", "picUrl", "", "url", "", "downloadUrl", ""));
            }
            // The client reads errorCode "0" as the credits given.
            JsonObject ok = Seed.obj("result", true, "errorCode", "0", "reason", "", "object", u.credits, "numRows", 0);
            return Reply.text(200, Reply.JSON, StubServer.GSON.toJson(Seed.obj("result", true, "errorCode", "0", "obj", u.credits, "resultObj", ok)));
        });
    }

    private static final String FIRST_GUIDE = "首次下载指南";

    // ---- UserDataNewServlet: session keys, sign-in and sign-out, user info, specialties, statistics, feedback ----

    /** The user as the old user centre's UserInfoVO. */
    private static JsonObject userInfo(Users.User u, String sessionKey) {
        JsonObject p = u.profile;
        return Seed.obj("id", u.id, "username", p.get("account"), "truename", p.get("name"), "mobile", p.get("mobile"),
                "email", p.has("email") ? p.get("email") : "", "sessionKey", sessionKey, "usertype", "doctor".equals(s(p, "roleType")) ? 200 : 100,
                "status", 1, "authenticatedoctorlicence", "VERIFIED".equals(s(p, "authStatus")));
    }

    private void user() {
        String ud = "UserDataNewServlet";
        on(ud, "BuildSessionKey", q -> "anon" + java.util.UUID.randomUUID().toString().replace("-", ""));
        on(ud, "Login", q -> {
            String token = users.login(q.str("account", ""), q.str("password", ""));
            return userInfo(users.byToken(token), token);
        });
        on(ud, "Logout", q -> {
            users.logout(q.token);
            return true;
        });
        on(ud, "GetUserInfo", q -> userInfo(login(q), q.token));
        on(ud, "GetSpecialist", q -> {
            Users.User u = login(q);
            return map(seed.list("old.specialists"), g -> {
                JsonObject out = g.deepCopy();
                boolean any = false;
                for (JsonElement e : out.getAsJsonArray("specialties")) {
                    boolean on = u.departments.contains(e.getAsJsonObject().get("id").getAsInt());
                    e.getAsJsonObject().addProperty("isChecked", on);
                    any |= on;
                }
                out.addProperty("isChecked", any);
                return out;
            });
        });
        on(ud, "UpdateSpecialist", q -> {
            Users.User u = login(q);
            Set<Integer> known = new HashSet<>();
            for (JsonElement g : seed.list("old.specialists")) for (JsonElement e : g.getAsJsonObject().getAsJsonArray("specialties")) known.add(e.getAsJsonObject().get("id").getAsInt());
            synchronized (u) {
                u.departments.removeAll(known);
                for (String id : ids(q.param("ids"))) if (known.contains(Integer.parseInt(id))) u.departments.add(Integer.parseInt(id));
            }
            return u.departments.size();
        });
        on(ud, "StatisticChannelOnAppOpen", q -> channels.merge("open:" + q.str("channelId", ""), 1, Integer::sum));
        on(ud, "StatisticChannelAfterRegister", q -> channels.merge("register:" + q.str("channelId", ""), 1, Integer::sum));
        on(ud, "SubmitFeedback", q -> {
            String text = q.str("content", q.str("feedbackContent", ""));
            if (text.isEmpty()) throw new Req.ApiError(2, "反馈内容不能为空");
            feedback.add(text);
            return "提交成功";
        });
    }

    // ---- SearchSolr: keyword search over guides, books and cases ----

    private JsonArray guides(String key) {
        return map(Seed.search(seed.list("content.guides"), key, "guideName", "summary", "organization", "content"),
                g -> Seed.obj("id", g.get("id"), "guideName", g.get("guideName"), "publishYear", g.get("publishYear"),
                        "organization", g.get("organization"), "hightSummary", g.get("summary"), "downCount", g.get("downloadCount")));
    }

    private JsonArray bookHits(String key) {
        return map(Seed.search(seed.list("books.books"), key, "cnTitle", "enTitle", "author", "introduce"),
                b -> Seed.obj("id", b.get("id"), "bookName", b.get("cnTitle"), "organization", b.get("press"), "hightSummary", b.get("introduce"),
                        "picUrl", b.get("coverImage"), "downCount", b.get("hot")));
    }

    private JsonArray cases(String key) {
        return map(Seed.search(seed.list("content.cases"), key, "medicalName", "abstractAbbr", "content"),
                c -> Seed.obj("id", c.get("id"), "medicalName", c.get("medicalName"), "authorUnit", c.get("authorUnit"),
                        "hightSummary", c.get("abstractAbbr"), "readCount", "0", "picUrl", c.get("picUrl")));
    }

    private void search() {
        on("JsonServletSolr", "SearchGuide", q -> page(guides(q.param("queryStr")), q, 20));
        on("JsonServletSolr", "SearchBook", q -> page(bookHits(q.param("queryStr")), q, 20));
        on("JsonServletSolr", "SearchMedical", q -> page(cases(q.param("queryStr")), q, 20));
        on("JsonServletSolr", "SearchProductList", q -> {
            String key = q.param("queryStr");
            JsonObject out = new JsonObject();
            for (Object[] kind : new Object[][]{{"guide", guides(key)}, {"medical", cases(key)}, {"book", bookHits(key)}}) {
                Out p = page((JsonArray) kind[1], q, 5);
                out.add((String) kind[0], Seed.obj("sblist", p.data, "numRow", p.numRows));
            }
            return out;
        });
    }

    // ---- the old screens' calls to the main service (doctor-pocket) ----

    private void doctorPocket(Routes r) {
        // Static files: a calculator's page by its id, and the drug and inspection pictures.
        r.raw("GET", "/UploadFiles/EpocketFile/CalculatorHtml/{file}", q -> {
            JsonObject c = Seed.find(seed.list("old.calculators"), "ID", q.param("file").replace(".html", ""));
            // Stored and read encrypted, in the guide pages' format (WebPageDataUtil).
            return Routes.bytes(Reply.HTML, Pages.encrypt(("<h1>" + s(c, "title") + "</h1><h2>" + s(c, "subTitle") + "</h2><p>"
                    + s(c, "formula") + "</p>").getBytes(StandardCharsets.UTF_8)));
        });
        Routes.Handler picture = q -> q.param("file").matches(".+\\.(png|jpg|jpeg|gif)") ? Routes.bytes("image/png", Pages.PNG)
                : Reply.text(404, Reply.JSON, "{}");
        r.raw("GET", "/DrugImage/{file}", picture);
        r.raw("GET", "/TestImage/{file}", picture);
        // The old screens' error log: each posted entry is kept; the answer counts them.
        r.raw("POST", "/interface/uCenter.action", q -> {
            logs.add(String.valueOf(q.form));
            return Reply.text(200, Reply.JSON, String.valueOf(logs.size()));
        });
        // A book exchange card buys its one book, once.
        r.raw("GET", "/book/bookVoucherExchangeBook", q -> {
            String code = "0", reason = "换购成功";
            try {
                Users.User u = q.login();
                JsonObject card = Seed.find(seed.list("old.bookCards"), "number", q.str("cardNumber", ""));
                if (!String.valueOf(card.get("bookId")).equals(q.str("bookID", ""))) throw new Req.ApiError(3, "该兑换券不能换购这本书");
                if (!usedCards.add(card.get("number").getAsString())) throw new Req.ApiError(2, "兑换券已使用");
                u.books.add(card.get("bookId").getAsInt());
            } catch (Req.ApiError e) {
                code = String.valueOf(e.status);
                reason = e.status == 404 ? "兑换券无效" : e.getMessage();
            }
            return Reply.text(200, Reply.JSON, StubServer.GSON.toJson(Seed.obj("errorCode", code, "rawReason", reason)));
        });
        // Guide ranks in a category, of the server's guides and those that Epocket.db ships: 1 = all-time, 2 = the newest;
        // collections count every user's favourites.
        r.bean("GET", "/guide/guideDownLoadRanking", q -> {
            JsonArray list = rankable(q.param("categoryId"));
            return map(Content.sorted(list, q.num("rankingType", 1) == 2 ? "createTime" : "downloadCount"), Servlets::guideBean);
        });
        r.bean("GET", "/guide/guideCollectRanking", q -> {
            Map<String, Integer> count = new HashMap<>();
            for (Users.User u : users.all()) for (String id : u.fav("guide")) count.merge(id, 1, Integer::sum);
            List<JsonElement> list = new java.util.ArrayList<>();
            rankable(q.param("categoryId")).forEach(list::add);
            list.sort((a, b) -> count.getOrDefault(s(b.getAsJsonObject(), "id"), 0) - count.getOrDefault(s(a.getAsJsonObject(), "id"), 0));
            JsonArray out = new JsonArray();
            for (JsonElement g : list) out.add(guideBean(g.getAsJsonObject()));
            return out;
        });
    }

    private JsonArray rankable(String category) {
        JsonArray all = seed.list("content.guides").deepCopy();
        all.addAll(seed.list("old.guides"));
        return Seed.filter(all, g -> category == null || s(g, "categoryId").equals(category));
    }
}
