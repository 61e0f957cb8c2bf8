package lost.animal.util.recyclerview;

/**
 * Receives taps on a RecyclerView row, by the row's adapter position.
 */
public interface ClickListener {

    void onPositionClicked(int position);

    void onLongClicked(int position);
}
