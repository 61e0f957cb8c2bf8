package stub.server;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** Stories, their likes and reports. */
final class StoryRoutes {
    /** The story types by number (R.array.story_type1): a story keeps its type as the label. */
    static final List<String> TYPES = List.of("전체", "반려이야기", "입양/재회 후기", "입양해주세요", "구조이야기",
            "임시보호요청", "이동봉사요청", "임보일기", "자유이야기", "궁금해요", "행사정보");
    /** The fields a writer may change with PUT /stories. */
    private static final List<String> EDITABLE = List.of("type", "title", "contents1", "contents2", "contents3",
            "location1", "location2", "species", "state", "ref_animals", "ref_user_animal",
            "image1", "image2", "image3", "image4", "image5");

    private StoryRoutes() {
    }

    static void register(Router router, Store store) {
        router.get("/stories/{idx}", r -> RestApi.found(store.find("stories", "idx", r.path("idx"))));
        router.get("/stories/condition", r -> Response.json(byCondition(store, r, null)));
        router.get("/stories/condition/unblocked", r -> Response.json(byCondition(store, r, r.query("nickname"))));
        router.get("/stories/animal/{notify_number}", r -> Response.json(RestApi.newest(store.where("stories",
                s -> Arrays.asList(String.valueOf(Store.str(s, "ref_animals")).split("/")).contains(r.path("notify_number"))))));
        router.get("/stories/fellow", r -> Response.json(RestApi.page(RestApi.newest(store.where("stories",
                s -> "Y".equals(Store.str(s, "fellow")))), r)));
        router.get("/stories/followings", r -> {
            List<String> followed = UserRoutes.paired(store, "follows", "from", r.query("nickname"));
            return Response.json(RestApi.page(RestApi.newest(store.where("stories",
                    s -> followed.contains(Store.str(s, "id")))), r));
        });
        registerWrites(router, store);
        registerLikes(router, store);
        registerReports(router, store);
    }

    private static void registerWrites(Router router, Store store) {
        router.post("/stories/result", r -> {
            JsonObject sent = r.partObject("story");
            JsonObject user = sent == null ? null : store.find("users", "user_device_number", Store.str(sent, "userDeviceNumber"));
            if (user == null) {
                return Response.json(RestApi.result("NO", "회원 정보를 찾을 수 없습니다."));
            }
            if (!TYPES.subList(1, TYPES.size()).contains(Store.str(sent, "type")) || blank(sent, "title")
                    || blank(sent, "contents1") || blank(sent, "image1")) {
                return Response.json(RestApi.result("NO", "작성하지 않은 항목이 있습니다."));
            }
            sent.remove("idx");
            sent.addProperty("id", Store.str(user, "user_id"));
            sent.addProperty("userImage", Store.str(user, "user_image"));
            sent.addProperty("userIntroduce", Store.str(user, "user_introduce"));
            sent.addProperty("fellow", "fellow".equals(Store.str(user, "role")) ? "Y" : "N");
            sent.addProperty("adoption", "N");
            sent.addProperty("date", LocalDateTime.now().format(RestApi.SECONDS));
            for (String count : List.of("like_count", "comment_count", "click_count", "story_share_count", "story_warn_count", "point")) {
                sent.addProperty(count, 0);
            }
            store.insert("stories", sent);
            return Response.json(RestApi.result("YES", "스토리가 등록되었습니다."));
        });
        router.put("/stories", r -> {
            JsonObject sent = r.partObject("story");
            JsonObject story = sent == null ? null : store.find("stories", "idx", Store.str(sent, "idx"));
            if (story == null) {
                return Response.notFound();
            }
            synchronized (store) {
                for (String key : EDITABLE) {
                    story.add(key, sent.get(key) == null ? JsonNull.INSTANCE : sent.get(key));
                }
            }
            return Response.ok();
        });
        router.delete("/stories/{idx}", r -> {
            String idx = r.path("idx");
            if (store.delete("stories", s -> idx.equals(Store.str(s, "idx"))) == 0) {
                return Response.notFound();
            }
            store.delete("storylikes", l -> idx.equals(Store.str(l, "story_idx")));
            store.delete("comments", c -> "story".equals(Store.str(c, "type")) && idx.equals(Store.str(c, "notify_number")));
            return Response.ok();
        });
        router.put("/stories/{idx}/click", r -> RestApi.count(store, "stories", "idx", r.path("idx"), "click_count"));
        router.put("/stories/{idx}/share", r -> RestApi.count(store, "stories", "idx", r.path("idx"), "story_share_count"));
    }

    private static void registerLikes(Router router, Store store) {
        router.post("/stories/like", r -> {
            JsonObject like = r.partObject("storyLike");
            String idx = Store.str(like, "story_idx");
            String email = Store.str(like, "user_email");
            JsonObject story = store.find("stories", "idx", idx);
            if (story == null || email == null || email.isEmpty()) {
                return Response.notFound();
            }
            synchronized (store) {
                boolean liked = !store.where("storylikes", l -> idx.equals(Store.str(l, "story_idx"))
                        && email.equals(Store.str(l, "user_email"))).isEmpty();
                if ("add".equals(r.part("type")) && !liked) {
                    JsonObject row = new JsonObject();
                    row.addProperty("story_idx", Integer.parseInt(idx));
                    row.addProperty("user_email", email);
                    store.insert("storylikes", row);
                    store.increase(story, "like_count", 1);
                }
                if ("remove".equals(r.part("type")) && liked) {
                    store.delete("storylikes", l -> idx.equals(Store.str(l, "story_idx")) && email.equals(Store.str(l, "user_email")));
                    store.increase(story, "like_count", -1);
                }
            }
            return Response.ok();
        });
        router.get("/stories/{email}/like", r -> Response.json(store.where("storylikes",
                l -> r.path("email").equals(Store.str(l, "user_email")))));
        router.get("/stories/like", r -> {
            JsonObject user = store.find("users", "user_id", r.query("nickname"));
            List<JsonObject> stories = new ArrayList<>();
            for (JsonObject like : RestApi.newest(store.where("storylikes",
                    l -> user != null && Store.str(user, "user_device_number").equals(Store.str(l, "user_email"))))) {
                JsonObject story = store.find("stories", "idx", Store.str(like, "story_idx"));
                if (story != null) {
                    stories.add(story);
                }
            }
            return Response.json(RestApi.page(stories, r));
        });
    }

    private static void registerReports(Router router, Store store) {
        router.post("/reports", r -> {
            JsonObject report = r.partObject("report");
            JsonObject user = report == null ? null : store.find("users", "user_device_number", Store.str(report, "user_email"));
            if (user == null) {
                return Response.notFound();
            }
            report.addProperty("user_nickname", Store.str(user, "user_id"));
            report.addProperty("date", LocalDateTime.now().format(RestApi.SECONDS));
            report.addProperty("report_state", "접수");
            store.insert("reports", report);
            if ("story".equals(Store.str(report, "type"))) {
                store.increase(store.find("stories", "idx", Store.str(report, "ref_idx")), "story_warn_count", 1);
            }
            return Response.ok();
        });
    }

    /** Stories of a type, filtered by region, species and state, sorted, without blocked writers. */
    static List<JsonObject> byCondition(Store store, Request r, String nickname) {
        List<String> blocked = UserRoutes.paired(store, "blocks", "from", nickname);
        String type = typeLabel(r.query("type"));
        List<JsonObject> rows = store.where("stories", s -> RestApi.matches(s, "type", type)
                && RestApi.matches(s, "location1", r.query("city"))
                && RestApi.matches(s, "location2", r.query("country"))
                && RestApi.matches(s, "species", r.query("species"))
                && RestApi.matches(s, "state", r.query("state"))
                && !blocked.contains(Store.str(s, "id")));
        rows.sort(sortOrder(r.query("sort")));
        return RestApi.page(rows, r);
    }

    /** story_like_count / story_click_count sort by that count, anything else newest first. */
    static Comparator<JsonObject> sortOrder(String sort) {
        if ("story_like_count".equals(sort)) {
            return RestApi.byNumber("like_count").reversed().thenComparing(RestApi.byNumber("idx").reversed());
        }
        if ("story_click_count".equals(sort)) {
            return RestApi.byNumber("click_count").reversed().thenComparing(RestApi.byNumber("idx").reversed());
        }
        return RestApi.byNumber("idx").reversed();
    }

    /** A type's label; a type number ("2") is read as the label at that place of TYPES. */
    static String typeLabel(String type) {
        return type != null && type.matches("\\d+") && Integer.parseInt(type) < TYPES.size() ? TYPES.get(Integer.parseInt(type)) : type;
    }

    static List<JsonObject> ofType(Store store, String type) {
        String label = typeLabel(type);
        return RestApi.newest(store.where("stories", s -> label.equals(Store.str(s, "type"))));
    }

    private static boolean blank(JsonObject row, String key) {
        String value = Store.str(row, key);
        return value == null || value.trim().isEmpty();
    }
}
