/*
 * Keeps every board's comments in one table, told apart by type and by the commented item's
 * notify_number. Posting needs a known user and non-blank content, and deleting needs a matching
 * type. Both then step the counted item's comment_count through recount and answer with the
 * board's newest ten.
 */
package stub.server;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/** Comments on animals, lost reports, stories, blogs and benefits. */
final class CommentRoutes {
    /** The table whose row (by idx = the comment's notify_number) counts a board's comments. */
    private static final Map<String, String> COUNTED = Map.of("story", "stories", "lost", "lostinfos",
            "blog", "blogs", "benefit", "benefits");

    private CommentRoutes() {
    }

    static void register(Router router, Store store) {
        router.get("/comments/{type}", r -> Response.json(RestApi.page(board(store, r.path("type"), r.query("notifynumber")), r)));
        router.post("/comments/{type}", r -> {
            String type = r.path("type");
            JsonObject comment = r.partObject("comment");
            JsonObject user = comment == null ? null : store.find("users", "user_device_number", Store.str(comment, "user_device_number"));
            if (user == null) {
                return Response.notFound();
            }
            String content = Store.str(comment, "content");
            if (content == null || content.trim().isEmpty()) {
                return Response.text(400, "text/plain; charset=utf-8", "댓글 내용이 없습니다.");
            }
            String notifyNumber = Store.str(comment, "notify_number");
            comment.remove("idx");
            comment.addProperty("type", type);
            comment.addProperty("user_id", Store.str(user, "user_id"));
            comment.addProperty("user_image", Store.str(user, "user_image"));
            comment.addProperty("update_time", LocalDateTime.now().format(RestApi.SECONDS));
            comment.addProperty("recipient", r.part("recipient"));
            comment.addProperty("writer", r.part("writer"));
            if ("story".equals(type) || "lost".equals(type)) {
                comment.addProperty(type + "_idx", Integer.parseInt(notifyNumber));
            }
            store.insert("comments", comment);
            recount(store, type, notifyNumber, 1);
            return Response.json(Store.page(board(store, type, notifyNumber), 0, 10));
        });
        router.delete("/comments/{type}/{idx}", r -> {
            String type = r.path("type");
            JsonObject comment = store.find("comments", "idx", r.path("idx"));
            if (comment == null || !type.equals(Store.str(comment, "type"))) {
                return Response.notFound();
            }
            String notifyNumber = Store.str(comment, "notify_number");
            store.delete("comments", c -> c == comment);
            recount(store, type, notifyNumber, -1);
            return Response.json(Store.page(board(store, type, notifyNumber), 0, 10));
        });
        router.get("/comments/abandon/{notify_number}/count", r ->
                Response.json(Map.of("count", board(store, "abandon", r.path("notify_number")).size())));
        router.get("/comments/user/{type}", r -> Response.json(RestApi.page(RestApi.newest(store.where("comments",
                c -> r.path("type").equals(Store.str(c, "type")) && Store.str(c, "user_id") != null
                        && Store.str(c, "user_id").equals(r.query("nickname")))), r)));
    }

    private static void recount(Store store, String type, String notifyNumber, int step) {
        store.increase(COUNTED.containsKey(type) ? store.find(COUNTED.get(type), "idx", notifyNumber) : null,
                "comment_count", step);
    }

    /** The comments of one item (a story, report, blog, animal or benefit), newest first. */
    static List<JsonObject> board(Store store, String type, String notifyNumber) {
        return RestApi.newest(store.where("comments", c -> type.equals(Store.str(c, "type"))
                && notifyNumber != null && notifyNumber.equals(Store.str(c, "notify_number"))));
    }
}
