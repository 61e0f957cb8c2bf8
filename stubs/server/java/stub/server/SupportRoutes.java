package stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The home feed, banners, blogs, ad banners and the admin e-mails. */
final class SupportRoutes {
    private SupportRoutes() {
    }

    static void register(Router router, Store store) {
        router.get("/home", r -> Response.json(home(store)));
        router.put("/banners/{idx}/count", r -> RestApi.count(store, "banners", "idx", r.path("idx"), "count"));
        router.get("/blogs/{idx}", r -> RestApi.found(store.find("blogs", "idx", r.path("idx"))));
        router.get("/blogs", r -> Response.json(newestOfType(store, "blogs", r)));
        router.put("/blogs/{idx}/count", r -> RestApi.count(store, "blogs", "idx", r.path("idx"), "count"));
        router.get("/adbanners", r -> Response.json(newestOfType(store, "adbanners", r)));
        router.put("/adbanners/{idx}/count", r -> RestApi.count(store, "adbanners", "idx", r.path("idx"), "count"));
        router.get("/users/admin", r -> {
            List<String> emails = new ArrayList<>();
            for (JsonObject user : store.where("users", u -> r.query("role") != null
                    && r.query("role").equals(Store.str(u, "role")))) {
                emails.add(Store.str(user, "user_device_number"));
            }
            return Response.json(emails);
        });
    }

    /** The rows of a type ("" or none for all), newest first, paged by offset and limit. */
    static List<JsonObject> newestOfType(Store store, String table, Request r) {
        return RestApi.page(RestApi.newest(store.where(table, row -> RestApi.matches(row, "type", r.query("type")))), r);
    }

    /** Each home row from the store: banners, story rows by type, help animals, picked blogs. */
    static Map<String, Object> home(Store store) {
        Map<String, Object> home = new LinkedHashMap<>();
        home.put("banner_list", store.table("banners"));
        home.put("story_list", StoryRoutes.ofType(store, "입양/재회 후기"));
        home.put("adoption_list", StoryRoutes.ofType(store, "입양해주세요"));
        home.put("temporary_list", StoryRoutes.ofType(store, "임시보호요청"));
        home.put("move_list", StoryRoutes.ofType(store, "이동봉사요청"));
        home.put("animal_list", AnimalRoutes.helpAnimals(store));
        List<JsonObject> recommended = new ArrayList<>(store.table("stories"));
        recommended.sort(RestApi.byNumber("like_count").reversed());
        home.put("pawinhand_list", Store.page(recommended, 0, 3));
        home.put("fellow_list", store.where("stories", s -> "Y".equals(Store.str(s, "fellow"))));
        home.put("blog_list", store.table("blogs"));
        return home;
    }
}
