package stub.server;

import com.google.gson.JsonObject;

import java.util.List;

/** Notifications: the alarm list and push tokens. */
final class NotifyRoutes {
    private NotifyRoutes() {
    }

    static void register(Router router, Store store) {
        router.get("/alarms", r -> {
            List<JsonObject> rows = store.where("alarms", a -> RestApi.matches(a, "alarm_to", r.query("email")));
            rows.sort(RestApi.byNumber("idx").reversed());
            return Response.json(RestApi.page(rows, r));
        });
    }
}
