/*
 * Robolectric tests for the full post list, LoungeMoreActivity, and for the
 * BlogWritingsListAdapter it relies on, against the stub server's blogs table. rows waits for an
 * exact item count, so each call doubles as a paging checkpoint, and title reads one row's title
 * view. One test follows the home tab's more link into the list and then into a post, its WebView
 * and its comments; one grows the table to check paging and refresh; the last drives the adapter
 * alone to check its bottom-reached callback.
 */
package lost.animal.lounge;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import lost.animal.admin.AdminTestBase;
import lost.animal.blog.BlogWebViewActivity;
import lost.animal.blog.BlogWritingsListAdapter;
import lost.animal.comment.CommentActivity;
import lost.animal.main.R;
import lost.animal.object.Blog;
import lost.animal.tabmain.MainTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import stub.server.Store;

public class LoungeMoreActivityTest extends AdminTestBase {

    private static String title(RecyclerView list, int position) {
        return text(row(list, position), R.id.lounge_more_title);
    }

    private static RecyclerView rows(LoungeMoreActivity lounge, int count) {
        RecyclerView list = lounge.findViewById(R.id.lounge_more_recycler_view);
        // Waits until the count is exactly the one given; a list with more or fewer items keeps
        // waiting.
        idleUntil(count + " posts", () -> list.getAdapter().getItemCount() == count);
        return list;
    }

    @Test
    public void homeMoreListsEveryPostNewestFirstAndOpensTheTappedOne() {
        MainTabActivity main = launch(MainTabActivity.class, new Intent());
        main.findViewById(R.id.home_blog_more).performClick();
        Intent more = nextStarted();
        // The home link passes an empty type, which the list takes as every post.
        assertEquals("", more.getStringExtra("type"));
        // Seven seeded posts, newest first, so row 0 is post idx 7.
        RecyclerView list = rows(launch(LoungeMoreActivity.class, more), 7);
        assertEquals("강아지 사회화 훈련", title(list, 0));

        row(list, 0).performClick();
        Intent open = nextStarted();
        assertEquals(7, ((Blog) open.getSerializableExtra("blog")).getIdx());
        JsonObject row = server().store.find("blogs", "idx", 7);
        // The click is counted on the server in the background, so the test waits for count to
        // reach 1.
        idleUntil("the click count", () -> Store.num(row, "count") == 1);

        BlogWebViewActivity post = launch(BlogWebViewActivity.class, open);
        WebView page = post.findViewById(R.id.blog_webview);
        assertEquals(Store.str(row, "url"), Shadows.shadowOf(page).getLastLoadedUrl());
        TextView comments = post.findViewById(R.id.blog_webview_comment_btn);
        // The button text embeds the comment count, 0 for this post.
        assertEquals("댓 글 (0)", comments.getText().toString());
        comments.performClick();
        Intent comment = nextStarted();
        assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("blog", comment.getStringExtra("type"));
        // The post idx travels as the string "7" under the NotifyNumber key.
        assertEquals("7", comment.getStringExtra("NotifyNumber"));
    }

    @Test
    public void bottomLoadsTheNextPageAndRefreshStartsOver() {
        // Eight copies of post 1 with new titles bring the table to 15 posts.
        for (int i = 0; i < 8; i++) {
            JsonObject blog = server().store.find("blogs", "idx", 1).deepCopy();
            blog.addProperty("title", "추가 글 " + i);
            server().store.insert("blogs", blog);
        }
        LoungeMoreActivity lounge = launch(LoungeMoreActivity.class, new Intent().putExtra("type", ""));
        // The first page shows ten posts; after row 9, the last of that page, the list is expected
        // to reach all 15.
        row(rows(lounge, 10), 9);
        rows(lounge, 15);

        // Removing the copies and refreshing must start over from page one with only the seven
        // seeded posts.
        server().store.delete("blogs", b -> Store.num(b, "idx") > 7);
        lounge.onRefresh();
        assertEquals("강아지 사회화 훈련", title(rows(lounge, 7), 0));
    }

    @Test
    public void aWritingsListAsksForTheNextPageAtItsLastRow() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Blog> blogs = new Gson().fromJson("[{\"title\":\"산책 이야기\",\"keyword\":\"\"},{\"title\":\"입양 후기\",\"keyword\":\"입양\"}]",
                new TypeToken<List<Blog>>() { }.getType());
        // A one-element array lets the listener lambda record the position it was given; -1 means
        // it never fired.
        int[] reached = {-1};
        BlogWritingsListAdapter adapter = new BlogWritingsListAdapter(host, blogs, null);
        adapter.setOnBottomReachedListener(position -> reached[0] = position);
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        // A 4000-pixel-tall layout leaves room for both rows, so the last one, position 1, gets
        // bound and fires the listener.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        assertEquals(1, reached[0]);
    }
}
