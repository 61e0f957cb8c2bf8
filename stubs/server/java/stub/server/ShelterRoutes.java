package stub.server;

/** Shelters and their information. */
final class ShelterRoutes {
    private ShelterRoutes() {
    }

    static void register(Router router, Store store) {
    }
}
