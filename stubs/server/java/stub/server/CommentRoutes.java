package stub.server;

/** Comments on animals, lost reports, stories, blogs and benefits. */
final class CommentRoutes {
    private CommentRoutes() {
    }

    static void register(Router router, Store store) {
    }
}
