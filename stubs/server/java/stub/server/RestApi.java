package stub.server;

import com.google.gson.JsonObject;

import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/** The app's REST API (PawInHandInterface), its routes kept by area; shared helpers here. */
final class RestApi {
    /** Values the app sends for "no filter" in its pickers ("기타축종": all breeds of 기타). */
    private static final Set<String> ALL = Set.of("", "전체", "전 체", "전   체", "모든 지역", "모든 동물", "모든스토리", "0000000", "기타축종");
    static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private RestApi() {
    }

    static void register(Router router, Store store) {
        AnimalRoutes.register(router, store);
        LostRoutes.register(router, store);
        StoryRoutes.register(router, store);
        SupportRoutes.register(router, store);
        UserRoutes.register(router, store);
        NotifyRoutes.register(router, store);
        BenefitRoutes.register(router, store);
        ShelterRoutes.register(router, store);
        CommentRoutes.register(router, store);
        MembershipRoutes.register(router, store);
        AdminRoutes.register(router, store);
    }

    static boolean isAll(String value) {
        return value == null || ALL.contains(value);
    }

    /** True when the filter is "all" or the row's field equals it. */
    static boolean matches(JsonObject row, String key, String filter) {
        return isAll(filter) || filter.equals(Store.str(row, key));
    }

    /** The rows of the page that the request's offset and limit ask for (from the start / all without them). */
    static List<JsonObject> page(List<JsonObject> rows, Request request) {
        return Store.page(rows, request.queryInt("offset", 0), request.queryInt("limit", rows.size()));
    }

    /** The rows, newest (highest idx) first. */
    static List<JsonObject> newest(List<JsonObject> rows) {
        rows.sort(byNumber("idx").reversed());
        return rows;
    }

    /** The row, or 404 when there is none. */
    static Response found(JsonObject row) {
        return row == null ? Response.notFound() : Response.json(row);
    }

    /** Adds one to a counter of the row whose key is value, or answers 404 when there is none. */
    static Response count(Store store, String table, String key, String value, String counter) {
        JsonObject row = store.find(table, key, value);
        store.increase(row, counter, 1);
        return row == null ? Response.notFound() : Response.ok();
    }

    static Comparator<JsonObject> byNumber(String key) {
        return Comparator.comparingInt(row -> Store.num(row, key));
    }

    static Comparator<JsonObject> byText(String key) {
        return Comparator.comparing(row -> String.valueOf(Store.str(row, key)));
    }

    static JsonObject result(String result, String info) {
        JsonObject body = new JsonObject();
        body.addProperty("result", result);
        body.addProperty("resultInfo", info);
        return body;
    }

    /** A copy of a user row without what the server keeps to itself. */
    static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("user_pw");
        copy.remove("role");
        copy.remove("tel");
        return copy;
    }
}
