// Part of the local stub server (see StubServer): the seed accounts, their sign-in tokens and
// each signed-in user's state, kept in memory while the server runs.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class Users {
    static final AtomicInteger IDS = new AtomicInteger(1000);

    private final Seed seed;
    private final Map<String, User> byToken = new ConcurrentHashMap<>();
    private final Map<Integer, User> byId = new ConcurrentHashMap<>();

    Users(Seed seed) {
        this.seed = seed;
    }

    User byToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    /** Signs in with a seed account's mobile (or account) and password; a new token each time. */
    synchronized String login(String account, String password) {
        for (JsonElement e : seed.list("users.accounts")) {
            JsonObject a = e.getAsJsonObject();
            if ((a.get("mobile").getAsString().equals(account) || a.get("account").getAsString().equals(account))
                    && a.get("password").getAsString().equals(password)) {
                return issue(a);
            }
        }
        throw new Req.ApiError(402, "账号或密码错误");
    }

    /** Signs in by mobile and captcha; a new mobile gets a new account. */
    synchronized String loginByCaptcha(String mobile, String captcha) {
        if (!Routes.CAPTCHA.equals(captcha)) throw new Req.ApiError(402, "验证码错误");
        if (mobile == null || mobile.isEmpty()) throw new Req.ApiError(402, "账号或密码错误");
        for (JsonElement e : seed.list("users.accounts")) {
            if (e.getAsJsonObject().get("mobile").getAsString().equals(mobile)) return issue(e.getAsJsonObject());
        }
        JsonObject a = seed.list("users.accounts").get(0).getAsJsonObject().deepCopy();
        a.addProperty("id", IDS.incrementAndGet());
        a.addProperty("mobile", mobile);
        a.addProperty("account", mobile);
        a.addProperty("name", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
        return issue(a);
    }

    private String issue(JsonObject account) {
        int id = account.get("id").getAsInt();
        User u = byId.computeIfAbsent(id, k -> new User(account.deepCopy(), seed));
        String token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(token, u);
        return token;
    }

    java.util.Collection<User> all() {
        return byId.values();
    }

    void logout(String token) {
        if (token != null) byToken.remove(token);
    }

    /** One user's state. Every list holds seed ids or JSON rows made by the endpoints. */
    static class User {
        final JsonObject profile;
        final int id;
        /** resource type ("guide", "literature", "case", "book", "searchImage", "drug"...) -> ids, newest last */
        final Map<String, Set<String>> favourites = new ConcurrentHashMap<>();
        /** drug folders: id -> {id, title, drugs:[{drugId, type}]} */
        final Map<Integer, JsonObject> folders = new LinkedHashMap<>();
        final List<JsonObject> history = new ArrayList<>();
        final List<JsonObject> posts = new ArrayList<>();
        final Set<Integer> journals = new LinkedHashSet<>();
        final Set<Integer> tags = new LinkedHashSet<>();
        final Set<Integer> departments = new LinkedHashSet<>();
        final Map<String, JsonObject> chats = new LinkedHashMap<>();
        final Map<String, JsonObject> orders = new LinkedHashMap<>();
        final List<JsonObject> vouchers = new ArrayList<>();
        final Set<Integer> books = new LinkedHashSet<>();
        final Set<Integer> downloads = new LinkedHashSet<>();
        /** guide id -> the day the old download centre handed it out */
        final Map<Integer, String> downloadDates = new ConcurrentHashMap<>();
        /** the old credits messages: {title, description} */
        final List<JsonObject> scoreLog = new ArrayList<>();
        int credits;
        String trainUrl;

        User(JsonObject profile, Seed seed) {
            this.profile = profile;
            this.id = profile.get("id").getAsInt();
            this.credits = profile.has("credits") ? profile.get("credits").getAsInt() : 0;
            for (JsonElement v : seed.list("books.vouchers")) vouchers.add(v.getAsJsonObject().deepCopy());
            JsonObject folder = Seed.obj("id", IDS.incrementAndGet(), "title", "默认收藏夹", "drugs", new JsonArray());
            folders.put(folder.get("id").getAsInt(), folder);
        }

        Set<String> fav(String type) {
            return favourites.computeIfAbsent(type, k -> new LinkedHashSet<>());
        }

        /** Adds or removes a favourite; the answer is whether it is now a favourite. */
        synchronized boolean setFav(String type, Object id, boolean on) {
            Set<String> s = fav(type);
            s.remove(String.valueOf(id));
            if (on) s.add(String.valueOf(id));
            return on;
        }

        synchronized void view(String type, String id, String title) {
            history.removeIf(h -> h.get("resourceType").getAsString().equals(type) && h.get("resourceId").getAsString().equals(id));
            history.add(0, Seed.obj("resourceType", type, "resourceId", id, "title", title, "viewTime", System.currentTimeMillis()));
        }
    }
}
