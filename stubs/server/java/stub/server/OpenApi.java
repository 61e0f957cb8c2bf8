package stub.server;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The public animal Open API: abandoned animals, shelters and the registration lookup, as XML. */
final class OpenApi {
    private static final String BASE = "/openapi/service/rest/";
    /** Open API element → the store's animal field. */
    private static final Map<String, String> ANIMAL_ELEMENTS = new LinkedHashMap<>();

    static {
        String[][] pairs = {{"desertionNo", "desertion_no"}, {"noticeNo", "notify_number"}, {"noticeSdt", "notify_sdt"},
            {"noticeEdt", "notify_edt"}, {"happenDt", "registration_date"}, {"happenPlace", "find_location"},
            {"popfile", "image"}, {"kindCd", "breeds"}, {"colorCd", "color"}, {"age", "age"}, {"weight", "weight"},
            {"sexCd", "sex"}, {"neuterYn", "neutral"}, {"specialMark", "feature"}, {"processState", "state"},
            {"careNm", "shelter_name"}, {"careAddr", "shelter_address"}, {"careTel", "shelter_tel"},
            {"orgNm", "office_name"}, {"officetel", "office_tel"}};
        for (String[] pair : pairs) {
            ANIMAL_ELEMENTS.put(pair[0], pair[1]);
        }
    }

    private OpenApi() {
    }

    static void register(Router router, Store store) {
        router.get(BASE + "abandonmentPublicSrvc/abandonmentPublic", r -> {
            String from = r.query("bgnde");
            String to = r.query("endde");
            String state = r.query("state");
            String wantedState = "notice".equals(state) ? "공고중" : "protect".equals(state) ? "보호중" : null;
            List<JsonObject> rows = store.where("animals", a -> RestApi.matches(a, "city_code", r.query("upr_cd"))
                    && RestApi.matches(a, "country_code", r.query("org_cd"))
                    && RestApi.matches(a, "species_code", r.query("upkind"))
                    && RestApi.matches(a, "kind_code", r.query("kind"))
                    && RestApi.matches(a, "shelter_code", r.query("care_reg_no"))
                    && (wantedState == null || wantedState.equals(Store.str(a, "state")))
                    && (from == null || Store.str(a, "registration_date").compareTo(from) >= 0)
                    && (to == null || Store.str(a, "registration_date").compareTo(to) <= 0));
            rows.sort(RestApi.byText("registration_date").reversed());
            int size = r.queryInt("numOfRows", 10);
            int pageNo = Math.max(1, r.queryInt("pageNo", 1));
            StringBuilder items = new StringBuilder();
            for (JsonObject animal : Store.page(rows, (pageNo - 1) * size, size)) {
                items.append("<item>");
                ANIMAL_ELEMENTS.forEach((element, key) -> items.append(element(element, Store.str(animal, key))));
                items.append("</item>");
            }
            return xml("<items>" + items + "</items>" + element("numOfRows", String.valueOf(size))
                    + element("pageNo", String.valueOf(pageNo)) + element("totalCount", String.valueOf(rows.size())));
        });
        // The shelters of a city and district, each as its name and registration number.
        router.get(BASE + "abandonmentPublicSrvc/shelter", r -> {
            StringBuilder items = new StringBuilder();
            for (JsonObject shelter : store.where("shelters", s -> RestApi.matches(s, "city_code", r.query("upr_cd"))
                    && RestApi.matches(s, "country_code", r.query("org_cd")))) {
                items.append("<item>").append(element("careNm", Store.str(shelter, "shelter_name")))
                        .append(element("careRegNo", Store.str(shelter, "shelter_code"))).append("</item>");
            }
            return xml("<items>" + items + "</items>");
        });
    }

    /**
     * Neither route reads a serviceKey, and this header always carries 00 NORMAL SERVICE. The
     * public Open API checks the key and can answer with error result codes instead.
     */
    static Response xml(String body) {
        return Response.text(200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
                + "<response><header><resultCode>00</resultCode><resultMsg>NORMAL SERVICE.</resultMsg></header>"
                + "<body>" + body + "</body></response>");
    }

    static String element(String name, String value) {
        if (value == null) {
            return "";
        }
        String text = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + text + "</" + name + ">";
    }
}
