package stub.server;

/** The public animal Open API: abandoned animals, shelters and the registration lookup, as XML. */
final class OpenApi {
    private OpenApi() {
    }

    static void register(Router router, Store store) {
    }
}
