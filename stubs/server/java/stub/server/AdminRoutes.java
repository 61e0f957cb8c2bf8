package stub.server;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Admin tools, notices, FAQ and reported stories; the goods shop; the animal registration lookup
 * as the Open API's XML.
 */
final class AdminRoutes {
    /** The registration lookup's field in the store → its Open API element. */
    private static final String[][] RFID_FIELDS = {{"registration_num", "dogRegNo"},
        {"rfid_num", "rfidCd"}, {"dog_name", "dogNm"}, {"dog_sex", "sexNm"}, {"dog_breeds", "kindNm"},
        {"neutralization", "neuterYn"}, {"office", "orgNm"}, {"office_call", "officeTel"}};
    /** Where a reported story's own field goes in a ReportedStory row. */
    private static final String[][] STORY_FIELDS = {{"idx", "story_idx"}, {"title", "story_title"},
        {"contents1", "story_contents1"}, {"contents2", "story_contents2"}, {"contents3", "story_contents3"},
        {"date", "story_date"}, {"image1", "story_image1"}, {"image2", "story_image2"}, {"image3", "story_image3"},
        {"image4", "story_image4"}, {"image5", "story_image5"}, {"userDeviceNumber", "story_device_number"},
        {"type", "story_type"}, {"ref_animals", "ref_animal"}, {"like_count", "story_like_count"},
        {"comment_count", "story_comment_count"}, {"click_count", "story_click_count"},
        {"story_share_count", "story_share_count"}, {"story_warn_count", "story_warn_count"}, {"id", "user_id"},
        {"userImage", "user_image"}, {"userIntroduce", "user_introduce"}, {"adoption", "adoption"},
        {"fellow", "fellow"}, {"point", "point"}, {"ref_user_animal", "ref_user_animal"},
        {"location1", "location1"}, {"location2", "location2"}, {"species", "species"}, {"state", "state"}};

    private AdminRoutes() {
    }

    static void register(Router router, Store store) {
        // Notices and questions, newest first, by offset and limit.
        router.get("/notices", r -> Response.json(newest(store, "notices", "date", r)));
        router.get("/questions", r -> Response.json(newest(store, "questions", "question_date", r)));
        // Reports of stories, newest first, each with the story and its writer as they are now.
        router.get("/reports", r -> {
            List<JsonObject> rows = store.where("reports", report -> "story".equals(Store.str(report, "type"))
                    && store.find("stories", "idx", Store.str(report, "ref_idx")) != null);
            List<JsonObject> page = RestApi.page(RestApi.newest(rows), r);
            for (int i = 0; i < page.size(); i++) {
                JsonObject row = page.get(i).deepCopy();
                JsonObject story = store.find("stories", "idx", Store.str(row, "ref_idx"));
                for (String[] field : STORY_FIELDS) {
                    row.add(field[1], story.get(field[0]));
                }
                page.set(i, row);
            }
            return Response.json(page);
        });
        // A push to every account: kept, not delivered.
        router.post("/pushes/send", r -> {
            JsonObject push = new JsonObject();
            for (String key : new String[] {"title", "msg", "idx", "type"}) {
                String value = r.part(key);
                if (value == null || value.isEmpty()) {
                    return Response.text(400, "text/plain; charset=utf-8", key + " is missing");
                }
                push.addProperty(key, value);
            }
            store.insert("pushsends", push, "push_idx");
            return Response.ok();
        });
        // Goods of a category ("전체" for all), newest first.
        router.get("/goods", r -> Response.json(RestApi.page(RestApi.newest(
                store.where("goods", g -> RestApi.matches(g, "category", r.query("category")))), r)));

        // The Open API's registration lookup: the animal with that registration number or RFID.
        router.get("/openapi/service/rest/animalInfoSrvc/animalInfo", r -> {
            JsonObject animal = registered(store, r);
            StringBuilder item = new StringBuilder();
            if (animal != null) {
                item.append("<item>");
                for (String[] field : RFID_FIELDS) {
                    item.append(OpenApi.element(field[1], Store.str(animal, field[0])));
                }
                item.append("</item>");
            }
            return OpenApi.xml(item.toString());
        });
    }

    /** Rows of a table, newest first by a date field (then by number), paged. */
    private static List<JsonObject> newest(Store store, String table, String dateKey, Request r) {
        List<JsonObject> rows = store.where(table, row -> true);
        rows.sort(RestApi.byText(dateKey).thenComparing(RestApi.byNumber("idx")).reversed());
        return RestApi.page(rows, r);
    }

    /** The registered animal the request names by registration number or else by RFID. */
    private static JsonObject registered(Store store, Request r) {
        String number = r.query("dog_reg_no");
        String rfid = r.query("rfid_cd");
        if (number != null) {
            return store.find("rfids", "registration_num", number);
        }
        return rfid == null ? null : store.find("rfids", "rfid_num", rfid);
    }
}
