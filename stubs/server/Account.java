// Part of the local stub server (see StubServer): the user centre (passport and profile, sign-in
// by password or by captcha), the per-user view history and favourites of the config centre, and
// the identity check of UAS, which always stays pending since no face service stands behind it.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers its routes on a Routes table when constructed and keeps no route state of its own:
 * users, profiles, history, favourites and folders all live in Users.User objects, and the
 * resources they point at are read from the seed.
 */
class Account {
    private final Seed seed;
    private final Users users;
    /** The profile's authStatus by its code: Audit.AuthStatus NOTHING, SUCCESS, FAIL, AUDITING. */
    private static final List<String> AUDIT = java.util.Arrays.asList("UNVERIFIED", "VERIFIED", "FAILED", "AUDITING");

    /** Resource types of history and favourites: type, seed list, title field, publisher field, name. */
    private static final String[][] TYPES = {
            {"drug", "drugs.drugs", "tradeName", "manufacturer", "药品"},
            {"chineseMedicine", "drugs.chinese", "name", "functions", "中药"},
            {"prescription", "drugs.prescriptions", "name", "source", "方剂"},
            {"guide", "content.guides", "guideName", "organization", "指南"},
            {"literature", "content.literature", "title", "journalTitle", "文献"},
            {"medicalCase", "content.cases", "medicalName", "abstractAbbr", "病例"},
            {"book", "books.books", "cnTitle", "press", "图书"},
            {"searchImage", "content.images", "imageTitle", "imageSource", "文献资讯"}};

    /**
     * seed and users are assigned before the three route groups are registered, so every handler
     * registered below reads fields that are already set.
     */
    Account(Routes r) {
        seed = r.server.seed;
        users = r.server.users;
        passport(r);
        history(r);
        collect(r);
    }

    private void passport(Routes r) {
        // The account is the first non-empty value among the listed names, so their order sets the
        // priority. A captcha with no password signs in by captcha. For example, mobile and code
        // sent without password call loginByCaptcha. Every other request goes to the password
        // login, even when the password is missing.
        r.result("POST", "/passport/default/login", q -> {
            String account = first(q, "account", "mobile", "username", "phone", "loginName");
            String code = first(q, "captcha", "code", "verificationCode");
            if (code != null && first(q, "password", "pwd") == null) return users.loginByCaptcha(account, code);
            return users.login(account, first(q, "password", "pwd"));
        });
        r.result("POST", "/passport/default/signup/mobile/auto/login", q -> users.loginByCaptcha(first(q, "mobile", "account", "phone"),
                first(q, "captcha", "code", "verificationCode")));
        // No captcha is sent; the route only answers "sent". The check route below compares the
        // code with the fixed Routes.CAPTCHA.
        r.result("POST", "/passport/default/captcha/{scene}/{captchaType}/{account}", q -> "sent");
        r.result("PUT", "/passport/default/captcha/validate/{account}/{type}/{scene}/{code}", q -> {
            // A wrong code throws ApiError 402 with a message. A right one yields a null result.
            if (!Routes.CAPTCHA.equals(q.param("code"))) throw new Req.ApiError(402, "验证码错误");
            return null;
        });
        r.result("DELETE", "/passport/default/logout", q -> {
            users.logout(q.token);
            return null;
        });
        // Logout for a device changes nothing; the token logout above is the one that ends a
        // session.
        r.result("DELETE", "/passport/default/logout/{deviceId}/{appName}", q -> null);
        r.result("POST", "/passport/default/context", q -> q.login().id + "");
        // Having no user on the request is the only failure case; any request that has a user gets
        // true.
        r.result("GET", "/passport/default/token/isvalid", q -> {
            if (q.user == null) throw new Req.ApiError(402, "登录已失效");
            return true;
        });
        // The list always holds exactly one entry, the profile's mobile, whatever other accounts
        // were stored by the update route.
        r.result("GET", "/passport/default/account/", q -> {
            JsonObject p = q.login().profile;
            JsonArray out = new JsonArray();
            out.add(Seed.obj("type", "mobile", "account", p.get("mobile")));
            return out;
        });
        // The account from the body is stored on the profile under the path's type name. For
        // example, PUT /account/email with account x sets profile.email to x. A body without
        // account changes nothing.
        Routes.Handler update = q -> {
            Users.User u = q.login();
            JsonObject b = q.body();
            if (b.has("account")) u.profile.add(q.param("type").equals("mobile") ? "mobile" : q.param("type"), b.get("account"));
            return null;
        };
        r.result("PUT", "/passport/default/account/{type}", update);
        r.result("POST", "/passport/default/account/{type}", update);
        // The old password is compared with the stored one only when it is sent; a mismatch gives
        // 402. The new one is stored when any of the three names carries a non-empty value;
        // otherwise the route succeeds with nothing changed.
        Routes.Handler password = q -> {
            Users.User u = q.login();
            String old = first(q, "oldPassword", "old_password");
            if (old != null && !old.equals(u.profile.get("password").getAsString())) throw new Req.ApiError(402, "原密码错误");
            String now = first(q, "newPassword", "password", "new_password");
            if (now != null) u.profile.addProperty("password", now);
            return null;
        };
        r.result("POST", "/passport/default/password", password);
        r.result("PUT", "/passport/default/password", password);
        // The Me tab reads the audit as Audit.AuthStatus codes and the face check as 1 = recognised.
        r.result("GET", "/profile/default/user/info/status", q -> {
            JsonObject p = q.login().profile;
            // indexOf gives -1 for a status not in AUDIT, and max turns that into 0. For example,
            // AUDITING reads as 3, and an unknown value reads as 0.
            int cert = AUDIT.indexOf(p.get("authStatus").getAsString());
            return Seed.obj("certificationStatusValue", Math.max(cert, 0),
                    "faceVerificationStatus", p.has("faceVerificationStatus") ? p.get("faceVerificationStatus").getAsInt() : 0);
        });
        // The {types} segment is not read; every call returns the whole profile as shaped by
        // userInfo.
        r.result("GET", "/profile/default/user/{types}", q -> userInfo(q.login()));
        // A JSON object body is merged key by key into the profile, except id and password. An
        // array body only sets a name, from its first element, as schoolName or hospitalName
        // depending on the path's suffix. For example, POST _school with [{"name":"X"}] sets
        // schoolName to X.
        Routes.Handler profile = q -> {
            JsonObject p = q.login().profile;
            JsonElement b = q.json;
            if (b.isJsonObject()) for (String k : q.body().keySet()) if (!k.equals("id") && !k.equals("password")) p.add(k, q.body().get(k));
            if (b.isJsonArray() && b.getAsJsonArray().size() > 0) {
                JsonObject first = b.getAsJsonArray().get(0).getAsJsonObject();
                if (q.path.endsWith("_school") && first.has("name")) p.add("schoolName", first.get("name"));
                if (q.path.endsWith("_hospital") && first.has("name")) p.add("hospitalName", first.get("name"));
            }
            return null;
        };
        r.result("POST", "/profile/default/user/_profile", profile);
        r.result("POST", "/profile/default/user/_school", profile);
        r.result("POST", "/profile/default/user/_hospital", profile);
        // Submitting the audit only marks the profile AUDITING, which the status route reports as
        // code 3.
        r.result("POST", "/profile/default/audit/doctor", q -> {
            q.login().profile.addProperty("authStatus", "AUDITING");
            return null;
        });
        r.raw("POST", "/profile/default/avatar", q -> {
            Users.User u = q.login();
            byte[] file = q.filePart();
            // The stored avatar is whatever Pages.store returns for the uploaded bytes. Without a
            // file part the avatar is left as it was, and the reply is the same empty 200 either
            // way.
            if (file != null) u.profile.addProperty("avatar", Pages.store(file));
            return Reply.of(200, Reply.JSON, new byte[0]);
        });
        // An invite code is a user's "EP" + id (see /inviteCode); one's own code doesn't count.
        r.raw("POST", "/user-extend/invitecode/saveInviteInfo", q -> {
            // The code defaults to "", which matches no account. Only the seed's users.accounts
            // count as known, not users added at run time. An unknown code is refused before the
            // own-code check. For example, user 7 sending EP7 is refused as their own code when 7
            // is a seed account.
            String code = q.str("inviteCode", "");
            boolean known = false;
            for (JsonElement e : seed.list("users.accounts")) known |= code.equals("EP" + e.getAsJsonObject().get("id").getAsString());
            String refused = !known ? "邀请码不存在" : q.user != null && code.equals("EP" + q.user.id) ? "不能填写自己的邀请码" : null;
            // The envelope is built here rather than thrown, so a refusal still arrives as an HTTP
            // 200 whose envelope carries code 402 and the message.
            return Reply.text(200, Reply.JSON, Routes.envelope(Routes.Kind.RESULT, refused == null ? "ok" : null,
                    refused == null ? 200 : 402, refused == null ? "邀请码填写成功" : refused));
        });
        r.result("POST", "/passport/default/face/verification/prepare", q -> {
            q.login();
            // Each call takes a fresh id from the shared IDS counter and derives the other fields
            // from it. For example, id 42 gives face42, order42 and nonce "42". The sign and
            // licence are empty strings.
            long id = Users.IDS.incrementAndGet();
            return Seed.obj("id", id, "faceId", "face" + id, "agreementNo", "order" + id, "openApiAppId", "", "openApiAppVersion", "1.0.0",
                    "openApiNonce", String.valueOf(id), "openApiUserId", String.valueOf(q.user.id), "openApiSign", "", "keyLicence", "");
        });
        // The answer is fixed and ignores which preparation it belongs to.
        r.result("GET", "/passport/default/face/verification/result", q -> Seed.obj("status", 0, "reason", "未完成人脸核验"));
    }

    static JsonObject userInfo(Users.User u) {
        // The profile is deep-copied so that removing the password and adding company never alter
        // the stored profile. company nests organizationName, titleName and departmentName in the
        // shape the client reads.
        JsonObject p = u.profile.deepCopy();
        p.remove("password");
        p.add("company", Seed.obj("companyName", p.get("organizationName"), "title", Seed.obj("name", p.get("titleName")),
                "departments", Collections.singletonList(Seed.obj("name", p.get("departmentName")))));
        return p;
    }

    private static String first(Req q, String... names) {
        // Parameters that are empty count as absent. For example, account="" with mobile="138"
        // returns "138"; if none is usable the result is null.
        for (String n : names) {
            String v = q.param(n);
            if (v != null && !v.isEmpty()) return v;
        }
        return null;
    }

    // ---- view history and favourites (config centre) ----

    private String[] type(String name) {
        // The lookup is linear over TYPES. An unknown name throws ApiError 404, so every route
        // that calls this rejects resource types outside the table.
        for (String[] t : TYPES) if (t[0].equals(name)) return t;
        throw new Req.ApiError(404, "未知类型: " + name);
    }

    private JsonObject row(String typeName, String id, Users.User u, long time) {
        // The item is read from the type's seed list by id, and its title and publisher come from
        // the type's fields. For example, book reads books.books and takes cnTitle and press, with
        // style 3 and tag 图书. author falls back to the publisher field. collectStatus reflects the
        // user's favourites at the moment of the call.
        String[] t = type(typeName);
        JsonObject o = seed.byId(t[1], id);
        return Seed.obj("id", id, "title", o.get(t[2]), "publisher", o.get(t[3]), "action", typeName, "actionType", typeName,
                "author", o.has("author") ? o.get("author") : o.get(t[3]),
                // the item's own date as the other lists show it (a guide's createTime, a paper's publishTime), else the stored time's day
                "time", o.has("createTime") ? o.get("createTime") : o.has("publishTime") ? o.get("publishTime") : String.format("%tF", time),
                // the style picks the row's binder: a book's row, an image's top-image row, a case's left-text row, the rest plain text
                "style", typeName.equals("book") ? 3 : typeName.equals("searchImage") ? 2 : typeName.equals("medicalCase") ? 1 : 0,
                "collectStatus", u.fav(typeName).contains(id), "picUrl", o.has("coverImage") ? o.get("coverImage") : null, "tag", t[4],
                // counts only for a case's row, whose binder shows them; a plain text row shows them only for posts and videos
                "statistics", typeName.equals("medicalCase") ? Seed.obj("viewCount", 0, "commentCount", 0) : null);
    }

    /**
     * Each type is counted, from history entries with that resourceType or from the size of its
     * favourite set, and zero counts are left out; order follows TYPES. For example, two drug
     * views and one guide view give all 3 (selected), drug 2, guide 1. With nothing counted the
     * array is empty and has no all entry.
     */
    private JsonArray types(Users.User u, boolean history) {
        JsonArray out = new JsonArray();
        for (String[] t : TYPES) {
            int n = 0;
            if (history) {
                for (JsonObject h : u.history) if (h.get("resourceType").getAsString().equals(t[0])) n++;
            } else {
                n = u.fav(t[0]).size();
            }
            if (n > 0) out.add(Seed.obj("name", t[0], "desc", t[4], "select", false, "count", n));
        }
        // the lists open on "all", every type together
        if (out.size() > 0) {
            int total = 0;
            for (JsonElement e : out) total += e.getAsJsonObject().get("count").getAsInt();
            JsonArray all = new JsonArray();
            all.add(Seed.obj("name", "all", "desc", "全部", "select", true, "count", total));
            all.addAll(out);
            return all;
        }
        return out;
    }

    private static JsonObject result(JsonArray all, Req q) {
        // totalCount is the number of rows before paging. page and pageSize default to 1 and 20
        // when not sent.
        return Seed.obj("totalCount", all.size(), "list", Seed.page(all, q.num("page", 1), q.num("pageSize", 20)));
    }

    private void history(Routes r) {
        r.result("GET", "/api/view/history/category", q -> types(q.login(), true));
        // Rows keep the order of u.history, and all matches every type. The path type is compared
        // directly, never checked with type(), so a name outside TYPES gives an empty list rather
        // than 404.
        r.result("GET", "/api/view/history/{type}/detail", q -> {
            Users.User u = q.login();
            JsonArray all = new JsonArray();
            for (JsonObject h : u.history) {
                String typeName = h.get("resourceType").getAsString();
                if (typeName.equals(q.param("type")) || "all".equals(q.param("type"))) {
                    all.add(row(typeName, h.get("resourceId").getAsString(), u, h.get("viewTime").getAsLong()));
                }
            }
            return result(all, q);
        });
        r.result("PUT", "/api/view/history", q -> {
            Users.User u = q.login();
            String typeName = q.str("type", ""), id = q.str("id", "");
            // type() throws 404 for an unknown type before the seed lookup. The view is stored
            // with the title taken from the type's title field.
            JsonObject o = seed.byId(type(typeName)[1], id);
            u.view(typeName, id, o.get(type(typeName)[2]).getAsString());
            return new JsonObject();
        });
        r.result("GET", "/api/medical/discuss/post/list", q -> {
            JsonArray all = new JsonArray();
            List<JsonObject> posts = q.login().posts;
            // The list is walked backwards so the newest posts come first; entries from
            // launchComment are skipped because their action is comment.
            for (int i = posts.size() - 1; i >= 0; i--) if (posts.get(i).get("action").getAsString().equals("discuss")) all.add(posts.get(i));
            return result(all, q);
        });
        // The circle's posts and comments (medchart), sent as a form with the post as JSON text.
        r.bean("POST", "/casefolder-social/discuss/discuss", q -> post(q, "discuss"));
        r.bean("POST", "/casefolder-social/comment/launchComment", q -> post(q, "comment"));
    }

    private static JsonObject post(Req q, String action) {
        Users.User u = q.login();
        // title starts as the raw json text and stays so when the text is not a JSON object. Both
        // a parse error and getAsJsonObject on a non-object throw RuntimeExceptions, which the
        // catch absorbs.
        String json = q.str("json", "{}"), title = json;
        try {
            JsonObject o = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
            if (o.has("discussVo") && o.get("discussVo").isJsonObject()) o = o.getAsJsonObject("discussVo");
            // Later names win, so description overrides content and content overrides title. For
            // example, {"title":"A","content":"B"} gives the title B.
            for (String k : new String[]{"title", "content", "text", "description"}) if (o.has(k) && o.get(k).isJsonPrimitive()) title = o.get(k).getAsString();
        } catch (RuntimeException ignored) {
            // plain text
        }
        // The time is LocalDateTime text with T replaced by a space, so it reads as date then
        // time. When the seconds are zero, toString drops them, as in 2024-01-01 10:00.
        JsonObject p = Seed.obj("id", String.valueOf(Users.IDS.incrementAndGet()), "title", title, "action", action, "actionType", action,
                "author", u.profile.get("name"), "publisher", "医学讨论", "time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '), "style", 1);
        // Adding to posts is done while holding the user's lock, so two posts by one user do not
        // modify the list at the same time.
        synchronized (u) {
            u.posts.add(p);
        }
        return p;
    }

    /** A drug as a folder holds it. */
    private static JsonObject folderEntry(String typeName, String id) {
        // drugId must be numeric, since parseInt throws otherwise. The kind code is 1 for drug, 4
        // for chineseMedicine and 3 for anything else. JsonObject equality compares contents, so
        // the contains and remove calls below match entries by value.
        return Seed.obj("drugId", Integer.parseInt(id), "type", "drug".equals(typeName) ? "1" : "chineseMedicine".equals(typeName) ? "4" : "3");
    }

    private void collect(Routes r) {
        r.result("GET", "/api/collect/category", q -> types(q.login(), false));
        // Three cases are handled. drug with no favorite parameter lists the folders. drug with a
        // folder id other than "" or "0" lists that folder. Everything else lists the favourites
        // of the type, newest first.
        r.result("GET", "/api/collect/{type}/detail", q -> {
            Users.User u = q.login();
            String typeName = q.param("type");
            List<String> ids = new ArrayList<>(u.fav(typeName));
            String folder = q.param("favorite");
            if (typeName.equals("drug") && folder == null) {
                // the drug folders; asked with a drug (id, resourceType), each says whether it holds it
                JsonObject drug = q.param("resourceType") == null ? null : folderEntry(q.param("resourceType"), q.param("id"));
                JsonArray all = new JsonArray();
                for (JsonObject f : u.folders.values()) {
                    all.add(Seed.obj("id", f.get("id").getAsString(), "name", f.get("title"), "count", f.getAsJsonArray("drugs").size(),
                            "style", -1, "collectStatus", drug != null && f.getAsJsonArray("drugs").contains(drug)));
                }
                return result(all, q);
            }
            JsonArray all = new JsonArray();
            if (typeName.equals("drug") && !folder.isEmpty() && !folder.equals("0")) {
                JsonObject f = u.folders.get(Integer.valueOf(folder));
                if (f == null) throw new Req.ApiError(404, "收藏夹不存在");
                // a folder holds drugs, prescriptions and Chinese medicines, newest first, each looked up by its kind
                JsonArray entries = f.getAsJsonArray("drugs");
                for (int i = entries.size() - 1; i >= 0; i--) {
                    String kind = entries.get(i).getAsJsonObject().get("type").getAsString();
                    // The kind code is mapped back to the type as folderEntry wrote it. The
                    // current time is passed as the time, so a row without its own date shows
                    // today.
                    all.add(row("3".equals(kind) ? "prescription" : "4".equals(kind) ? "chineseMedicine" : "drug",
                            entries.get(i).getAsJsonObject().get("drugId").getAsString(), u, System.currentTimeMillis()));
                }
                return result(all, q);
            }
            Collections.reverse(ids);
            // For all, each type's favourites are added newest first, in TYPES order; the ids of
            // fav("all") then follow.
            if (typeName.equals("all")) {
                for (String[] t : TYPES) {
                    List<String> some = new ArrayList<>(u.fav(t[0]));
                    Collections.reverse(some);
                    for (String id : some) all.add(row(t[0], id, u, System.currentTimeMillis()));
                }
            }
            for (String id : ids) all.add(row(typeName, id, u, System.currentTimeMillis()));
            return result(all, q);
        });
        r.result("PUT", "/api/collect", q -> {
            Users.User u = q.login();
            String typeName = q.str("type", ""), id = q.str("id", "");
            // type() rejects an unknown type with 404. The seed lookup's result is not used.
            seed.byId(type(typeName)[1], id);
            // Only an action of collect, or no action at all, adds the item; any other action
            // removes it.
            boolean on = "collect".equals(q.str("action", "collect"));
            u.setFav(typeName, id, on);
            JsonElement folders = q.body().get("favorites");
            if (folders != null && folders.isJsonArray()) {
                List<String> chosen = new ArrayList<>();
                for (JsonElement e : folders.getAsJsonArray()) chosen.add(e.getAsString());
                // The entry is first removed from every folder and then added back only to the
                // chosen folders, and only when collecting. Uncollecting with favorites given
                // therefore empties the item from all folders. Folder ids are compared as text;
                // for example, ["12"] matches the folder whose id is 12.
                for (JsonObject f : u.folders.values()) {
                    JsonObject entry = folderEntry(typeName, id);
                    f.getAsJsonArray("drugs").remove(entry);
                    if (on && chosen.contains(f.get("id").getAsString())) f.getAsJsonArray("drugs").add(entry);
                }
            }
            return Seed.obj("collectStatus", on);
        });
        r.result("GET", "/api/collect/{type}/{id}/status", q -> {
            type(q.param("type"));
            // Without a signed-in user the status is false rather than an error; the type is still
            // checked.
            return Seed.obj("id", q.param("id"), "collectStatus", q.user != null && q.user.fav(q.param("type")).contains(q.param("id")));
        });
        r.result("PUT", "/api/collect/{type}/favorite", q -> {
            Users.User u = q.login();
            String title = q.str("name", q.str("title", "新建收藏夹"));
            // The id comes from id, then favoriteId, else 0. An id with no folder, 0 included,
            // creates a folder with the next IDS value. An existing folder is renamed. The {type}
            // segment is not read.
            int id = q.num("id", q.num("favoriteId", 0));
            JsonObject f = u.folders.get(id);
            if (f == null) {
                id = Users.IDS.incrementAndGet();
                f = Seed.obj("id", id, "title", title, "drugs", new JsonArray());
                u.folders.put(id, f);
            }
            f.addProperty("title", title);
            return Seed.obj("favoriteId", id);
        });
        // The answer is true only when a folder was removed. A missing favoriteId looks up -1 and
        // gives false.
        r.result("DELETE", "/api/collect/{type}/favorite/{favoriteId}", q -> q.login().folders.remove(q.num("favoriteId", -1)) != null);
    }
}
