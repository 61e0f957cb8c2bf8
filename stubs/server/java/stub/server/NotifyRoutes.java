package stub.server;

import com.google.gson.JsonObject;

import java.util.List;

/** Notifications: the alarm list and push tokens. */
final class NotifyRoutes {
    private NotifyRoutes() {
    }

    static void register(Router router, Store store) {
        // The alarms sent to one account, newest first.
        router.get("/alarms", r -> {
            String email = r.query("email");
            List<JsonObject> rows = store.where("alarms", a -> email != null && email.equals(Store.str(a, "alarm_to")));
            return Response.json(RestApi.page(RestApi.newest(rows), r));
        });
        // One push token per account; "off" in place of a token stops the account's comment pushes.
        router.post("/pushes", r -> {
            String email = r.part("email");
            String token = r.part("token");
            if (email == null || email.isEmpty() || token == null || token.isEmpty()) {
                return Response.json(RestApi.result("fail", "email과 token이 필요합니다."));
            }
            synchronized (store) {
                JsonObject push = store.find("pushes", "email", email);
                if (push == null) {
                    push = new JsonObject();
                    push.addProperty("email", email);
                    store.insert("pushes", push);
                }
                push.addProperty("token", token);
            }
            return Response.ok();
        });
    }
}
