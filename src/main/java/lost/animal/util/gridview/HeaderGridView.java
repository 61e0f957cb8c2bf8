/*
 * Wraps the caller's adapter so that each header added earlier appears as one row of grid cells
 * before the items. addHeaderView puts the view inside a FullWidthLayout stored in headerRows, and
 * setAdapter swaps in a HeaderAdapter when there are headers. In each header row, the first cell
 * returns that layout and the other cells return invisible RowFillers of the same height.
 * Positions below headerRows.size() * columns() belong to headers; the rest are shifted down by
 * that count into the wrapped adapter. The column count is read on every adapter call, so it
 * reflects the grid at layout time.
 */
package lost.animal.util.gridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView that shows header views above its cells, each across the whole width. A header
 * takes one full row, so it counts as getNumColumns() positions: with 2 columns and one header,
 * the adapter's first item is at grid position 2. Headers are added before setAdapter.
 */
public class HeaderGridView extends GridView {

    private final ArrayList<View> headerRows = new ArrayList<>();

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        // setAdapter decides once whether to wrap, so a header added afterwards could have no
        // wrapper to show it.
        if (getAdapter() != null) {
            throw new IllegalStateException("addHeaderView must come before setAdapter");
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only a fixed height is kept; the width becomes MATCH_PARENT. Negative heights such as
        // MATCH_PARENT (-1) become WRAP_CONTENT, because a grid cell gives no parent height to
        // match.
        int height = params != null && params.height >= 0 ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        FullWidthLayout row = new FullWidthLayout(getContext());
        row.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        headerRows.add(row);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // With no headers, or with a null adapter, nothing is wrapped and grid positions equal the
        // adapter's own.
        if (headerRows.isEmpty() || adapter == null) {
            super.setAdapter(adapter);
        } else {
            super.setAdapter(new HeaderAdapter(adapter));
        }
    }

    private int columns() {
        int columns = getNumColumns();
        // getNumColumns can report AUTO_FIT (-1) before layout. Falling back to 1 keeps
        // headerCells non-negative and the division and modulo in getView from dividing by zero.
        return columns > 0 ? columns : 1;
    }

    /** Holds one header and measures it to the grid's inner width instead of one column's. */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The spec the grid passes is one column wide. The grid's measured width minus its
            // padding lets the header span all columns, so 1080 with 16 padding on each side gives
            // 1048. While the grid is unmeasured, the spec it passed stays.
            int width = HeaderGridView.this.getMeasuredWidth()
                    - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** Fills the rest of a header's row, as tall as the header, so the next row starts below it. */
    private static class RowFiller extends View {

        private final View header;

        RowFiller(Context context, View header) {
            super(context);
            this.header = header;
            // INVISIBLE keeps the filler taking space in the row while it draws nothing.
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The filler takes whatever width the grid offers and the header's last measured
            // height, so the row is as tall as the header.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
        }
    }

    /** Puts a row of header cells before the wrapped adapter's items. */
    private class HeaderAdapter implements ListAdapter {

        private final ListAdapter adapter;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        private int headerCells() {
            // Each header takes a whole row, so two headers in 3 columns give 6 cells.
            return headerRows.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            int cells = headerCells();
            // Header cells have no item, so they answer null here and -1 as their id.
            return position < cells ? null : adapter.getItem(position - cells);
        }

        @Override
        public long getItemId(int position) {
            int cells = headerCells();
            return position < cells ? -1 : adapter.getItemId(position - cells);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cells = headerCells();
            if (position < cells) {
                // With 3 columns, position 3 is row 1's header itself (3 % 3 == 0). Position 4 is
                // a filler in that row.
                View row = headerRows.get(position / columns());
                if (position % columns() == 0) {
                    return row;
                }
                // Fillers are built anew on each call; convertView is not reused for header cells.
                return new RowFiller(parent.getContext(), row);
            }
            return adapter.getView(position - cells, convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            int cells = headerCells();
            // Marking header cells as ITEM_VIEW_TYPE_HEADER_OR_FOOTER keeps the grid from
            // recycling them as convertView for the wrapped adapter's items.
            return position < cells ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER
                    : adapter.getItemViewType(position - cells);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean isEmpty() {
            return getCount() == 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header cells are never enabled, so isEnabled turns down their positions and taps on
            // them are not item clicks.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int cells = headerCells();
            return position >= cells && adapter.isEnabled(position - cells);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered with the wrapped adapter, so its change notices reach the
            // grid directly.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
