package stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The home feed, banners and blogs. */
final class SupportRoutes {
    private SupportRoutes() {
    }

    static void register(Router router, Store store) {
        router.get("/home", r -> Response.json(home(store)));
        router.put("/banners/{idx}/count", r -> {
            JsonObject banner = store.find("banners", "idx", r.path("idx"));
            store.increase(banner, "count");
            return banner == null ? Response.notFound() : Response.ok();
        });
        router.get("/blogs/{idx}", r -> {
            JsonObject blog = store.find("blogs", "idx", r.path("idx"));
            return blog == null ? Response.notFound() : Response.json(blog);
        });
    }

    /** Each home row from the store: banners, story rows by type, help animals, picked blogs. */
    static Map<String, Object> home(Store store) {
        Map<String, Object> home = new LinkedHashMap<>();
        home.put("banner_list", store.table("banners"));
        home.put("story_list", StoryRoutes.ofType(store, "2"));
        home.put("adoption_list", StoryRoutes.ofType(store, "3"));
        home.put("temporary_list", StoryRoutes.ofType(store, "5"));
        home.put("move_list", StoryRoutes.ofType(store, "6"));
        home.put("animal_list", AnimalRoutes.helpAnimals(store));
        List<JsonObject> recommended = new ArrayList<>(store.table("stories"));
        recommended.sort(RestApi.byNumber("like_count").reversed());
        home.put("pawinhand_list", Store.page(recommended, 0, 3));
        home.put("fellow_list", store.where("stories", s -> "Y".equals(Store.str(s, "fellow"))));
        home.put("blog_list", store.table("blogs"));
        return home;
    }
}
