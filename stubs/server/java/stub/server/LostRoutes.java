/*
 * Serves lost and found reports, paged newest first. The list can be filtered by place, species,
 * breed, a lostDate range and several states joined by "/". Both posts go through insert, which
 * needs the poster's account, zeroes the counters and records a push row. An update copies the
 * sent fields except those in KEPT.
 */
package stub.server;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/** Lost and found reports. */
final class LostRoutes {
    /** Fields an update leaves as they were: the row's number, its author and its counters. */
    private static final Set<String> KEPT = Set.of("idx", "userID", "userDeviceNumber", "comment_count", "lostinfo_share_count");

    private LostRoutes() {
    }

    static void register(Router router, Store store) {
        router.get("/lostinfos/{idx}", r -> RestApi.found(store.find("lostinfos", "idx", r.path("idx"))));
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
            return Response.json(RestApi.page(RestApi.newest(rows), r));
        });
        // A new report: only a member may post; the author's nickname is taken from the account.
        router.post("/lostinfos/result", r -> {
            JsonObject lost = insert(store, r);
            return Response.json(lost == null ? RestApi.result("NO", "회원 정보를 찾을 수 없습니다.")
                    : RestApi.result("YES", Store.str(lost, "idx")));
        });
        router.post("/lostinfos", r -> {
            JsonObject lost = insert(store, r);
            return lost == null ? Response.text(403, "text/plain; charset=utf-8", "unknown user") : Response.json(lost);
        });
        router.put("/lostinfos", r -> {
            JsonObject changes = r.partObject("lostinfo");
            JsonObject lost = changes == null ? null : store.find("lostinfos", "idx", Store.str(changes, "idx"));
            if (lost == null) {
                return Response.notFound();
            }
            synchronized (store) {
                changes.entrySet().forEach(field -> {
                    if (!KEPT.contains(field.getKey())) {
                        lost.add(field.getKey(), field.getValue());
                    }
                });
            }
            return Response.json(lost);
        });
        router.delete("/lostinfos/{idx}", r -> store.delete("lostinfos", l -> r.path("idx").equals(Store.str(l, "idx"))) == 0
                ? Response.notFound() : Response.ok());
        router.put("/lostinfos/{idx}/share",
                r -> RestApi.count(store, "lostinfos", "idx", r.path("idx"), "lostinfo_share_count"));
    }

    /**
     * Stores the "lostinfo" part as a new report of the member it names, and the push the report
     * sends to its "subject" topic; null when no member has that e-mail.
     */
    private static JsonObject insert(Store store, Request r) {
        JsonObject lost = r.partObject("lostinfo");
        JsonObject user = lost == null ? null : store.find("users", "user_device_number", Store.str(lost, "userDeviceNumber"));
        if (user == null) {
            return null;
        }
        lost.addProperty("userID", Store.str(user, "user_id"));
        lost.addProperty("comment_count", 0);
        lost.addProperty("lostinfo_share_count", 0);
        store.insert("lostinfos", lost);
        JsonObject push = new JsonObject();
        push.addProperty("topic", r.part("subject"));
        push.addProperty("lostinfo_idx", Store.num(lost, "idx"));
        store.insert("lostpushes", push);
        return lost;
    }
}
