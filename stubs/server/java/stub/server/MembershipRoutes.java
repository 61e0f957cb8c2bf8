package stub.server;

/** The adoption membership: applications, health checks, benefit answers, payments. */
final class MembershipRoutes {
    private MembershipRoutes() {
    }

    static void register(Router router, Store store) {
    }
}
