package stub.server;

/** The app's REST API (PawInHandInterface). */
final class RestApi {
    private RestApi() {
    }

    static void register(Router router, Store store) {
    }
}
