package stub.server;

import com.google.gson.JsonObject;

import java.util.List;

/** Benefits and partners (fellows). */
final class BenefitRoutes {
    private BenefitRoutes() {
    }

    static void register(Router router, Store store) {
        router.get("/benefits/{idx}", r -> {
            JsonObject benefit = store.find("benefits", "idx", r.path("idx"));
            return benefit == null ? Response.notFound() : Response.json(benefit);
        });
        router.get("/benefits", r -> {
            List<JsonObject> rows = store.where("benefits", b -> RestApi.matches(b, "state", r.query("type")));
            rows.sort(RestApi.byNumber("idx").reversed());
            return Response.json(RestApi.page(rows, r));
        });
        router.get("/fellows", r -> {
            List<JsonObject> rows = store.where("fellows", f -> "Y".equals(Store.str(f, "is_show"))
                    && RestApi.matches(f, "type", r.query("type")));
            return Response.json(RestApi.page(rows, r));
        });
    }
}
