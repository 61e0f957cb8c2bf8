package stub.server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;

/** Shelters and their information. */
final class ShelterRoutes {
    /** What a user may write about a shelter on its edit screen. */
    private static final String[] EDITABLE = {"shelter_process", "shelter_condition", "shelter_charge",
        "shelter_temporary", "shelter_voluntary", "shelter_device_number"};

    private ShelterRoutes() {
    }

    static void register(Router router, Store store) {
        // Shelters of a region, given by the names the pickers show ("모든 지역", "전 체" for all).
        router.get("/statistics/shelter", r -> {
            List<JsonObject> rows = store.where("shelters", s -> RestApi.matches(s, "city_name", r.query("city"))
                    && RestApi.matches(s, "country_name", r.query("country")));
            rows.sort(RestApi.byText("shelter_name"));
            return Response.json(RestApi.page(rows, r));
        });
        router.get("/shelters/{name}", r -> RestApi.found(store.find("shelters", "shelter_name", r.path("name"))));
        // A user's edit of a shelter's adoption information; a shelter not known yet is added.
        router.post("/shelters", r -> {
            JsonObject sent = r.partObject("shelter");
            if (sent == null || Store.str(sent, "shelter_name") == null) {
                return Response.text(400, "text/plain; charset=utf-8", "shelter required");
            }
            synchronized (store) {
                JsonObject shelter = store.find("shelters", "shelter_name", Store.str(sent, "shelter_name"));
                if (shelter == null) {
                    shelter = store.insert("shelters", sent.deepCopy(), "shelter_idx");
                } else {
                    for (String key : EDITABLE) {
                        if (sent.has(key)) {
                            shelter.add(key, sent.get(key));
                        }
                    }
                }
                shelter.addProperty("shelter_date", LocalDate.now().toString());
            }
            return Response.ok();
        });
    }
}
