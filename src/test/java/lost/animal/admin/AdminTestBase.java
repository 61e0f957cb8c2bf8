package lost.animal.admin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import lost.animal.AppTestBase;

/** Steps many screen tests share: the next screen, a view's text, a list row. */
public abstract class AdminTestBase extends AppTestBase {

    /** Waits for the next screen the app starts, checks its class and starts it. */
    protected static <T extends Activity> T next(Class<T> type) {
        return launch(type, nextIntent(type));
    }

    protected static Intent nextIntent(Class<?> type) {
        Intent[] next = new Intent[1];
        idleUntil(type.getSimpleName(), () -> (next[0] = nextStarted()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The row's view once the list holds at least position + 1 rows. */
    protected static View row(RecyclerView list, int position) {
        idleUntil("row " + position, () -> list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
