package stub.server;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The image bucket (S3, path-style), the link shortener, the similarity server and the reverse geocoder. */
final class OtherHosts {
    private OtherHosts() {
    }

    static void register(Router router, Store store) {
        // Keys may lie in folders under images/, as images/searchanimal/<name> or images/user/<day>/<name>.
        // As S3, a DELETE answers 204 for any key, present or not, even "images/" with no file name.
        Router.Handler deleteObject = r -> {
            synchronized (store) {
                store.objects.remove(key(r));
            }
            return new Response(204, "application/xml", new byte[0]);
        };
        router.delete("/{bucket}/images", deleteObject);
        for (String folders : new String[] {"", "/{folder1}", "/{folder1}/{folder2}"}) {
            router.put("/{bucket}/images" + folders + "/{name}", r -> putObject(store, r));
            router.delete("/{bucket}/images" + folders + "/{name}", deleteObject);
        }
        router.get("/bitly/shorten", r -> {
            String longUrl = r.query("longUrl");
            if (longUrl == null) {
                return Response.json(Map.of("errorCode", 500, "errorMessage", "MISSING_ARG_URI", "statusCode", "ERROR"));
            }
            JsonObject link = new JsonObject();
            link.addProperty("longUrl", longUrl);
            // The short code is the new row's number in base 36, so row 37 gives bit.ly/11. The
            // real service hands out its own codes rather than a counter.
            String shortUrl = "http://bit.ly/" + Integer.toString(Store.num(store.insert("shortlinks", link), "idx"), 36);
            return Response.json(Map.of("errorCode", 0, "errorMessage", "", "statusCode", "OK",
                    "results", Map.of(longUrl, Map.of("shortUrl", shortUrl))));
        });
        registerSimilarity(router, store);
        registerGeocoder(router);
    }

    /**
     * The similarity server. An image's feature is its mean colour (read from the bucket, where the
     * app uploads it first); a report's features are stored by lostvector. A search ranks the
     * recent animals of the asked species and province by breed, district and, where both images
     * are known, closeness of colour.
     */
    private static void registerSimilarity(Router router, Store store) {
        router.get("/similarity/lostvector", r -> {
            String image = r.query("image");
            List<JsonObject> reports = store.where("lostinfos",
                    l -> image != null && image.equals(Store.str(l, "image")));
            if (reports.isEmpty()) {
                return Response.notFound();
            }
            JsonObject lost = reports.get(reports.size() - 1);
            double[] feature = null;
            for (String name : image.split("/")) {
                feature = feature != null ? feature : feature(store, name);
            }
            JsonObject row = new JsonObject();
            row.addProperty("lostinfo_idx", Store.str(lost, "idx"));
            row.addProperty("similarity", feature == null ? ""
                    : Math.round(feature[0]) + "," + Math.round(feature[1]) + "," + Math.round(feature[2]));
            store.delete("similarity", s -> Store.str(lost, "idx").equals(Store.str(s, "lostinfo_idx")));
            store.insert("similarity", row);
            return Response.json(row);
        });
        router.get("/similarity/similarity", r -> {
            boolean dog = "dog".equals(r.query("species"));
            String breeds = String.valueOf(r.query("breeds"));
            String city = String.valueOf(r.query("city"));
            String country = String.valueOf(r.query("country"));
            double[] asked = r.query("path") == null ? null : feature(store, r.query("path"));
            List<JsonObject> found = new ArrayList<>();
            if ("lost".equals(r.query("table_type"))) {
                String since = LocalDate.now().minusMonths(6).toString();
                for (JsonObject lost : store.where("lostinfos",
                        l -> (dog ? "개" : "고양이").equals(Store.str(l, "species"))
                        && city.equals(Store.str(l, "location1")) && Store.str(l, "lostDate").compareTo(since) >= 0)) {
                    JsonObject vector = store.find("similarity", "lostinfo_idx", Store.str(lost, "idx"));
                    String known = Store.str(vector, "similarity");
                    double colour = asked == null || known == null || known.isEmpty() ? 0 : closeness(asked, known.split(","));
                    found.add(scored(lost, (breeds.equals(Store.str(lost, "breeds")) ? 0.5 : 0)
                            + (country.equals(Store.str(lost, "location2")) ? 0.2 : 0) + 0.3 * colour));
                }
            } else {
                String since = LocalDate.now().minusMonths(2).format(DateTimeFormatter.BASIC_ISO_DATE);
                for (JsonObject animal : store.where("animals",
                        a -> (dog ? "417000" : "422400").equals(Store.str(a, "species_code"))
                        && String.valueOf(Store.str(a, "shelter_address")).startsWith(city)
                        && Store.str(a, "registration_date").compareTo(since) >= 0)) {
                    found.add(scored(animal, (String.valueOf(Store.str(animal, "breeds")).endsWith("] " + breeds) ? 0.5 : 0)
                            + (Store.str(animal, "shelter_address").startsWith(city + " " + country) ? 0.2 : 0)));
                }
            }
            found.sort(Comparator.comparingDouble((JsonObject row) -> -row.get("similarity").getAsDouble()));
            return Response.json(Store.page(found, 0, 30));
        });
    }

    private static JsonObject scored(JsonObject row, double score) {
        JsonObject copy = row.deepCopy();
        copy.addProperty("similarity", Math.round(score * 1000) / 1000.0);
        return copy;
    }

    /** The mean red, green and blue of an uploaded image, or null if it is not in the bucket. */
    private static double[] feature(Store store, String name) {
        byte[] data;
        synchronized (store) {
            data = store.objects.get("pawinhand/images/" + name);
        }
        try {
            BufferedImage image = data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
            if (image == null) {
                return null;
            }
            double[] sum = new double[3];
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    int rgb = image.getRGB(x, y);
                    sum[0] += (rgb >> 16) & 0xFF;
                    sum[1] += (rgb >> 8) & 0xFF;
                    sum[2] += rgb & 0xFF;
                }
            }
            int pixels = image.getWidth() * image.getHeight();
            return new double[] {sum[0] / pixels, sum[1] / pixels, sum[2] / pixels};
        } catch (IOException e) {
            return null;
        }
    }

    /** 1 for the same mean colour, 0 for black against white. */
    private static double closeness(double[] a, String[] b) {
        double distance = 0;
        for (int i = 0; i < 3; i++) {
            double d = a[i] - Double.parseDouble(b[i]);
            distance += d * d;
        }
        return 1 - Math.sqrt(distance) / Math.sqrt(3 * 255 * 255);
    }

    /** Known places: latitude, longitude, province and county as the Naver reverse geocoder names them. */
    private static final Object[][] PLACES = {
        {37.5172, 127.0473, "서울특별시", "강남구"}, {37.5730, 126.9794, "서울특별시", "종로구"},
        {37.4837, 127.0324, "서울특별시", "서초구"}, {37.5663, 126.9019, "서울특별시", "마포구"},
        {35.1631, 129.1636, "부산광역시", "해운대구"}, {35.1063, 129.0323, "부산광역시", "중구"},
        {35.8693, 128.6062, "대구광역시", "중구"}, {37.4473, 126.7314, "인천광역시", "남동구"},
        {35.1520, 126.8895, "광주광역시", "서구"}, {36.3554, 127.3838, "대전광역시", "서구"},
        {35.5438, 129.3300, "울산광역시", "남구"}, {36.4800, 127.2890, "세종특별자치시", ""},
        {37.2636, 127.0286, "경기도", "수원시"}, {37.8813, 127.7298, "강원도", "춘천시"},
        {35.2540, 128.6396, "경상남도", "창원시 의창구"}, {33.4996, 126.5312, "제주특별자치도", "제주시"}};

    /** The reverse geocoder: query "longitude,latitude" gives the nearest known place. */
    private static void registerGeocoder(Router router) {
        router.get("/map/reversegeocode", r -> {
            String[] query = String.valueOf(r.query("query")).split(",");
            double lng;
            double lat;
            try {
                lng = Double.parseDouble(query[0]);
                lat = Double.parseDouble(query[1]);
            } catch (RuntimeException e) {
                return Response.json(400, Map.of("errorMessage", "Invalid query", "errorCode", "MP02"));
            }
            // Only the sixteen PLACES can be answered. Any coordinate, even one far outside Korea,
            // gets the nearest of them by flat distance in degrees, whereas the real geocoder
            // looks up the address at that point.
            Object[] nearest = PLACES[0];
            for (Object[] place : PLACES) {
                if (Math.hypot((double) place[0] - lat, (double) place[1] - lng)
                        < Math.hypot((double) nearest[0] - lat, (double) nearest[1] - lng)) {
                    nearest = place;
                }
            }
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("country", "대한민국");
            detail.put("sido", nearest[2]);
            detail.put("sigugun", nearest[3]);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("address", (nearest[2] + " " + nearest[3]).trim());
            item.put("addrdetail", detail);
            item.put("point", Map.of("x", lng, "y", lat));
            return Response.json(Map.of("result", Map.of("userquery", r.query("query"), "total", 1, "items", List.of(item))));
        });
    }

    /** An object's "bucket/images/..." key: the request's path. */
    private static String key(Request r) {
        return Multipart.decode(r.path.substring(1));
    }

    /**
     * No request signature is checked. Neither is any chunk-signature in unchunk, nor is the
     * x-amz-content-sha256 value compared with the data. S3, unlike this stub, rejects a request
     * whose signature or payload hash does not match.
     */
    private static Response putObject(Store store, Request r) throws Exception {
        byte[] data = "STREAMING-AWS4-HMAC-SHA256-PAYLOAD".equals(r.headers.get("x-amz-content-sha256"))
                ? unchunk(r.body) : r.body;
        synchronized (store) {
            store.objects.put(key(r), data);
        }
        String etag = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data));
        return new Response(200, "application/xml", new byte[0]).header("ETag", "\"" + etag + "\"");
    }

    /** The payload of an aws-chunked body: blocks of "hex-size;chunk-signature=...\r\n" + bytes + "\r\n". */
    static byte[] unchunk(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int at = 0;
        while (at < body.length) {
            int lineEnd = at;
            while (lineEnd + 1 < body.length && !(body[lineEnd] == '\r' && body[lineEnd + 1] == '\n')) {
                lineEnd++;
            }
            String header = new String(body, at, lineEnd - at, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";")[0].trim(), 16);
            if (size == 0) {
                break;
            }
            out.write(body, lineEnd + 2, size);
            at = lineEnd + 2 + size + 2;
        }
        return out.toByteArray();
    }
}
