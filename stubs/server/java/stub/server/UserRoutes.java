package stub.server;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Accounts, profiles, follows, blocks and phone numbers. */
final class UserRoutes {
    private UserRoutes() {
    }

    static void register(Router router, Store store) {
        router.put("/users/checkin", r -> {
            JsonObject user = store.find("users", "user_device_number", r.part("email"));
            if (user == null) {
                return Response.notFound();
            }
            user.addProperty("checkin", LocalDateTime.now().toString());
            return Response.ok();
        });
        router.get("/users/{email}/email", r -> {
            JsonObject user = store.find("users", "user_device_number", r.path("email"));
            return user == null ? Response.notFound() : Response.json(userInfo(store, user));
        });
    }

    /** A user with the pets they registered. */
    static Map<String, Object> userInfo(Store store, JsonObject user) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("user", RestApi.publicUser(user));
        info.put("animal_list", store.where("useranimals",
                a -> Store.str(user, "user_device_number").equals(Store.str(a, "ref_user"))));
        return info;
    }

    /** The nicknames that this user has blocked. */
    static List<String> blockedBy(Store store, String nickname) {
        List<String> blocked = new ArrayList<>();
        if (nickname != null) {
            for (JsonObject block : store.where("blocks", b -> nickname.equals(Store.str(b, "from")))) {
                blocked.add(Store.str(block, "to"));
            }
        }
        return blocked;
    }
}
