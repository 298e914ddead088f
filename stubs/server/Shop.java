// Part of the local stub server (see StubServer): books, vouchers, credits, orders and the VIP
// membership. Orders are created but never paid: verifying an order always answers unpaid, since
// no payment provider stands behind this server. Free books and credits exchanges need no payment.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class Shop {
    private final Seed seed;
    /** Device ticket -> month of its last book download. */
    static final java.util.Map<String, String> downloads = new java.util.concurrent.ConcurrentHashMap<>();

    Shop(Routes r) {
        seed = r.server.seed;
        books(r);
        orders(r);
        vip(r);
    }

    private JsonArray inCategory(int category) {
        return Seed.filter(seed.list("books.books"), o -> category <= 0 || o.get("categoryId").getAsInt() == category);
    }

    private JsonObject book(Object id) {
        return seed.byId("books.books", id);
    }

    private static boolean free(JsonObject b) {
        return b.get("payType").getAsInt() == 0;
    }

    private void books(Routes r) {
        r.bean("GET", "/book/top/hot", q -> Seed.obj("books", Seed.page(Content.sorted(inCategory(q.num("categoryId", 0)), "hot"), q)));
        r.bean("GET", "/book/arrival", q -> Seed.obj("books", Seed.page(Content.sorted(seed.list("books.books"), "publishDate"), q)));
        r.bean("GET", "/book/readByOtherInSameCategory", q -> Seed.obj("books", Seed.page(Content.sorted(seed.list("books.books"), "hot"), q)));
        r.bean("GET", "/book/category/{categoryId}", q -> {
            // "type" is the book type that the category page picked.
            int type = q.num("type", 0);
            JsonArray list = Seed.filter(inCategory(q.num("categoryId", 0)), o -> type <= 0 || o.get("typeId").getAsInt() == type);
            return Seed.obj("books", Seed.page(Content.sorted(list, "hot"), q));
        });
        r.bean("GET", "/book/homepage", q -> {
            JsonArray cats = new JsonArray();
            for (JsonElement e : seed.list("books.categories")) {
                JsonObject c = e.getAsJsonObject();
                cats.add(Seed.obj("categoryName", c.get("categoryName"), "firstLevel", Seed.obj("id", c.get("id"), "name", c.get("categoryName")),
                        "id", c.get("id")));
            }
            return Seed.obj("currentCategory", cats.get(0), "recommendCategories", cats,
                    "hotBooks", Content.sorted(seed.list("books.books"), "hot"), "newBooks", Content.sorted(seed.list("books.books"), "publishDate"),
                    "moreBooks", seed.list("books.books"));
        });
        r.bean("GET", "/book/categories", q -> {
            JsonArray cats = new JsonArray(), types = new JsonArray(), all = new JsonArray();
            // categoryId -1: the types that any category offers, after 全部 (no type)
            all.add(Seed.obj("typeId", 0, "typeName", "全部"));
            for (JsonElement e : seed.list("books.categories")) {
                for (JsonElement t : e.getAsJsonObject().getAsJsonArray("types")) if (!all.contains(t)) all.add(t);
            }
            types.add(Seed.obj("categoryId", -1, "categoryTypeList", all));
            for (JsonElement e : seed.list("books.categories")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                types.add(Seed.obj("categoryId", c.get("id"), "categoryTypeList", c.remove("types")));
                c.add("childCategoryVoList", new JsonArray());
                cats.add(c);
            }
            return Seed.obj("categories", cats, "categoryTypes", types);
        });
        // The old book screen posts its form to the same address.
        Routes.Handler detail = q -> {
            JsonObject b = book(q.param("bookID"));
            Users.User u = q.user;
            if (u != null) u.view("book", b.get("id").getAsString(), b.get("cnTitle").getAsString());
            boolean owned = free(b) || (u != null && u.books.contains(b.get("id").getAsInt()));
            JsonObject vo = b.deepCopy();
            vo.addProperty("downloadItemID", b.get("id").getAsInt());
            // The contents page loads bookDir as HTML: one line of text a chapter.
            StringBuilder dir = new StringBuilder();
            for (JsonElement c : b.getAsJsonArray("chapters")) dir.append("<p>").append(Pages.esc(c.getAsString())).append("</p>");
            return Seed.obj("bookVo", vo, "buyStatus", owned ? 1 : 0, "vipStatus", 0,
                    "collectStatus", u != null && u.fav("book").contains(b.get("id").getAsString()),
                    "bookDir", dir.toString(),
                    "vipSaleNotice", Seed.obj("promotion", "", "desc", seed.get("books.vipTips").getAsJsonObject().get("desc")));
        };
        r.bean("GET", "/book/getBookDetail", detail);
        r.bean("POST", "/book/getBookDetail", detail);
        r.bean("GET", "/book/{bookId}/related", q -> {
            JsonObject b = book(q.param("bookId"));
            return Seed.obj("books", Seed.filter(inCategory(b.get("categoryId").getAsInt()), o -> o != b));
        });
        r.bean("PUT", "/book/verChanges", q -> {
            List<String> changed = new ArrayList<>();
            if (q.json.isJsonArray()) for (JsonElement e : q.json.getAsJsonArray()) {
                JsonObject v = e.getAsJsonObject();
                try {
                    JsonObject b = book(v.get("bookId").getAsString());
                    if (b.get("ver").getAsInt() > Integer.parseInt(v.get("version").getAsString())) changed.add(b.get("id").getAsString());
                } catch (RuntimeException ignored) {
                    // an unknown book or version has no update
                }
            }
            return Seed.obj("bookIds", String.join(",", changed));
        });
        r.bean("PUT", "/book/iBuys", q -> Seed.obj("iBuyBooks", Seed.page(bought(q.login()), q)));
        r.bean("GET", "/book/bought/ids", q -> {
            List<String> ids = new ArrayList<>();
            for (JsonElement e : bought(q.login())) ids.add(e.getAsJsonObject().get("id").getAsString());
            return Seed.obj("bookIds", ids);
        });
        r.bean("GET", "/book/collections", q -> Seed.obj("books", Seed.page(Content.favList(seed, q, "book", "books.books"), q)));
        r.bean("POST", "/book/{id}/collection", q -> collect(q, true));
        r.bean("DELETE", "/book/{id}/collection", q -> collect(q, false));
        // The share-for-a-free-book activity runs by month; a device that downloaded a book this
        // month has had its turn.
        r.bean("GET", "/activity/bookshare", q -> {
            String round = java.time.YearMonth.now().toString();
            boolean used = round.equals(downloads.get(q.str("deviceTicket", "")));
            return Seed.obj("frequency", "share-" + round, "flag", 1, "free", used ? 0 : 1);
        });
        r.bean("GET", "/order/update/userid", q -> "ok");
        r.bean("POST", "/credits/getTotalCredits", q -> Seed.obj("credits", q.login().credits));
        // The user centre's credits service.
        r.result("GET", "/balance", q -> Seed.obj("balance", q.login().credits));
        // The mall opens in the app's own mall screen (its webview link), signed in as the asking user.
        r.result("GET", "/mall/entry", q -> {
            q.login();
            return Seed.obj("enabled", true, "actionUri", "xsl-epocket://webview/open?browser=creditMarket&url=" + java.net.URLEncoder.encode(
                    "http://127.0.0.1:18080/credits/casefolder-credits/credits/client/autoLogin?clientType=android&sessionKey=" + q.token, "UTF-8"));
        });
        r.bean("POST", "/book/creditsExchangeBook", q -> {
            Users.User u = q.login();
            JsonObject b = book(q.param("bookID"));
            synchronized (u) {
                int price = b.get("credits").getAsInt();
                if (!u.books.contains(b.get("id").getAsInt())) {
                    if (u.credits < price) throw new Req.ApiError(402, "享印点不足");
                    u.credits -= price;
                    u.books.add(b.get("id").getAsInt());
                    u.scoreLog.add(Seed.obj("title", "兑换图书《" + b.get("cnTitle").getAsString() + "》", "description", "-" + price + " 积分"));
                }
            }
            return paid(b);
        });
    }

    private Object collect(Req q, boolean on) {
        book(q.param("id"));
        q.login().setFav("book", q.param("id"), on);
        return null;
    }

    private JsonArray bought(Users.User u) {
        JsonArray out = new JsonArray();
        for (Integer id : u.books) out.add(book(id));
        return out;
    }

    private static JsonObject paid(JsonObject b) {
        return Seed.obj("share", Seed.obj("bookId", b.get("id"), "title", b.get("cnTitle"), "content", b.get("introduce"),
                "url", "http://127.0.0.1:18080/sr/share/book/" + b.get("id").getAsString() + "?from=paid", "imgUrl", b.get("coverImage")));
    }

    private void orders(Routes r) {
        r.bean("POST", "/book/order/android/action", q -> {
            Users.User u = q.login();
            JsonObject b = book(q.param("bookId"));
            JsonObject best = bestVoucher(u, b.get("cuPrice").getAsDouble());
            boolean owned = free(b) || u.books.contains(b.get("id").getAsInt());
            return Seed.obj("action", owned ? "download" : "pay", "voucherId", best == null ? 0 : best.get("id").getAsInt(),
                    "voucherPrice", best == null ? 0 : best.get("reduce").getAsDouble());
        });
        r.bean("POST", "/book/order/android/alipay/v2/newOrderNo", q -> newOrder(q, "alipay"));
        r.bean("POST", "/book/order/android/weChatPay", q -> newOrder(q, "wechat"));
        r.bean("DELETE", "/book/orders/{orderId}", q -> {
            JsonObject o = q.login().orders.remove(q.param("orderId"));
            if (o == null) throw new Req.ApiError(404, "订单不存在");
            unlock(q.user, o.get("voucherId").getAsInt());
            return null;
        });
        r.bean("GET", "/book/order/android/client/v2/verify", q -> verify(q, q.param("orderId")));
        r.bean("GET", "/vouchers/books/user/all", q -> vouchers(q.login(), Double.MAX_VALUE));
        r.bean("GET", "/vouchers/books/user", q -> vouchers(q.login(), Double.parseDouble(q.str("bookPrice", "0"))));
        r.bean("POST", "/vouchers/books/{number}/exchange", q -> {
            Users.User u = q.login();
            JsonObject v = Seed.find(seed.list("books.exchangeVouchers"), "number", q.param("number")).deepCopy();
            synchronized (u) {
                for (JsonObject mine : u.vouchers) if (mine.get("number").equals(v.get("number"))) throw new Req.ApiError(402, "兑换码已使用");
                v.addProperty("id", Users.IDS.incrementAndGet());
                v.addProperty("locked", false);
                u.vouchers.add(v);
            }
            return v;
        });
        r.bean("PUT", "/vouchers/books/{voucherId}/unlock", q -> {
            unlock(q.login(), q.num("voucherId", 0));
            return null;
        });
    }

    private JsonObject newOrder(Req q, String channel) {
        Users.User u = q.login();
        JsonObject b = book(q.param("bookId"));
        int voucherId = q.num("voucherId", 0);
        double price = b.get("cuPrice").getAsDouble();
        if (voucherId > 0) {
            JsonObject v = voucher(u, voucherId);
            if (v.get("locked").getAsBoolean() || v.get("reach").getAsDouble() > price) throw new Req.ApiError(402, "代金券不可用");
            v.addProperty("locked", true);
            price = Math.max(0, price - v.get("reduce").getAsDouble());
        }
        String id = String.valueOf(Users.IDS.incrementAndGet());
        boolean direct = price == 0;
        if (direct) u.books.add(b.get("id").getAsInt());
        u.orders.put(id, Seed.obj("orderId", id, "bookId", b.get("id"), "price", price, "channel", channel, "voucherId", voucherId, "paid", direct));
        // orderInfo is a plain unsigned query string, which differs from the signed order string
        // that the Alipay app SDK takes to start a payment. For example, order 1001 at 12.5 gives
        // "channel=alipay&orderId=1001&amount=12.50", and the same form is used for both channels.
        JsonObject out = Seed.obj("orderId", Integer.parseInt(id), "directDownload", direct,
                "orderInfo", "channel=" + channel + "&orderId=" + id + "&amount=" + String.format("%.2f", price));
        if (channel.equals("wechat")) {
            // Unlike WeChat Pay, where the prepay id comes from its unified-order API and the sign
            // is computed with the merchant key, every field here is built from the order id, the
            // clock or a fixed string. A WeChat client cannot complete a payment with these
            // values.
            out.add("weChatPayInfo", Seed.obj("partnerId", "stub", "prepayId", "prepay" + id, "packageValue", "Sign=WXPay",
                    "nonceStr", id, "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "unsigned"));
        }
        return out;
    }

    /** Only an order that needed no payment counts as paid; any other order stays unpaid. */
    private Object verify(Req q, String orderId) {
        JsonObject o = q.login().orders.get(orderId);
        if (o == null) throw new Req.ApiError(404, "订单不存在");
        if (!o.get("paid").getAsBoolean()) throw new Req.ApiError(402, "订单未支付");
        return o.has("bookId") ? paid(book(o.get("bookId").getAsString())) : Seed.obj("expiration", o.get("expiration"));
    }

    private static JsonObject voucher(Users.User u, int id) {
        for (JsonObject v : u.vouchers) if (v.get("id").getAsInt() == id) return v;
        throw new Req.ApiError(404, "代金券不存在");
    }

    private static void unlock(Users.User u, int id) {
        for (JsonObject v : u.vouchers) if (v.get("id").getAsInt() == id) v.addProperty("locked", false);
    }

    private static JsonObject bestVoucher(Users.User u, double price) {
        JsonObject best = null;
        for (JsonObject v : u.vouchers) {
            if (!v.get("locked").getAsBoolean() && v.get("reach").getAsDouble() <= price
                    && (best == null || v.get("reduce").getAsDouble() > best.get("reduce").getAsDouble())) best = v;
        }
        return best;
    }

    private static JsonObject vouchers(Users.User u, double price) {
        JsonArray ok = new JsonArray(), no = new JsonArray();
        for (JsonObject v : u.vouchers) (!v.get("locked").getAsBoolean() && v.get("reach").getAsDouble() <= price ? ok : no).add(v);
        return Seed.obj("availableVouchers", ok, "unavailableVouchers", no);
    }

    private void vip(Routes r) {
        r.bean("GET", "/info", q -> {
            JsonObject v = seed.get("books.vip").getAsJsonObject().deepCopy();
            v.addProperty("vipStatus", 0);
            return v;
        });
        r.bean("GET", "/tip", q -> seed.get("books.vipTips"));
        r.bean("GET", "/expires", q -> Seed.obj("expiration", "", "status", 0, "vipValid", false));
        Routes.Handler order = q -> {
            Users.User u = q.login();
            JsonObject plan = Seed.find(seed.get("books.vip").getAsJsonObject().getAsJsonArray("priceList"), "id", q.param("vipId"));
            String id = String.valueOf(Users.IDS.incrementAndGet());
            String channel = q.path.contains("/wechat/") ? "wechat" : "alipay";
            u.orders.put(id, Seed.obj("orderId", id, "vipId", plan.get("id"), "price", plan.get("salePrice"), "channel", channel, "paid", false, "expiration", ""));
            return Seed.obj("orderId", id, "orderInfo", "channel=" + channel + "&orderId=" + id + "&amount=" + plan.get("salePrice").getAsString());
        };
        r.bean("POST", "/order/{vipId}/alipay/{source}", order);
        r.bean("POST", "/order/{vipId}/wechat/{source}", order);
        r.bean("POST", "/order/{orderId}/client/verify", q -> verify(q, q.param("orderId")));
    }
}
