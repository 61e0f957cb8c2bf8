package stub.server;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

/** Lost and found reports. */
final class LostRoutes {
    private LostRoutes() {
    }

    static void register(Router router, Store store) {
        router.get("/lostinfos/{idx}", r -> {
            JsonObject lost = store.find("lostinfos", "idx", r.path("idx"));
            return lost == null ? Response.notFound() : Response.json(lost);
        });
        router.get("/lostinfos", r -> {
            String start = r.query("startdate");
            String end = r.query("enddate");
            String states = r.query("state");
            List<String> wanted = states == null ? null : Arrays.asList(states.split("/"));
            List<JsonObject> rows = store.where("lostinfos", l -> RestApi.matches(l, "location1", r.query("city"))
                    && RestApi.matches(l, "location2", r.query("country"))
                    && RestApi.matches(l, "species", r.query("species"))
                    && RestApi.matches(l, "breeds", r.query("breeds"))
                    && (start == null || Store.str(l, "lostDate").compareTo(start) >= 0)
                    && (end == null || Store.str(l, "lostDate").compareTo(end) <= 0)
                    && (wanted == null || wanted.contains(Store.str(l, "state"))));
            rows.sort(RestApi.byNumber("idx").reversed());
            return Response.json(RestApi.page(rows, r));
        });
    }
}
