// Part of the local stub server (see StubServer): drugs, guides, literature, journals, medical
// cases, research images, topics, search and the app's configuration, from the seed data.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Content {
    private final Seed seed;

    Content(Routes r) {
        seed = r.server.seed;
        drugs(r);
        guides(r);
        literature(r);
        cases(r);
        search(r);
        config(r);
    }

    // ---- drugs ----

    private void drugs(Routes r) {
        r.bean("GET", "/drug/getDrugCategoryList/{type}", q -> {
            String type = q.param("type");
            JsonArray parents = Seed.filter(seed.list("drugs.categories"), Seed.eq("parentID", type));
            JsonArray out = new JsonArray();
            for (JsonElement p : parents) {
                JsonObject c = p.getAsJsonObject().deepCopy();
                c.add("childCategoryVoList", Seed.filter(seed.list("drugs.categories"), Seed.eq("parentID", c.get("id").getAsString())));
                out.add(c);
            }
            return Seed.obj("drugCategoryVoList", out);
        });
        r.bean("GET", "/drug/getDrugListByCategoryId", q -> Seed.obj("drugVoList",
                Seed.page(Seed.filter(seed.list("drugs.drugs"), o -> o.get("categoryId").getAsInt() == q.num("categoryId", 0)
                        && (q.param("type") == null || o.get("type").getAsString().equals(q.param("type")))), q)));
        r.bean("GET", "/chineseMedicine/getChineseMedicineListByCategoryId", q -> Seed.obj("chineseMedicineVoList",
                Seed.page(Seed.filter(seed.list("drugs.chinese"), Seed.eq("categoryId", q.num("categoryId", 0))), q)));
        r.bean("GET", "/prescription/getPrescriptionListByCategoryId", q -> Seed.obj("prescriptionVoList",
                Seed.page(Seed.filter(seed.list("drugs.prescriptions"), Seed.eq("categoryId", q.num("categoryId", 0))), q)));
        r.bean("GET", "/drug/getDrugDetail/{id}/{type}", q -> {
            JsonObject d = seed.byId("drugs.drugs", q.param("id"));
            viewed(q, "drug", d.get("id").getAsString(), d.get("tradeName").getAsString());
            return Seed.obj("drugVo", d, "drugSpecificationVoList", d.get("specs"), "collectStatus", collected(q, "drug", d),
                    "categories", categoriesOf(d));
        });
        r.bean("GET", "/chineseMedicine/getChineseMedicineDetail/{id}/{type}", q -> {
            JsonObject d = seed.byId("drugs.chinese", q.param("id"));
            viewed(q, "chineseMedicine", d.get("id").getAsString(), d.get("name").getAsString());
            return Seed.obj("chineseMedicineVo", d, "collectStatus", collected(q, "chineseMedicine", d), "categories", categoriesOf(d));
        });
        r.bean("GET", "/prescription/getPrescriptionDetail/{id}/{type}", q -> {
            JsonObject d = seed.byId("drugs.prescriptions", q.param("id"));
            viewed(q, "prescription", d.get("id").getAsString(), d.get("name").getAsString());
            return Seed.obj("prescriptionVo", d, "collectStatus", collected(q, "prescription", d), "categories", categoriesOf(d));
        });
        r.bean("GET", "/drug/warning/{id}", q -> {
            JsonObject d = seed.byId("drugs.drugs", q.param("id"));
            return Seed.obj("isWarning", !d.get("warning").getAsString().isEmpty());
        });
        r.bean("GET", "/drug/synchronizeCheck", q -> Seed.obj("updateCount", newerDrugs(q).size()));
        r.bean("GET", "/drug/v2/synchronize", q -> StubServer.GSON.toJson(syncRows(q)));
        // drug folders
        r.bean("GET", "/drug/drugFavoriteList", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject f : q.login().folders.values()) out.add(folderView(f));
            return Seed.obj("drugFavoriteVoList", out);
        });
        r.bean("POST", "/drug/drugFavorite/{title}", q -> {
            Users.User u = q.login();
            int id = Users.IDS.incrementAndGet();
            u.folders.put(id, Seed.obj("id", id, "title", q.param("title"), "drugs", new JsonArray()));
            return Seed.obj("drugFavoriteId", id);
        });
        r.bean("PUT", "/drug/drugFavorite/{id}", q -> {
            folder(q).addProperty("title", q.str("title", ""));
            return null;
        });
        r.bean("DELETE", "/drug/drugFavorite/{id}", q -> {
            q.login().folders.remove(folder(q).get("id").getAsInt());
            return null;
        });
        r.bean("PUT", "/drug/drugCollect/{drugId}/{type}", q -> {
            Users.User u = q.login();
            List<String> chosen = new ArrayList<>();
            if (q.json.isJsonArray()) for (JsonElement e : q.json.getAsJsonArray()) chosen.add(e.getAsString());
            for (JsonObject f : u.folders.values()) {
                JsonArray drugs = f.getAsJsonArray("drugs");
                JsonObject entry = Seed.obj("drugId", Integer.parseInt(q.param("drugId")), "type", q.param("type"));
                drugs.remove(entry);
                if (chosen.contains(f.get("id").getAsString())) drugs.add(entry);
            }
            u.setFav("drug", q.param("drugId"), !chosen.isEmpty());
            return "ok";
        });
        r.bean("GET", "/drug/drugCollectList", q -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : folder(q, q.param("favoriteId")).getAsJsonArray("drugs")) {
                JsonObject d = drugOf(e.getAsJsonObject());
                if (d != null) out.add(d);
            }
            return Seed.obj("drugFavVoList", Seed.page(out, q));
        });
        r.bean("GET", "/drug/drugFavoriteEditList", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject f : q.login().folders.values()) {
                JsonObject v = folderView(f);
                boolean has = false;
                for (JsonElement e : f.getAsJsonArray("drugs")) has |= e.getAsJsonObject().get("drugId").getAsString().equals(q.param("drugId"));
                v.addProperty("status", has);
                v.addProperty("selected", has);
                out.add(v);
            }
            return Seed.obj("drugFavoriteVoList", out);
        });
    }

    private JsonObject folder(Req q) {
        return folder(q, q.param("id"));
    }

    private JsonObject folder(Req q, String id) {
        JsonObject f = q.login().folders.get(Integer.valueOf(id));
        if (f == null) throw new Req.ApiError(404, "收藏夹不存在");
        return f;
    }

    static JsonObject folderView(JsonObject f) {
        return Seed.obj("id", f.get("id"), "drugFavoriteId", f.get("id"), "title", f.get("title"), "count", f.getAsJsonArray("drugs").size());
    }

    JsonObject drugOf(JsonObject entry) {
        String type = entry.get("type").getAsString();
        String list = "4".equals(type) ? "drugs.chinese" : "3".equals(type) ? "drugs.prescriptions" : "drugs.drugs";
        try {
            JsonObject d = seed.byId(list, entry.get("drugId").getAsString());
            return Seed.obj("id", d.get("id"), "drugName", d.has("tradeName") ? d.get("tradeName") : d.get("name"),
                    "property", d.has("manufacturer") ? d.get("manufacturer") : d.get("source"), "type", type);
        } catch (Req.ApiError e) {
            return null;
        }
    }

    private JsonArray categoriesOf(JsonObject d) {
        JsonArray out = new JsonArray();
        JsonObject child = seed.byId("drugs.categories", d.get("categoryId").getAsString());
        JsonObject parent = Seed.find(seed.list("drugs.categories"), "id", child.get("parentID").getAsString());
        out.add(Seed.obj("drugId", d.get("id"), "childCategoryId", child.get("id"), "childCategoryName", child.get("name"),
                "parentCategoryId", parent.get("id"), "parentCategoryName", parent.get("name")));
        return out;
    }

    private JsonArray newerDrugs(Req q) {
        String time = q.str("maxDrugTime", "");
        int id = q.num("maxDrugId", 0);
        return Seed.filter(seed.list("drugs.drugs"), d -> {
            int c = d.get("updateTime").getAsString().compareTo(time);
            return c > 0 || (c == 0 && d.get("id").getAsInt() > id);
        });
    }

    /** Rows newer than the app's newest drug and category, as the offline tables name them. */
    private JsonObject syncRows(Req q) {
        JsonArray drugs = new JsonArray(), rel = new JsonArray(), spec = new JsonArray(), search = new JsonArray(), cats = new JsonArray();
        for (JsonElement e : newerDrugs(q)) {
            JsonObject d = e.getAsJsonObject();
            drugs.add(Seed.obj("id", d.get("id"), "type", d.get("type"), "trade_name", d.get("tradeName"), "common_name", d.get("commonName"),
                    "english_common_name", d.get("englishCommonName"), "manufacturer", d.get("manufacturer"), "indication", d.get("indication"),
                    "dosage", d.get("dosage"), "side_effect", d.get("sideEffect"), "taboo", d.get("taboo"), "cautions", d.get("cautions"), "interaction", d.get("interaction"),
                    "specification", d.get("specification"), "storage", d.get("storage"), "packages", d.get("packages"), "warning", d.get("warning"),
                    "is_basic", d.get("isBasic"), "otc_type", d.get("otcType"), "insurance_type", d.get("insuranceType"),
                    "athletic_doping", d.get("athleticDoping"), "main_ingredient", d.get("mainIngredient"), "update_time", d.get("updateTime"), "status", 1));
            rel.add(Seed.obj("id", d.get("id"), "drug_id", d.get("id"), "category_id", d.get("categoryId"), "type", d.get("type"),
                    "trade_name", d.get("tradeName"), "common_name", d.get("commonName"), "manufacturer", d.get("manufacturer"),
                    "indication", d.get("indication"), "update_time", d.get("updateTime")));
            int n = 0;
            for (JsonElement s : d.getAsJsonArray("specs")) {
                JsonObject so = s.getAsJsonObject();
                spec.add(Seed.obj("id", d.get("id").getAsInt() * 10 + n++, "drug_id", d.get("id"), "specification", so.get("specification"),
                        "approval_code", so.get("approvalCode"), "import_code", so.get("importCode"), "packages", so.get("packages"), "status", 1));
            }
            search.add(Seed.obj("drug_id", d.get("id"), "drug_type", d.get("type"), "title", d.get("tradeName"), "subtitle", d.get("commonName"),
                    "content1", spaced(d.get("tradeName").getAsString() + d.get("commonName").getAsString()), "content2", pinyinForms(d.get("pinyin").getAsString()),
                    "content3", spaced(d.get("functions").getAsString()), "read_num", 0, "original", 0));
        }
        String catTime = q.str("maxDrugCategoryTime", "");
        for (JsonElement e : seed.list("drugs.categories")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("update_time").getAsString().compareTo(catTime) > 0) {
                cats.add(Seed.obj("id", c.get("id"), "parent_id", c.get("parentID"), "order_no", c.get("orderNo"), "name", c.get("name"),
                        "update_time", c.get("update_time")));
            }
        }
        // DrugDB queues a delete of a drug's specifications with its search row, so t_search goes first.
        return Seed.obj("t_drug", drugs, "t_drug_category_relation", rel, "t_search", search, "t_drug_specification", spec,
                "t_drug_category", cats, "isUpdate", drugs.size() > 0);
    }

    /** The characters of the text one by one, as the offline search matches them (drug.sql's content1 and content3). */
    private static String spaced(String text) {
        return String.join(" ", text.replace(" ", "").split(""));
    }

    /**
     * Each name's pinyin as drug.sql's content2 holds it, for the offline search's full-pinyin, initials and
     * syllable matches: "luo'huo'xi" gives "luo'huo'xi luohuoxi l'h'x".
     */
    private static String pinyinForms(String pinyin) {
        StringBuilder out = new StringBuilder();
        for (String name : pinyin.split(" ")) {
            StringBuilder initials = new StringBuilder();
            for (String syllable : name.split("'")) initials.append(initials.length() > 0 ? "'" : "").append(syllable.charAt(0));
            out.append(out.length() > 0 ? " " : "").append(name).append(' ').append(name.replace("'", "")).append(' ').append(initials);
        }
        return out.toString();
    }

    // ---- guides ----

    private void guides(Routes r) {
        r.bean("GET", "/guide/getGuideCategoryList", q -> Seed.obj("categoryVoList", seed.list("content.guideCategories"),
                "types", seed.list("content.guideTypes")));
        r.bean("POST", "/guide/getGuideListByCategoryId", q -> {
            int cat = q.num("categoryId", 0), type = q.num("typeId", q.num("type", 0));
            return Seed.obj("guideVoList", Seed.page(Seed.filter(seed.list("content.guides"),
                    o -> (cat == 0 || o.get("categoryId").getAsInt() == cat) && (type == 0 || o.get("typeId").getAsInt() == type)), q));
        });
        r.bean("GET", "/guide/hotGuides", q -> Seed.obj("guideVoList", Seed.page(sorted(inCategory(q), "downloadCount"), q)));
        r.bean("GET", "/guide/latestGuides", q -> Seed.obj("guideVoList", Seed.page(sorted(inCategory(q), "createTime"), q)));
        r.bean("GET", "/guide/v2/{id}", q -> {
            // also the guides that Epocket.db ships, which the old guide tab opens here
            String list = Seed.filter(seed.list("old.guides"), Seed.eq("id", q.param("id"))).size() > 0 ? "old.guides" : "content.guides";
            JsonObject g = seed.byId(list, q.param("id"));
            viewed(q, "guide", g.get("id").getAsString(), g.get("guideName").getAsString());
            JsonArray popular = new JsonArray();
            for (JsonElement e : sorted(Seed.filter(seed.list("content.guides"), o -> o != g), "downloadCount")) {
                JsonObject o = e.getAsJsonObject();
                popular.add(Seed.obj("id", o.get("id"), "guideName", o.get("guideName"), "organization", o.get("organization"), "createTime", o.get("createTime")));
            }
            return Seed.obj("guide", g, "tags", tagsOf(g), "order", new String[]{"recommend", "popular"}, "isCollected", collected(q, "guide", g),
                    "popularGuides", popular, "recommend", recommendFor(g.get("guideName").getAsString()));
        });
        r.bean("POST", "/guide/addGuideCollectRecord/{id}", q -> fav(q, "guide", "content.guides", true));
        r.bean("POST", "/guide/deleteGuideCollectRecord/{id}", q -> fav(q, "guide", "content.guides", false));
        r.bean("GET", "/guide/getGuideCollectListByUserId/{pageIndex}/{pageSize}", q -> Seed.obj("guideVoList", Seed.page(favList(seed, q, "guide", "content.guides"), q)));
        r.bean("GET", "/guide/getGuideDownloadListByUserId/{pageIndex}/{pageSize}", q -> {
            JsonArray out = new JsonArray();
            for (Integer id : q.login().downloads) out.add(seed.byId("content.guides", id));
            return Seed.obj("guideVoList", Seed.page(out, q));
        });
        r.bean("GET", "/search/tag/guide", q -> Seed.obj("guideVoList", Seed.page(byTagOrText(q, "content.guides", "guideName", "summary", "organization"), q)));
    }

    private JsonArray inCategory(Req q) {
        int cat = q.num("categoryId", 0);
        return Seed.filter(seed.list("content.guides"), o -> cat <= 0 || o.get("categoryId").getAsInt() == cat);
    }

    /** Newest or biggest first. */
    static JsonArray sorted(JsonArray list, String field) {
        List<JsonElement> l = new ArrayList<>();
        list.forEach(l::add);
        l.sort((a, b) -> b.getAsJsonObject().get(field).getAsString().compareTo(a.getAsJsonObject().get(field).getAsString()));
        if (l.size() > 1 && l.get(0).getAsJsonObject().get(field).getAsJsonPrimitive().isNumber()) {
            l.sort((a, b) -> Double.compare(b.getAsJsonObject().get(field).getAsDouble(), a.getAsJsonObject().get(field).getAsDouble()));
        }
        JsonArray out = new JsonArray();
        l.forEach(out::add);
        return out;
    }

    // ---- literature, journals, images, epidemic ----

    private void literature(Routes r) {
        r.bean("GET", "/literature/{id}", q -> {
            JsonObject l = seed.byId("content.literature", q.param("id"));
            viewed(q, "literature", l.get("id").getAsString(), l.get("title").getAsString());
            JsonArray popular = Seed.filter(seed.list("content.literature"), o -> o != l && o.get("journalId").equals(l.get("journalId")));
            return Seed.obj("literature", l, "authors", l.get("authors"), "tags", tagsOf(l), "isCollected", collected(q, "literature", l),
                    "popularLiteratureList", popular);
        });
        r.bean("POST", "/literature/addLiteratureCollectRecord/{id}", q -> fav(q, "literature", "content.literature", true));
        r.bean("POST", "/literature/deleteLiteratureCollectRecord/{id}", q -> fav(q, "literature", "content.literature", false));
        r.bean("GET", "/literature/getLiteratureCollectListByUserId/{pageIndex}/{pageSize}", q -> Seed.obj("literatureVoList",
                Seed.page(favList(seed, q, "literature", "content.literature"), q)));
        r.bean("POST", "/literature/getLiteratureListByJournalId", q -> {
            String journal = q.str("journalId", q.str("periodicalId", q.str("id", "")));
            return Seed.obj("journalVo", seed.byId("content.journals", journal), "literatureVoList",
                    Seed.page(Seed.filter(seed.list("content.literature"), Seed.eq("journalId", journal)), q));
        });
        r.bean("POST", "/literature/getLiteratureListByEpidemicData", q -> Seed.obj("literatureVoList", Seed.page(Seed.filter(
                seed.list("content.literature"), o -> o.getAsJsonArray("epidemicIds").contains(new com.google.gson.JsonPrimitive(q.num("epidemicId", 0)))), q)));
        r.bean("GET", "/literature/getLiteratureByDrugWarning", q -> Seed.obj("literatureVoList", Seed.page(Seed.filter(
                seed.list("content.literature"), o -> o.getAsJsonArray("drugIds").contains(new com.google.gson.JsonPrimitive(q.num("drugId", 0)))), q)));
        r.bean("GET", "/search/tag/literature", q -> Seed.obj("literatureVoList", Seed.page(byTagOrText(q, "content.literature", "title", "chineseAbstract", "englishTitle"), q)));
        r.bean("GET", "/epidemic/all", q -> Seed.obj("list", Seed.page(seed.list("content.epidemics"), q)));

        r.bean("GET", "/categories/journal", q -> Seed.obj("categories", seed.list("content.journalCategories")));
        r.bean("GET", "/journals/general", q -> Seed.obj("journals", journals(q, Seed.page(seed.list("content.journals"), q))));
        r.bean("GET", "/journals/specific", q -> Seed.obj("journals", journals(q, Seed.page(Seed.filter(seed.list("content.journals"),
                Seed.eq("categoryId", q.num("categoryId", 0))), q))));
        r.bean("GET", "/journals/subscribed", q -> Seed.obj("journals", journals(q, Seed.page(subscribed(q.login()), q))));
        r.bean("GET", "/journals/homepage", q -> Seed.obj("subscribed", journals(q, q.user == null ? new JsonArray() : subscribed(q.user)),
                "recommendation", journals(q, Seed.filter(seed.list("content.journals"), o -> q.user == null || !q.user.journals.contains(o.get("id").getAsInt())))));
        r.bean("GET", "/journals/unreadNum", q -> Seed.obj("unreadNum", 0));
        r.bean("PUT", "/journals/{id}/reset", q -> null);
        r.bean("POST", "/journals/{id}/subscribe", q -> {
            seed.byId("content.journals", q.param("id"));
            q.login().journals.add(q.num("id", 0));
            return null;
        });
        r.bean("DELETE", "/journals/{id}/unsubscribe", q -> {
            q.login().journals.remove(q.num("id", 0));
            return null;
        });

        r.bean("GET", "/research-images", q -> Seed.obj("images", images(q, Seed.page(seed.list("content.images"), q))));
        r.bean("GET", "/research-images/collected", q -> Seed.obj("images", images(q, Seed.page(favList(seed, q, "searchImage", "content.images"), q))));
        r.bean("GET", "/research-images/{id}", q -> {
            JsonObject i = images(q, single(seed.byId("content.images", q.param("id")))).get(0).getAsJsonObject();
            viewed(q, "searchImage", i.get("id").getAsString(), i.get("imageTitle").getAsString());
            return Seed.obj("image", i);
        });
        r.bean("POST", "/research-images/{id}/collect", q -> fav(q, "searchImage", "content.images", true));
        r.bean("DELETE", "/research-images/{id}/collect", q -> fav(q, "searchImage", "content.images", false));

        r.bean("GET", "/subscription/tags", q -> Seed.obj("tags", Seed.page(Seed.filter(seed.list("content.tags"),
                o -> q.login().tags.contains(o.get("id").getAsInt())), q)));
        r.bean("GET", "/subscription/tag/{id}", q -> Seed.obj("isSubscribed", q.user != null && q.user.tags.contains(q.num("id", 0))));
        r.bean("POST", "/subscription/tag/{id}", q -> {
            seed.byId("content.tags", q.param("id"));
            q.login().tags.add(q.num("id", 0));
            return null;
        });
        r.bean("DELETE", "/subscription/tag/{id}", q -> {
            q.login().tags.remove(q.num("id", 0));
            return null;
        });
    }

    private JsonArray subscribed(Users.User u) {
        return Seed.filter(seed.list("content.journals"), o -> u.journals.contains(o.get("id").getAsInt()));
    }

    private static JsonArray journals(Req q, JsonArray list) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("subscribed", q.user != null && q.user.journals.contains(o.get("id").getAsInt()));
            o.addProperty("unreadNum", 0);
            out.add(o);
        }
        return out;
    }

    private static JsonArray images(Req q, JsonArray list) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("collected", q.user != null && q.user.fav("searchImage").contains(o.get("id").getAsString()));
            o.addProperty("isRead", false);
            out.add(o);
        }
        return out;
    }

    private static JsonArray single(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    // ---- medical cases ----

    private void cases(Routes r) {
        r.bean("GET", "/medicalCase/getMedicalCaseCategoryList", q -> Seed.obj("categoryVoList", seed.list("content.caseCategories")));
        r.bean("POST", "/medicalCase/getMedicalCaseListByCategoryId", q -> {
            int cat = q.num("categoryId", 0);
            return Seed.obj("medicalCaseVoList", Seed.page(Seed.filter(seed.list("content.cases"), o -> cat <= 0 || o.get("categoryId").getAsInt() == cat), q));
        });
        r.bean("GET", "/medicalCase/collections", q -> Seed.obj("medicalCases", Seed.page(favList(seed, q, "medicalCase", "content.cases"), q)));
        r.bean("GET", "/medicalCase/{id}", q -> {
            JsonObject c = seed.byId("content.cases", q.param("id"));
            viewed(q, "medicalCase", c.get("id").getAsString(), c.get("medicalName").getAsString());
            return Seed.obj("medicalCase", c, "authors", c.get("authors"), "tags", tagsOf(c), "isCollected", collected(q, "medicalCase", c));
        });
        r.bean("POST", "/medicalCase/{id}/collection", q -> fav(q, "medicalCase", "content.cases", true));
        r.bean("DELETE", "/medicalCase/{id}/collection", q -> fav(q, "medicalCase", "content.cases", false));
        r.bean("GET", "/search/tag/case", q -> Seed.obj("medicalCaseVoList", Seed.page(byTagOrText(q, "content.cases", "medicalName", "abstractAbbr"), q)));
    }

    // ---- shared helpers for the content types ----

    private JsonArray tagsOf(JsonObject o) {
        JsonArray out = new JsonArray();
        if (o.has("tags")) for (JsonElement t : o.getAsJsonArray("tags")) out.add(seed.byId("content.tags", t.getAsString()));
        return out;
    }

    /** Items carrying the keyword's tag, else items whose text holds the keyword. */
    private JsonArray byTagOrText(Req q, String list, String... fields) {
        String kw = q.str("keyword", "");
        JsonArray tagged = Seed.filter(seed.list(list), o -> {
            for (JsonElement t : tagsOf(o)) if (t.getAsJsonObject().get("tag").getAsString().equals(kw)) return true;
            return false;
        });
        return tagged.size() > 0 ? tagged : Seed.search(seed.list(list), kw, fields);
    }

    private static boolean collected(Req q, String type, JsonObject o) {
        return q.user != null && q.user.fav(type).contains(o.get("id").getAsString());
    }

    private Object fav(Req q, String type, String list, boolean on) {
        Users.User u = q.login();
        seed.byId(list, q.param("id"));
        u.setFav(type, q.param("id"), on);
        return Seed.obj("collected", on);
    }

    /** The user's favourites of a type, newest first. */
    static JsonArray favList(Seed seed, Req q, String type, String list) {
        List<String> ids = new ArrayList<>(q.login().fav(type));
        Collections.reverse(ids);
        JsonArray out = new JsonArray();
        for (String id : ids) out.add(seed.byId(list, id));
        return out;
    }

    private static void viewed(Req q, String type, String id, String title) {
        if (q.user != null) q.user.view(type, id, title);
    }

    // ---- search ----

    /** Every searchable item as a search result row, in the order the tabs show them. */
    JsonArray searchRows(String product) {
        JsonArray out = new JsonArray();
        if (product == null || product.equals("drug")) for (JsonElement e : seed.list("drugs.drugs")) {
            JsonObject d = e.getAsJsonObject();
            out.add(row(d.get("id"), "drug", d.get("tradeName"), d.get("indication"), d.get("manufacturer"), d.get("updateTime"), d.get("type").getAsString()));
        }
        if (product == null || product.equals("guide")) for (JsonElement e : seed.list("content.guides")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject row = row(g.get("id"), "guide", g.get("guideName"), g.get("summary"), g.get("organization"), g.get("createTime"), null);
            row.add("year", g.get("year"));
            row.add("readNum", g.get("downloadCount"));
            out.add(row);
        }
        if (product == null || product.equals("literature")) for (JsonElement e : seed.list("content.literature")) {
            JsonObject l = e.getAsJsonObject();
            JsonObject row = row(l.get("id"), "literature", l.get("title"), l.get("chineseAbstract"), l.get("journalTitle"), l.get("publishTime"), null);
            row.add("evidence", l.get("evidence"));
            row.add("readNum", l.get("readCount"));
            out.add(row);
        }
        if (product == null || product.equals("case")) for (JsonElement e : seed.list("content.cases")) {
            JsonObject c = e.getAsJsonObject();
            out.add(row(c.get("id"), "case", c.get("medicalName"), c.get("abstractAbbr"), c.get("comment"), "", null));
        }
        if (product == null || product.equals("journal")) for (JsonElement e : seed.list("content.journals")) {
            JsonObject j = e.getAsJsonObject();
            JsonObject row = row(j.get("id"), "journal", j.get("title"), j.get("englishTitle"), j.get("title"), j.get("publishTime"), null);
            row.add("sciif", j.get("sciif"));
            row.add("subscribeNum", j.get("subscribeNum"));
            out.add(row);
        }
        if (product == null || product.equals("literatureGallery")) for (JsonElement e : seed.list("content.images")) {
            JsonObject i = e.getAsJsonObject();
            JsonObject row = row(i.get("id"), "literatureGallery", i.get("imageTitle"), i.get("imageDescription"), i.get("imageSource"), "", null);
            row.add("imageUrl", i.get("imageLink"));
            out.add(row);
        }
        if (product == null || product.equals("book")) for (JsonElement e : seed.list("books.books")) {
            JsonObject b = e.getAsJsonObject();
            JsonObject row = row(b.get("id"), "book", b.get("cnTitle"), b.get("introduction"), b.get("press"), b.get("publishDate"), null);
            row.add("imageUrl", b.get("coverImage"));
            row.add("author", b.get("author"));
            row.addProperty("free", b.get("payType").getAsInt() == 0 ? "1" : "0");
            row.add("readNum", b.get("hot"));
            row.addProperty("price", b.get("cuPrice").getAsDouble());
            out.add(row);
        }
        for (String kind : new String[]{"circle", "course"}) if (product == null || product.equals(kind)) for (JsonElement e : seed.list("content." + kind + "s")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject row = row(c.get("id"), kind, c.get("title"), c.get("introduce"), c.get("group"), c.get("time"), null);
            for (String f : new String[]{"group", "quanUrl", "imageUrl", "author", "hospital", "professionalTitle"}) if (c.has(f)) row.add(f, c.get(f));
            out.add(row);
        }
        return out;
    }

    private static JsonObject row(JsonElement id, String action, JsonElement title, JsonElement intro, JsonElement publisher, Object time, String drugType) {
        return Seed.obj("id", id.getAsString(), "action", action, "title", title, "introduce", intro, "publisher", publisher,
                "time", time, "style", 1, "drugType", drugType, "sdType", action, "isAd", false, "isRecommend", 0, "tag", "");
    }

    /** The search tabs' names of the result kinds (MenuCategory), as the suggestions label them. */
    private static final Map<String, String> KIND_NAMES = Map.of("drug", "药品", "guide", "指南", "literature", "文献",
            "case", "病例", "journal", "期刊", "literatureGallery", "学术图片", "book", "图书", "circle", "云学院", "course", "课程");

    private void search(Routes r) {
        r.bean("GET", "/search/v2/all", q -> Seed.obj("results", Seed.page(Seed.search(searchRows(null), q.param("keyword"), "title", "introduce", "publisher"), q), "version", "1"));
        r.bean("GET", "/search/single", q -> {
            JsonArray rows = Seed.search(searchRows(q.str("product", "drug")), q.param("keyword"), "title", "introduce", "publisher");
            // The filters of the product's search configuration, sent as query parameters.
            JsonElement config = seed.get("misc.searchFilterConfig").getAsJsonObject().get(q.str("product", ""));
            if (config != null) for (JsonElement group : config.getAsJsonArray()) {
                for (JsonElement item : group.getAsJsonObject().getAsJsonArray("filterList")) {
                    String key = item.getAsJsonObject().get("key").getAsString(), want = q.query.get(key);
                    if (want != null && !want.isEmpty()) rows = Seed.filter(rows, Seed.eq(key, want));
                }
            }
            // The sort bar's order: 1 newest first, 2 most read (books: most sold), 3 price down, 4 price up; 0 as matched.
            int order = q.num("order", 0);
            if (order >= 1 && order <= 4) rows = sorted(rows, order == 1 ? "time" : order == 2 ? "readNum" : "price");
            if (order == 4) {
                JsonArray up = new JsonArray();
                for (int i = rows.size() - 1; i >= 0; i--) up.add(rows.get(i));
                rows = up;
            }
            return Seed.obj("results", Seed.page(rows, q), "version", "1");
        });
        r.bean("GET", "/search/drug", q -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : Seed.search(seed.list("drugs.drugs"), q.param("keyword"), "tradeName", "commonName", "englishCommonName", "indication")) {
                JsonObject d = e.getAsJsonObject();
                out.add(Seed.obj("id", d.get("id"), "drugName", d.get("tradeName"), "property", d.get("manufacturer"), "type", d.get("type"), "originalDrug", 0));
            }
            return Seed.obj("results", Seed.page(out, q));
        });
        Routes.Handler suggest = q -> {
            JsonArray out = new JsonArray();
            String kw = q.str("keyword", "");
            for (JsonElement e : seed.list("misc.suggestions")) {
                if (kw.isEmpty() || e.getAsJsonObject().get("keyword").getAsString().contains(kw)) out.add(e);
            }
            for (JsonElement e : Seed.search(searchRows(null), kw, "title")) {
                if (out.size() >= 10) break;
                out.add(Seed.obj("keyword", e.getAsJsonObject().get("title"), "labels", new String[]{KIND_NAMES.get(e.getAsJsonObject().get("action").getAsString())}));
            }
            return Seed.obj("suggests", out);
        };
        r.bean("GET", "/search/suggest", suggest);
        r.bean("GET", "/search/suggest/qa", suggest);
        // Three rows a page: the search page shows the first, and in 精选推荐 a page is taller than
        // its list, so a drag to the end loads the next; "more" while later pages hold rows.
        r.bean("GET", "/search/recommend/middle", q -> Seed.obj("more", q.num("pageIndex", 1) * 3 < seed.list("misc.feed").size(),
                "results", Seed.page(seed.list("misc.feed"), q.num("pageIndex", 1), 3)));
        r.bean("GET", "/search/recommend/home", q -> {
            List<String> titles = new ArrayList<>();
            for (JsonElement e : seed.list("misc.feed")) titles.add(e.getAsJsonObject().get("title").getAsString());
            return Seed.obj("results", titles);
        });
        r.bean("GET", "/search/recommend/detail", q -> Seed.obj("displayState", "list", "results", recommendFor(q.str("keyword", ""))));
        r.raw("POST", "/search/recommend/read", q -> Reply.of(200, Reply.JSON, new byte[0]));
        r.raw("POST", "/search/recommend/uninteresting", q -> Reply.of(200, Reply.JSON, new byte[0]));
        r.bean("GET", "/homepage/v2", q -> Seed.obj("feeds", Seed.page(seed.list("misc.feed"), 1, q.num("count", 20))));
        r.bean("GET", "/translate", q -> {
            String text = q.str("content", "");
            JsonElement known = null;
            for (JsonElement e : seed.list("misc.dictionary")) {
                if (e.getAsJsonObject().get("content").getAsString().equalsIgnoreCase(text.trim())) known = e;
            }
            return Seed.obj("translateVo", known != null ? known : Seed.obj("content", text, "translated", false, "translation", new String[0]));
        });
    }

    /** Feed rows whose title shares a word with the text, else the first rows; not a row of books, which a banner can't open. */
    private JsonArray recommendFor(String text) {
        JsonArray out = new JsonArray();
        JsonArray feed = Seed.filter(seed.list("misc.feed"), o -> !o.has("list"));
        for (JsonElement e : feed) {
            String t = e.getAsJsonObject().get("title").getAsString();
            for (int i = 0; i + 2 <= text.length(); i++) {
                if (t.contains(text.substring(i, i + 2))) {
                    out.add(e);
                    break;
                }
            }
        }
        return out.size() > 0 ? out : Seed.page(feed, 1, 3);
    }

    // ---- configuration ----

    private void config(Routes r) {
        r.bean("GET", "/config", q -> seed.get("misc.searchFilterConfig"));
        // The upgrade check (ralph): {code, msg, data}, with the newest version as data when it is
        // above the asker's versionCode, else no data.
        r.raw("POST", "/upgrade", q -> {
            JsonObject newest = seed.get("misc.newestVersion").getAsJsonObject();
            boolean newer = newest.get("versionCode").getAsInt() > q.num("versionCode", 0);
            return Reply.text(200, Reply.JSON, StubServer.GSON.toJson(Seed.obj("code", 200, "msg", "", "data", newer ? newest : null)));
        });
        r.bean("GET", "/share/getShareUrls", q -> Seed.obj("shareUrls", seed.list("misc.shareUrls")));
        r.bean("GET", "/sensorsexternal/shareconfig", q -> seed.get("misc.sensorsConfig"));
        r.bean("GET", "/inviteCode", q -> Seed.obj("inviteCode", "EP" + q.login().id));
        // Replies to the feedback of a user (or device) that it hasn't read.
        r.bean("GET", "/api/epocket/unread-count/{id}", q -> Seed.obj("id", q.param("id"), "unreadCount",
                Seed.filter(seed.list("misc.feedbackReplies"), Seed.eq("to", q.param("id")).and(Seed.eq("read", false))).size()));
        // The "through train": the user's chosen entry when there is one, else all the groups.
        r.result("GET", "/api/direct/train/config/list", q -> {
            JsonArray groups = seed.get("misc.train").getAsJsonObject().getAsJsonArray("groups");
            String chosen = q.user == null ? null : q.user.trainUrl;
            if (chosen != null) for (JsonElement g : groups) for (JsonElement i : g.getAsJsonObject().getAsJsonArray("items")) {
                if (i.getAsJsonObject().get("url").getAsString().equals(chosen)) {
                    JsonObject item = i.getAsJsonObject().deepCopy();
                    item.addProperty("selected", true);
                    JsonArray one = new JsonArray();
                    one.add(item);
                    return Seed.obj("active", true, "sections", one);
                }
            }
            return Seed.obj("active", false, "sections", groups);
        });
        r.result("POST", "/api/direct/train/user/config", q -> {
            String url = q.str("url", "");
            q.login().trainUrl = url.isEmpty() ? null : url;
            return new JsonObject();
        });
        r.bean("POST", "/categories/device", q -> {
            if (q.user != null) q.user.departments.add(q.num("categoryId", 0));
            return null;
        });
        // Offline favourites of calculators and tests: {itemId, status} with status 1 kept and 0
        // removed; the answer is all of the user's favourites of that type.
        r.bean("PUT", "/userFav/synchronize", q -> {
            Users.User u = q.login();
            String type = q.str("type", "calculator");
            if (q.json.isJsonArray()) for (JsonElement e : q.json.getAsJsonArray()) {
                JsonObject f = e.getAsJsonObject();
                u.setFav(type, f.get("itemId").getAsString(), !f.has("status") || f.get("status").getAsInt() == 1);
            }
            JsonArray faves = new JsonArray();
            for (String id : u.fav(type)) faves.add(Seed.obj("itemId", Integer.parseInt(id), "uid", String.valueOf(u.id), "type", 0));
            return Seed.obj("userFaves", faves);
        });
        r.bean("GET", "/userFav/collection", q -> {
            Users.User u = q.login();
            JsonArray out = new JsonArray();
            // the types that FavoriteCategory opens a list for (a favoured gallery image lists under 文献 → 学术图片)
            String[][] kinds = {{"guide", "临床指南"}, {"literature", "文献"}, {"medicalCase", "病例"}, {"test", "检验"}, {"calculator", "计量"}, {"book", "图书"}, {"drug", "药品"}};
            for (String[] k : kinds) {
                Set<String> s = u.fav(k[0]);
                out.add(Seed.obj("name", k[1], "type", k[0], "count", s.size(), "url", ""));
            }
            return Seed.obj("favoriteCategories", out);
        });
    }
}
