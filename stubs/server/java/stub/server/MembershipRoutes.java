/*
 * Serves the adoption membership from the shared store. An application is inserted or replaced by
 * e-mail with status 승인대기, and approve or reject change only that status and the reject comment. A
 * health-check request needs an animal and a hospital; when it carries an idx, it instead changes
 * that request's hospital once, marked by is_modify. Lists of requests go through checks, which
 * copies each row and joins in the member, the hospital and the pet. A payment gets imp_ and
 * merchant_ ids from its new idx, and POST /payments adds an address only to a payment whose
 * status is paid. The posts and reviews hold the store's lock while they find and change rows.
 */
package stub.server;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The adoption membership: applications and their review, partner hospitals, health-check
 * requests, and the web payment page (a billing service, so its stand-in answers unpaid unless
 * a row of the test-only table "billingapprovals" names the buyer's e-mail).
 */
final class MembershipRoutes {
    private MembershipRoutes() {
    }

    static void register(Router router, Store store) {
        router.get("/membership", r -> {
            JsonObject membership = store.find("memberships", "email", r.query("email"));
            if (membership == null) {
                // No application yet: an empty status, which is not "승인완료".
                membership = new JsonObject();
                membership.addProperty("email", r.query("email"));
                membership.addProperty("status", "");
            }
            return Response.json(membership);
        });
        router.post("/membership", r -> {
            JsonObject form = r.partObject("membership");
            String email = Store.str(form, "email");
            if (email == null || email.isEmpty()) {
                return Response.json(RestApi.result("NO", "email"));
            }
            synchronized (store) {
                JsonObject user = store.find("users", "user_device_number", email);
                form.addProperty("nickname", Store.str(user, "user_id"));
                form.addProperty("request_date", LocalDateTime.now().format(RestApi.SECONDS));
                form.addProperty("status", "승인대기");
                JsonObject old = store.find("memberships", "email", email);
                if (old == null) {
                    store.insert("memberships", form);
                } else {
                    store.update("memberships", "email", form);
                }
            }
            return Response.json(RestApi.result("YES", email));
        });
        router.get("/membership/registers", r -> {
            List<JsonObject> rows = new ArrayList<>(store.table("memberships"));
            rows.sort(RestApi.byText("request_date").reversed());
            return Response.json(RestApi.page(rows, r));
        });
        router.put("/membership/approve", r -> review(store, r.part("email"), "승인완료", null));
        router.put("/membership/reject", r -> review(store, r.part("email"), "반려", r.part("comment")));

        router.get("/hospital", r -> {
            List<JsonObject> rows = store.where("fellows", f -> "동물병원".equals(Store.str(f, "type"))
                    && "YES".equals(Store.str(f, "is_show"))
                    && RestApi.matches(f, "region1", r.query("region1"))
                    && RestApi.matches(f, "region2", r.query("region2")));
            return Response.json(RestApi.page(rows, r));
        });

        router.get("/medicalCheck/email", r -> Response.json(
                checks(store, c -> String.valueOf(r.query("email")).equals(Store.str(c, "email")))));
        router.get("/medicalCheck/hospital", r -> Response.json(checks(store, c -> {
            JsonObject hospital = store.find("fellows", "idx", Store.num(c, "hospital"));
            return hospital != null && String.valueOf(r.query("email")).equals(Store.str(hospital, "user_email"));
        })));
        router.get("/medicalCheck/admin", r -> Response.json(checks(store, c -> true)));
        router.get("/medicalCheck/idx", r -> {
            List<JsonObject> rows = checks(store, c -> String.valueOf(r.query("idx")).equals(Store.str(c, "idx")));
            return rows.isEmpty() ? Response.notFound() : Response.json(rows.get(0));
        });
        router.post("/medicalCheck", r -> {
            JsonObject form = r.partObject("medicalCheck");
            synchronized (store) {
                if (Store.num(form, "idx") != 0) {
                    // A change of hospital, allowed once.
                    JsonObject check = store.find("medicalchecks", "idx", Store.num(form, "idx"));
                    if (check == null) {
                        return Response.notFound();
                    }
                    if ("YES".equals(Store.str(check, "is_modify"))) {
                        return Response.json(RestApi.result("NO", "이미 병원을 변경하셨습니다."));
                    }
                    check.addProperty("hospital", Store.num(form, "hospital"));
                    check.addProperty("is_modify", "YES");
                    return Response.json(RestApi.result("YES", Store.str(check, "idx")));
                }
                if (Store.num(form, "animal") == 0 || Store.num(form, "hospital") == 0) {
                    return Response.json(RestApi.result("NO", "animal/hospital"));
                }
                JsonObject check = new JsonObject();
                check.addProperty("email", Store.str(form, "email"));
                check.addProperty("animal", Store.num(form, "animal"));
                check.addProperty("hospital", Store.num(form, "hospital"));
                check.addProperty("req_date", LocalDate.now().toString());
                check.addProperty("is_modify", "NO");
                store.insert("medicalchecks", check);
                return Response.json(RestApi.result("YES", Store.str(check, "idx")));
            }
        });
        router.delete("/medicalCheck/{idx}", r -> store.delete("medicalchecks",
                c -> r.path("idx").equals(Store.str(c, "idx"))) == 0 ? Response.notFound() : Response.ok());

        router.get("/other/payments.html", r -> payPage(store, r));
        router.get("/payments", r -> {
            String email = String.valueOf(r.query("email"));
            List<JsonObject> rows = store.where("payments", p -> "selling".equals(r.query("type"))
                    ? !store.where("goods", g -> email.equals(Store.str(g, "seller"))
                            && String.valueOf(Store.str(g, "name")).equals(Store.str(p, "name"))).isEmpty()
                    : email.equals(Store.str(p, "buyer_email")));
            return Response.json(RestApi.page(RestApi.newest(rows), r));
        });
        router.post("/payments", r -> {
            JsonObject sent = r.partObject("payment");
            synchronized (store) {
                JsonObject paid = store.find("payments", "merchant_uid", Store.str(sent, "merchant_uid"));
                if (paid == null || !"paid".equals(Store.str(paid, "status"))) {
                    return Response.notFound();
                }
                paid.addProperty("buyer_addr", Store.str(sent, "buyer_addr"));
                paid.addProperty("buyer_postcode", Store.str(sent, "buyer_postcode"));
            }
            return Response.ok();
        });
    }

    private static Response review(Store store, String email, String status, String comment) {
        synchronized (store) {
            JsonObject membership = store.find("memberships", "email", email);
            if (membership == null) {
                return Response.json(RestApi.result("NO", "no application"));
            }
            membership.addProperty("status", status);
            if (comment != null) {
                membership.addProperty("comment", comment);
            }
            return Response.json(RestApi.result("YES", email));
        }
    }

    /** Health-check requests, newest first, joined with the applicant, the hospital and the pet. */
    private static List<JsonObject> checks(Store store, Predicate<JsonObject> filter) {
        List<JsonObject> rows = new ArrayList<>();
        synchronized (store) {
            for (JsonObject check : store.where("medicalchecks", filter)) {
                JsonObject row = check.deepCopy();
                JsonObject member = store.find("memberships", "email", Store.str(check, "email"));
                JsonObject hospital = store.find("fellows", "idx", Store.num(check, "hospital"));
                JsonObject animal = store.find("useranimals", "idx", Store.num(check, "animal"));
                row.addProperty("user_email", Store.str(check, "email"));
                row.addProperty("user_name", Store.str(member, "name"));
                row.addProperty("user_tel", Store.str(member, "tel"));
                row.addProperty("hospital_name", Store.str(hospital, "name"));
                row.addProperty("hospital_email", Store.str(hospital, "user_email"));
                row.addProperty("address", Store.str(hospital, "address"));
                row.addProperty("tel", Store.str(hospital, "tel"));
                row.addProperty("introduce", Store.str(hospital, "introduce"));
                for (String key : new String[] {"name", "sex", "breeds", "weight", "color", "birth_date", "neutral"}) {
                    row.addProperty("animal_" + key, Store.str(animal, key));
                }
                rows.add(row);
            }
        }
        return RestApi.newest(rows);
    }

    /**
     * The web payment page of the 10,000 won reservation donation. It keeps the attempt in
     * "payments" and redirects as the real page does when it is done, to its result address with
     * imp_success. It refuses (unpaid) unless a test put the buyer into "billingapprovals".
     */
    private static Response payPage(Store store, Request r) {
        String email = r.query("email");
        JsonObject payment = new JsonObject();
        boolean paid;
        synchronized (store) {
            paid = email != null && store.find("billingapprovals", "buyer_email", email) != null;
            payment.addProperty("buyer_name", r.query("name"));
            payment.addProperty("buyer_tel", r.query("tel"));
            payment.addProperty("buyer_email", email);
            payment.addProperty("pay_method", r.query("method"));
            payment.addProperty("name", "건강검진 예약 후원금");
            payment.addProperty("amount", 10000);
            payment.addProperty("status", paid ? "paid" : "failed");
            payment.addProperty("paid_at", paid ? LocalDateTime.now().format(RestApi.SECONDS) : "");
            store.insert("payments", payment);
            payment.addProperty("imp_uid", "imp_" + Store.str(payment, "idx"));
            payment.addProperty("merchant_uid", "merchant_" + Store.str(payment, "idx"));
        }
        String result = "http://" + r.headers.get("host") + "/other/payments_result.html?imp_uid="
                + Store.str(payment, "imp_uid") + "&merchant_uid=" + Store.str(payment, "merchant_uid")
                + "&imp_success=" + paid + (paid ? "" : "&error_msg=" + URLEncoder.encode("결제가 승인되지 않았습니다.", StandardCharsets.UTF_8));
        return Response.text(302, "text/html; charset=utf-8", "").header("Location", result);
    }
}
