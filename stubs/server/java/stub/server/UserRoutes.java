package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Accounts, profiles, follows, blocks, phone numbers, adopter certificates and users' pets. */
final class UserRoutes {
    /** The profile fields a user may change with PUT /users. */
    private static final Set<String> PROFILE = Set.of("user_id", "user_introduce", "user_city", "user_country",
            "user_interest", "user_image", "user_background_image");

    private UserRoutes() {
    }

    static void register(Router router, Store store) {
        registerAccounts(router, store);
        registerProfiles(router, store);
        registerFollowsAndBlocks(router, store);
        registerPhones(router, store);
        registerPets(router, store);
    }

    private static void registerAccounts(Router router, Store store) {
        router.post("/users/login", r -> {
            JsonObject sent = r.partObject("user");
            JsonObject user = store.find("users", "user_device_number", Store.str(sent, "user_device_number"));
            String result = user == null ? "none"
                    : String.valueOf(Store.str(user, "user_pw")).equals(Store.str(sent, "user_pw")) ? "success" : "fail";
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("result", result);
            body.put("user", "success".equals(result) ? profile(store, user) : null);
            return Response.json(body);
        });
        router.get("/users/duplicate/{type}", r -> {
            String key = "email".equals(r.path("type")) ? "user_device_number" : "user_id";
            boolean taken = store.find("users", key, r.query("value")) != null;
            return Response.json(RestApi.result(String.valueOf(taken), taken ? "이미 사용중입니다." : "사용할 수 있습니다."));
        });
        router.post("/users", r -> {
            JsonObject sent = r.partObject("user");
            if (sent == null || blank(sent, "user_device_number") || blank(sent, "user_id") || blank(sent, "user_pw")) {
                return Response.json(400, RestApi.result("NO", "비어있는 항목이 있습니다."));
            }
            if (store.find("users", "user_device_number", Store.str(sent, "user_device_number")) != null
                    || store.find("users", "user_id", Store.str(sent, "user_id")) != null) {
                return Response.json(409, RestApi.result("NO", "이미 사용중입니다."));
            }
            JsonObject user = new JsonObject();
            for (String key : List.of("user_id", "user_pw", "user_device_number", "user_image", "marketing_agree")) {
                user.addProperty(key, Store.str(sent, key) == null ? "" : Store.str(sent, key));
            }
            for (String key : List.of("user_background_image", "user_introduce", "user_interest", "user_city", "user_country")) {
                user.addProperty(key, "");
            }
            user.addProperty("role", "user");
            user.addProperty("point", 0);
            store.insert("users", user, "user_idx");
            return Response.ok();
        });
        router.put("/users", r -> {
            JsonObject sent = r.partObject("user");
            JsonObject user = store.find("users", "user_device_number", Store.str(sent, "user_device_number"));
            if (user == null) {
                return Response.notFound();
            }
            String before = Store.str(user, "user_id");
            String after = Store.str(sent, "user_id");
            JsonObject other = after == null ? null : store.find("users", "user_id", after);
            if (other != null && other != user) {
                return Response.json(409, RestApi.result("NO", "이미 사용중입니다."));
            }
            for (Map.Entry<String, JsonElement> field : sent.entrySet()) {
                if (PROFILE.contains(field.getKey()) && !field.getValue().isJsonNull()) {
                    user.add(field.getKey(), field.getValue());
                }
            }
            if (after != null && !after.equals(before)) {
                rename(store, "follows", before, after);
                rename(store, "blocks", before, after);
            }
            return Response.ok();
        });
        router.put("/users/pw", r -> {
            JsonObject sent = r.partObject("user");
            JsonObject user = store.find("users", "user_device_number", Store.str(sent, "user_device_number"));
            String pw = r.part("pw");
            Map<String, Object> body = new LinkedHashMap<>();
            if (user == null || !String.valueOf(Store.str(user, "user_pw")).equals(Store.str(sent, "user_pw"))
                    || pw == null || pw.isEmpty()) {
                body.put("result", "fail");
                body.put("user", null);
            } else {
                user.addProperty("user_pw", pw);
                body.put("result", "success");
                body.put("user", profile(store, user));
            }
            return Response.json(body);
        });
        router.put("/users/findpw", r -> {
            JsonObject user = store.find("users", "user_device_number", r.part("email"));
            JsonObject tel = user == null ? null : store.find("authtels", "email", r.part("email"));
            if (tel == null || !Store.str(tel, "tel").equals(r.part("tel"))) {
                return Response.json(RestApi.result("NO", "입력하신 정보와 일치하는 회원이 없습니다."));
            }
            // The temporary password goes out by e-mail; the stub keeps it on the row only.
            user.addProperty("user_pw", Long.toString(Math.abs(System.nanoTime()) % 100000000L, 36));
            return Response.json(RestApi.result("YES", "이메일로 임시 비밀번호를 보내드렸습니다."));
        });
        router.post("/signout", r -> {
            String email = r.part("email");
            if (email == null || store.find("users", "user_device_number", email) == null) {
                return Response.json(RestApi.result("NO", "등록되지 않은 이메일입니다."));
            }
            JsonObject row = new JsonObject();
            row.addProperty("email", email);
            row.addProperty("reason", r.part("reason"));
            store.insert("signouts", row);
            return Response.json(RestApi.result("YES", "탈퇴 신청이 접수되었습니다."));
        });
        router.put("/users/checkin", r -> {
            JsonObject user = store.find("users", "user_device_number", r.part("email"));
            if (user == null) {
                return Response.notFound();
            }
            user.addProperty("checkin", LocalDateTime.now().toString());
            return Response.ok();
        });
    }

    private static void registerProfiles(Router router, Store store) {
        router.get("/users/{nickname}", r -> {
            JsonObject user = store.find("users", "user_id", r.path("nickname"));
            if (user == null) {
                Map<String, Object> none = new LinkedHashMap<>();
                none.put("user", null);
                none.put("animal_list", List.of());
                return Response.json(none);
            }
            return Response.json(userInfo(store, user));
        });
        router.get("/users/{email}/email", r -> {
            JsonObject user = store.find("users", "user_device_number", r.path("email"));
            return user == null ? Response.notFound() : Response.json(userInfo(store, user));
        });
        router.get("/users/{nickname}/stories", r -> {
            JsonObject user = store.find("users", "user_id", r.path("nickname"));
            return Response.json(RestApi.page(storiesOf(store, Store.str(user, "user_device_number"), null), r));
        });
        router.get("/users/email/{email}/stories", r ->
                Response.json(RestApi.page(storiesOf(store, r.path("email"), null), r)));
        router.get("/users/email/{email}/stories/adopt", r -> Response.json(storiesOf(store, r.path("email"), "2")));
        router.get("/users/{nickname}/lostinfos", r -> Response.json(RestApi.page(RestApi.newest(
                store.where("lostinfos", l -> r.path("nickname").equals(Store.str(l, "userID")))), r)));
    }

    private static void registerFollowsAndBlocks(Router router, Store store) {
        router.get("/follow/{type}", r -> Response.json(publicUsers(store,
                paired(store, "follows", "follower".equals(r.path("type")) ? "to" : "from", r.query("nickname")))));
        router.post("/follow/{type}", r -> pairChange(store, "follows", r));
        router.get("/block", r -> Response.json(publicUsers(store, paired(store, "blocks", "from", r.query("nickname")))));
        router.post("/block/{type}", r -> pairChange(store, "blocks", r));
    }

    private static void registerPhones(Router router, Store store) {
        router.get("/authtel/{email}", r -> {
            JsonObject tel = store.find("authtels", "email", r.path("email"));
            return Response.json(tel == null ? RestApi.result("NO", "휴대폰 인증이 필요합니다.")
                    : RestApi.result("YES", Store.str(tel, "tel")));
        });
        router.get("/authtel/duplicate/{tel}", r -> {
            boolean taken = store.find("authtels", "tel", r.path("tel")) != null;
            return Response.json(taken ? RestApi.result("YES", "이미 가입된 전화번호입니다.")
                    : RestApi.result("NO", "사용할 수 있는 전화번호입니다."));
        });
        router.post("/authtel", r -> {
            String email = r.part("email");
            String tel = r.part("tel");
            if (email == null || email.isEmpty() || tel == null || tel.isEmpty()
                    || store.find("users", "user_device_number", email) == null) {
                return Response.json(RestApi.result("NO", "인증 정보를 저장하지 못했습니다."));
            }
            JsonObject holder = store.find("authtels", "tel", tel);
            if (holder != null && !email.equals(Store.str(holder, "email"))) {
                return Response.json(RestApi.result("NO", "이미 다른 계정에서 인증한 전화번호입니다."));
            }
            store.delete("authtels", t -> email.equals(Store.str(t, "email")));
            store.find("users", "user_device_number", email).addProperty("tel", tel);
            JsonObject row = new JsonObject();
            row.addProperty("email", email);
            row.addProperty("tel", tel);
            store.insert("authtels", row);
            return Response.json(RestApi.result("YES", "휴대폰 인증이 완료되었습니다."));
        });
        router.post("/authadopt", r -> {
            JsonObject sent = r.partObject("authadopt");
            if (sent == null || store.find("users", "user_device_number", Store.str(sent, "email")) == null) {
                return Response.notFound();
            }
            store.insert("authadopts", sent);
            return Response.ok();
        });
    }

    private static void registerPets(Router router, Store store) {
        router.get("/useranimals/email", r ->
                Response.json(store.where("useranimals", a -> String.valueOf(r.query("email")).equals(Store.str(a, "ref_user")))));
        router.get("/useranimals", r -> {
            // The story keeps its pets' indexes joined with "/", as "7/9".
            List<String> idxs = Arrays.asList(String.valueOf(r.query("idxs")).split("[/,]"));
            return Response.json(store.where("useranimals", a -> idxs.contains(Store.str(a, "idx"))));
        });
        router.post("/useranimals", r -> {
            JsonObject animal = r.partObject("animal");
            JsonObject owner = animal == null ? null : store.find("users", "user_device_number", Store.str(animal, "ref_user"));
            if (owner == null) {
                return Response.notFound();
            }
            store.insert("useranimals", animal);
            addPoint(owner, animal, 1);
            return Response.ok();
        });
        router.put("/useranimals", r -> {
            JsonObject animal = r.partObject("animal");
            JsonObject row = animal == null ? null : store.find("useranimals", "idx", Store.str(animal, "idx"));
            if (row == null) {
                return Response.notFound();
            }
            if (!Store.str(row, "ref_user").equals(Store.str(animal, "ref_user"))) {
                return Response.json(403, RestApi.result("NO", "주인만 변경할 수 있습니다"));
            }
            JsonObject owner = store.find("users", "user_device_number", Store.str(row, "ref_user"));
            addPoint(owner, row, -1);
            store.update("useranimals", "idx", animal);
            addPoint(owner, row, 1);
            return Response.ok();
        });
        router.delete("/useranimals/{idx}", r -> {
            JsonObject row = store.find("useranimals", "idx", r.path("idx"));
            if (row == null) {
                return Response.notFound();
            }
            store.delete("useranimals", a -> a == row);
            addPoint(store.find("users", "user_device_number", Store.str(row, "ref_user")), row, -1);
            return Response.ok();
        });
    }

    /** A user with counts from the follows and stories tables and the pets they registered. */
    static Map<String, Object> userInfo(Store store, JsonObject user) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("user", profile(store, user));
        info.put("animal_list", store.where("useranimals",
                a -> Store.str(user, "user_device_number").equals(Store.str(a, "ref_user"))));
        return info;
    }

    /** The public part of a user row with its follower, following and story counts. */
    static JsonObject profile(Store store, JsonObject user) {
        JsonObject copy = RestApi.publicUser(user);
        String nickname = Store.str(user, "user_id");
        String email = Store.str(user, "user_device_number");
        copy.addProperty("follower_count", store.where("follows", f -> nickname.equals(Store.str(f, "to"))).size());
        copy.addProperty("following_count", store.where("follows", f -> nickname.equals(Store.str(f, "from"))).size());
        copy.addProperty("story_count", store.where("stories", s -> email.equals(Store.str(s, "userDeviceNumber"))).size());
        return copy;
    }

    /** The other side of the pairs (follows or blocks) in which this nickname stands at key ("from" or "to"). */
    static List<String> paired(Store store, String table, String key, String nickname) {
        List<String> others = new ArrayList<>();
        for (JsonObject pair : store.where(table, p -> nickname != null && nickname.equals(Store.str(p, key)))) {
            others.add(Store.str(pair, "from".equals(key) ? "to" : "from"));
        }
        return others;
    }

    /** The public rows of the users with these nicknames. */
    private static List<JsonObject> publicUsers(Store store, List<String> nicknames) {
        List<JsonObject> users = new ArrayList<>();
        for (String nickname : nicknames) {
            JsonObject user = store.find("users", "user_id", nickname);
            if (user != null) {
                users.add(RestApi.publicUser(user));
            }
        }
        return users;
    }

    /** The user's stories, newest first; of type "2" (adoption and reunion stories) or, for null, all. */
    private static List<JsonObject> storiesOf(Store store, String email, String type) {
        return RestApi.newest(store.where("stories", s -> email != null && email.equals(Store.str(s, "userDeviceNumber"))
                && (type == null || StoryRoutes.typeLabel(type).equals(Store.str(s, "type")))));
    }

    /** POST /follow/{add|remove} and /block/{add|remove}: a from → to pair of nicknames. */
    private static Response pairChange(Store store, String table, Request r) {
        String from = r.part("from");
        String to = r.part("to");
        if (store.find("users", "user_id", from) == null || store.find("users", "user_id", to) == null || from.equals(to)) {
            return Response.notFound();
        }
        synchronized (store) {
            store.delete(table, p -> from.equals(Store.str(p, "from")) && to.equals(Store.str(p, "to")));
            if ("add".equals(r.path("type"))) {
                JsonObject pair = new JsonObject();
                pair.addProperty("from", from);
                pair.addProperty("to", to);
                store.insert(table, pair);
            } else if (!"remove".equals(r.path("type"))) {
                return Response.notFound();
            }
        }
        return Response.ok();
    }

    private static void rename(Store store, String table, String before, String after) {
        for (JsonObject pair : store.table(table)) {
            for (String key : List.of("from", "to")) {
                if (before.equals(Store.str(pair, key))) {
                    pair.addProperty(key, after);
                }
            }
        }
    }

    /** A pet linked to a shelter animal (ref_animal) earns 50 points, any other 20. */
    private static void addPoint(JsonObject owner, JsonObject animal, int sign) {
        if (owner != null) {
            String ref = Store.str(animal, "ref_animal");
            owner.addProperty("point", Store.num(owner, "point") + sign * (ref == null || ref.isEmpty() ? 20 : 50));
        }
    }

    private static boolean blank(JsonObject row, String key) {
        String value = Store.str(row, key);
        return value == null || value.isEmpty();
    }
}
