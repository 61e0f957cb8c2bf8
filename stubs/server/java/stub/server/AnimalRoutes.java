/*
 * Serves the abandoned-animal routes from the shared Store. It lists animals by notice number or
 * by region, with the region list ordered by like count, and moves click and share counters. Likes
 * are per e-mail and notice number, and add skips a pair that is already liked. A help post adds
 * bells to an animal, creating the animal if it is absent, and shelter calls are tallied by animal
 * and type. The help and call posts hold the store's lock while they find and change a row.
 */
package stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Abandoned animals: lookups by notice number, help list, likes, counters, adoption calls. */
final class AnimalRoutes {
    private AnimalRoutes() {
    }

    static void register(Router router, Store store) {
        // One notice number, or several joined with "/" (a story's linked animals).
        router.get("/animals", r -> {
            String wanted = r.query("notify_number");
            List<String> numbers = wanted == null ? null : Arrays.asList(wanted.split("/"));
            return Response.json(animalList(store.where("animals",
                    a -> numbers == null || numbers.contains(Store.str(a, "notify_number")))));
        });
        router.put("/animals/{notify_number}/count",
                r -> RestApi.count(store, "animals", "notify_number", r.path("notify_number"), "click_count"));
        router.put("/animals/{notify_number}/share",
                r -> RestApi.count(store, "animals", "notify_number", r.path("notify_number"), "share_count"));

        // Likes: the liker's e-mail and the notice number; listed newest first.
        router.post("/animals/like", r -> {
            JsonObject like = r.partObject("animalLike");
            String type = r.part("type");
            if (like == null || Store.str(like, "notify_number") == null || Store.str(like, "user_email") == null) {
                return Response.text(400, "text/plain; charset=utf-8", "animalLike required");
            }
            String number = Store.str(like, "notify_number");
            String email = Store.str(like, "user_email");
            if ("add".equals(type)) {
                if (likesOf(store, email).stream().noneMatch(l -> number.equals(Store.str(l, "notify_number")))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("notify_number", number);
                    row.addProperty("user_email", email);
                    store.insert("animallikes", row);
                }
            } else if ("remove".equals(type)) {
                store.delete("animallikes", l -> number.equals(Store.str(l, "notify_number"))
                        && email.equals(Store.str(l, "user_email")));
            } else {
                return Response.text(400, "text/plain; charset=utf-8", "type must be add or remove");
            }
            return Response.ok();
        });
        router.get("/animals/{email}/like", r -> Response.json(likesOf(store, r.path("email"))));
        router.get("/animals/like", r -> {
            JsonObject user = store.find("users", "user_id", r.query("nickname"));
            List<JsonObject> animals = new ArrayList<>();
            if (user != null) {
                for (JsonObject like : likesOf(store, Store.str(user, "user_device_number"))) {
                    JsonObject animal = store.find("animals", "notify_number", Store.str(like, "notify_number"));
                    if (animal != null) {
                        animals.add(animal);
                    }
                }
            }
            return Response.json(RestApi.page(animals, r));
        });

        // Animals of a region, given by names as the pickers show them; the most liked first.
        router.get("/animals/heart", r -> {
            String city = r.query("city");
            String country = r.query("country");
            List<JsonObject> rows = store.where("animals", a -> {
                String office = String.valueOf(Store.str(a, "office_name"));
                return (RestApi.isAll(city) || office.startsWith(city))
                        && (RestApi.isAll(country) || Arrays.asList(office.split(" ")).contains(country));
            });
            Map<String, Integer> likes = new HashMap<>();
            for (JsonObject like : store.table("animallikes")) {
                likes.merge(Store.str(like, "notify_number"), 1, Integer::sum);
            }
            rows.sort(Comparator.comparing((JsonObject a) -> likes.getOrDefault(Store.str(a, "notify_number"), 0)).reversed()
                    .thenComparing(RestApi.byText("registration_date").reversed()));
            return Response.json(RestApi.page(rows, r));
        });

        // Animals that need more help: those someone rang the bell for, most rung first.
        router.get("/helpanimals", r -> {
            List<JsonObject> rows = helpAnimals(store);
            rows.sort(RestApi.byNumber("bell_count").reversed().thenComparing(RestApi.byText("registration_date").reversed()));
            return Response.json(RestApi.page(rows, r));
        });
        router.post("/helpanimals", r -> {
            JsonObject sent = r.partObject("animal");
            if (sent == null || Store.str(sent, "notify_number") == null) {
                return Response.text(400, "text/plain; charset=utf-8", "animal required");
            }
            int bells = Math.max(1, Store.num(sent, "bell_count"));
            synchronized (store) {
                JsonObject animal = store.find("animals", "notify_number", Store.str(sent, "notify_number"));
                if (animal == null) {
                    animal = sent.deepCopy();
                    animal.addProperty("bell_count", 0);
                    store.table("animals").add(animal);
                }
                animal.addProperty("bell_count", Store.num(animal, "bell_count") + bells);
                animal.addProperty("help", "Y");
            }
            return Response.ok();
        });

        // Calls to a shelter about an animal, counted per animal and type.
        router.post("/adoptioncall", r -> {
            JsonObject call = r.partObject("call");
            if (call == null || Store.str(call, "animal") == null) {
                return Response.text(400, "text/plain; charset=utf-8", "call required");
            }
            synchronized (store) {
                List<JsonObject> same = store.where("adoptioncalls", c -> Store.str(call, "animal").equals(Store.str(c, "animal"))
                        && String.valueOf(Store.str(call, "type")).equals(String.valueOf(Store.str(c, "type"))));
                if (same.isEmpty()) {
                    store.insert("adoptioncalls", call.deepCopy());
                } else {
                    same.get(0).addProperty("call_count", Store.num(same.get(0), "call_count") + Store.num(call, "call_count"));
                }
            }
            return Response.ok();
        });
    }

    /** A user's likes, newest first. */
    static List<JsonObject> likesOf(Store store, String email) {
        return RestApi.newest(store.where("animallikes", l -> email != null && email.equals(Store.str(l, "user_email"))));
    }

    static Map<String, List<JsonObject>> animalList(List<JsonObject> animals) {
        return Map.of("abandonned_animal", animals);
    }

    static List<JsonObject> helpAnimals(Store store) {
        return store.where("animals", a -> "Y".equals(Store.str(a, "help")));
    }
}
