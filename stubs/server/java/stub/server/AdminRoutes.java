package stub.server;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * Admin tools, notices, FAQ and reported stories; the goods shop; the animal registration lookup,
 * both as the Open API's XML and as the lookup page.
 */
final class AdminRoutes {
    private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The registration lookup's field in the store → its Open API element and its page header. */
    private static final String[][] RFID_FIELDS = {{"registration_num", "dogRegNo", "등록번호"},
        {"rfid_num", "rfidCd", "RIFD_CD"}, {"dog_name", "dogNm", "개이름"}, {"dog_sex", "sexNm", "성별"},
        {"dog_breeds", "kindNm", "품종"}, {"neutralization", "neuterYn", "중성화여부"},
        {"office", "orgNm", "관할기관"}, {"office_call", "officeTel", "관할기관연락처"}};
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
            rows.sort(RestApi.byNumber("idx").reversed());
            List<JsonObject> page = RestApi.page(rows, r);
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
        // A push to every account: kept, with the number of devices it goes to, not delivered.
        router.post("/pushes/send", r -> {
            JsonObject push = new JsonObject();
            for (String key : new String[] {"title", "msg", "idx", "type"}) {
                String value = r.part(key);
                if (value == null || value.isEmpty()) {
                    return Response.text(400, "text/plain; charset=utf-8", key + " is missing");
                }
                push.addProperty(key, value);
            }
            push.addProperty("date", LocalDateTime.now().format(SECONDS));
            push.addProperty("receivers", store.where("pushes", p -> !"off".equals(Store.str(p, "token"))).size());
            store.insert("pushsends", push);
            return Response.ok();
        });
        // Goods of a category ("전체" for all), newest first.
        router.get("/goods", r -> {
            List<JsonObject> rows = store.where("goods", g -> RestApi.matches(g, "category", r.query("category")));
            rows.sort(RestApi.byNumber("idx").reversed());
            return Response.json(RestApi.page(rows, r));
        });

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
        // The registration lookup page: a table.viewTable of headers and values, or of the
        // "not found" message alone.
        router.get("/rfid/record_confirmation.jsp", r -> {
            JsonObject animal = registered(store, r);
            StringBuilder table = new StringBuilder("<table class=\"viewTable\">");
            if (animal == null) {
                table.append("<tr><td>등록된 정보가 없습니다. 등록번호를 확인해주세요.</td></tr>");
            } else {
                for (String[] field : RFID_FIELDS) {
                    String value = Store.str(animal, field[0]);
                    table.append("<tr><th>").append(field[2]).append("</th><td>")
                            .append(value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;"))
                            .append("</td></tr>");
                }
            }
            return Response.text(200, "text/html; charset=utf-8", "<html><head><title>동물등록정보 조회</title></head>"
                    + "<body>" + table + "</table></body></html>");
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
