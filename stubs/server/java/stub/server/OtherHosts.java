package stub.server;

/** The other outside hosts: similarity server, registration lookup page, reverse geocoder, image bucket, link shortener. */
final class OtherHosts {
    private OtherHosts() {
    }

    static void register(Router router, Store store) {
    }
}
