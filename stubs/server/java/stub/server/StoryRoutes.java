package stub.server;

import com.google.gson.JsonObject;

import java.util.List;

/** Stories, their likes, comments and reports. */
final class StoryRoutes {
    private StoryRoutes() {
    }

    static void register(Router router, Store store) {
        router.get("/stories/{idx}", r -> {
            JsonObject story = store.find("stories", "idx", r.path("idx"));
            return story == null ? Response.notFound() : Response.json(story);
        });
        router.get("/stories/condition", r -> Response.json(byCondition(store, r, null)));
        router.get("/stories/condition/unblocked", r -> Response.json(byCondition(store, r, r.query("nickname"))));
    }

    /** Stories of a type, filtered by region, species and state, sorted, without blocked writers. */
    static List<JsonObject> byCondition(Store store, Request r, String nickname) {
        List<String> blocked = UserRoutes.blockedBy(store, nickname);
        List<JsonObject> rows = store.where("stories", s -> RestApi.matches(s, "type", r.query("type"))
                && RestApi.matches(s, "location1", r.query("city"))
                && RestApi.matches(s, "location2", r.query("country"))
                && RestApi.matches(s, "species", r.query("species"))
                && RestApi.matches(s, "state", r.query("state"))
                && !blocked.contains(Store.str(s, "id")));
        rows.sort(sortOrder(r.query("sort")));
        return RestApi.page(rows, r);
    }

    /** story_like_count / story_click_count sort by that count, anything else newest first. */
    static java.util.Comparator<JsonObject> sortOrder(String sort) {
        if ("story_like_count".equals(sort)) {
            return RestApi.byNumber("like_count").reversed().thenComparing(RestApi.byNumber("idx").reversed());
        }
        if ("story_click_count".equals(sort)) {
            return RestApi.byNumber("click_count").reversed().thenComparing(RestApi.byNumber("idx").reversed());
        }
        return RestApi.byNumber("idx").reversed();
    }

    static List<JsonObject> ofType(Store store, String type) {
        List<JsonObject> rows = store.where("stories", s -> type.equals(Store.str(s, "type")));
        rows.sort(RestApi.byNumber("idx").reversed());
        return rows;
    }
}
