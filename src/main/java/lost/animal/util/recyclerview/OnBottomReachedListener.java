package lost.animal.util.recyclerview;

/**
 * Told by an adapter when it binds its last row, so the next page can be loaded.
 */
public interface OnBottomReachedListener {

    void onBottomReached(int position);
}
