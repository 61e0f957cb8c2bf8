/*
 * Serves benefits as paged lists filtered by state, with click, like and share counters. It also
 * serves each benefit's question, members' answers and partner lists. A new answer needs an e-mail
 * and an existing benefit; it gets a timestamp and the pending result 대기중, and the reply carries
 * its new idx. Reads of answers go through answers, which copies each row and joins in the benefit
 * and the applicant.
 */
package stub.server;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Benefits, their questions and members' answers (applications), and partners (fellows). */
final class BenefitRoutes {
    private BenefitRoutes() {
    }

    static void register(Router router, Store store) {
        router.get("/benefits/{idx}", r -> RestApi.found(store.find("benefits", "idx", r.path("idx"))));
        router.get("/benefits", r -> {
            // The type is the state picked in the app's spinner (전체, 진행중, 준비중, 마감).
            List<JsonObject> rows = store.where("benefits", b -> RestApi.matches(b, "state", r.query("type")));
            return Response.json(RestApi.page(RestApi.newest(rows), r));
        });
        for (String[] counter : new String[][] {{"click", "click_count"}, {"like", "like_count"}, {"share", "share_count"}}) {
            router.put("/benefits/{idx}/" + counter[0], r -> RestApi.count(store, "benefits", "idx", r.path("idx"), counter[1]));
        }

        router.get("/question", r -> RestApi.found(store.find("benefitquestions", "benefit", r.query("benefit"))));
        router.get("/answer/email", r -> Response.json(
                answers(store, a -> String.valueOf(r.query("email")).equals(Store.str(a, "email")))));
        router.get("/answer/admin", r -> Response.json(answers(store, a -> true)));
        router.get("/answer", r -> {
            List<JsonObject> rows = answers(store, a -> String.valueOf(r.query("idx")).equals(Store.str(a, "idx")));
            return rows.isEmpty() ? Response.notFound() : Response.json(rows.get(0));
        });
        router.post("/answer", r -> {
            JsonObject sent = r.partObject("benefitAnswer");
            String email = Store.str(sent, "email");
            synchronized (store) {
                if (email == null || email.isEmpty()) {
                    return Response.json(400, RestApi.result("fail", "email"));
                }
                if (store.find("benefits", "idx", Store.num(sent, "benefit")) == null) {
                    return Response.notFound();
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("benefit", Store.num(sent, "benefit"));
                answer.addProperty("question", Store.num(sent, "question"));
                answer.addProperty("email", email);
                for (int i = 1; i <= 5; i++) {
                    answer.addProperty("answer" + i, Store.str(sent, "answer" + i));
                }
                answer.addProperty("answer_date", LocalDateTime.now().format(RestApi.SECONDS));
                answer.addProperty("is_winning", "대기중");
                store.insert("benefitanswers", answer);
                return Response.json(RestApi.result("success", Store.str(answer, "idx")));
            }
        });
        router.delete("/answer/{idx}", r -> store.delete("benefitanswers",
                a -> r.path("idx").equals(Store.str(a, "idx"))) == 0 ? Response.notFound() : Response.ok());

        router.get("/fellows", r -> {
            // Every partner of the type; the app itself leaves out those whose is_show isn't "YES".
            List<JsonObject> rows = store.where("fellows", f -> RestApi.matches(f, "type", r.query("type")));
            rows.sort(RestApi.byNumber("idx"));
            return Response.json(RestApi.page(rows, r));
        });
    }

    /**
     * Answers, newest first, joined with their benefit's title and state and the applicant's name
     * and phone (from the membership application, else the account).
     */
    private static List<JsonObject> answers(Store store, Predicate<JsonObject> filter) {
        List<JsonObject> rows = new ArrayList<>();
        synchronized (store) {
            for (JsonObject answer : store.where("benefitanswers", filter)) {
                JsonObject row = answer.deepCopy();
                JsonObject benefit = store.find("benefits", "idx", Store.num(answer, "benefit"));
                JsonObject member = store.find("memberships", "email", Store.str(answer, "email"));
                JsonObject user = store.find("users", "user_device_number", Store.str(answer, "email"));
                row.addProperty("benefit_title", Store.str(benefit, "title"));
                row.addProperty("benefit_state", Store.str(benefit, "state"));
                row.addProperty("user_name", member != null ? Store.str(member, "name") : Store.str(user, "user_id"));
                row.addProperty("user_tel", member != null ? Store.str(member, "tel") : Store.str(user, "tel"));
                rows.add(row);
            }
        }
        return RestApi.newest(rows);
    }
}
