package stub.server;

/** Admin tools, notices, FAQ and reported stories. */
final class AdminRoutes {
    private AdminRoutes() {
    }

    static void register(Router router, Store store) {
    }
}
