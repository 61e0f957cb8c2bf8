package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/** Abandoned animals: lookups by notice number, help list, likes, counters. */
final class AnimalRoutes {
    private AnimalRoutes() {
    }

    static void register(Router router, Store store) {
        router.get("/animals", r -> Response.json(animalList(store.where("animals",
                a -> RestApi.matches(a, "notify_number", r.query("notify_number"))))));
    }

    static Map<String, List<JsonObject>> animalList(List<JsonObject> animals) {
        return Map.of("abandonned_animal", animals);
    }

    static List<JsonObject> helpAnimals(Store store) {
        return store.where("animals", a -> "Y".equals(Store.str(a, "help")));
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }
}
