/*
 * Shows one blog post in a WebView. The post arrives as the serializable "blog" extra, and its URL
 * is loaded with JavaScript and DOM storage turned on. Link clicks stay inside the same WebView.
 * The comment button shows the comment count and opens CommentActivity with type "blog" and the
 * blog idx. Pause and resume are forwarded to the WebView.
 */
package lost.animal.blog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import lost.animal.comment.CommentActivity;
import lost.animal.main.R;
import lost.animal.object.Blog;
import lost.animal.util.backandhome.BackAndHomeClickListenerSetter;

public class BlogWebViewActivity extends Activity {
    private WebView webview;
    private String url;
    private Blog blog;
    private ImageView back_Btn, home_Btn;
    private Button comment_btn;
    private BackAndHomeClickListenerSetter backAndHome;
    /**
     * Checks the view id before acting, so only the comment button's id starts CommentActivity;
     * the blog idx is sent as a string.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            if(view.getId() == R.id.blog_webview_comment_btn)
            {
                Intent commentIntent = new Intent(BlogWebViewActivity.this, CommentActivity.class);
                commentIntent.putExtra("type", "blog");
                commentIntent.putExtra("NotifyNumber", blog.getIdx() + "");
                commentIntent.putExtra("writerDeviceNumber", "writer@mail.example");
                BlogWebViewActivity.this.startActivity(commentIntent);
                BlogWebViewActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_web_view);

        // The starting Intent must carry a Blog under "blog"; its URL is read once here.
        blog = (Blog) getIntent().getSerializableExtra("blog");
        url = blog.getUrl();

        back_Btn = (ImageView) findViewById(R.id.blog_webview_back_btn);
        home_Btn = (ImageView) findViewById(R.id.blog_webview_home_btn);
        // back 버튼 클릭시 원래의 layout 으로 이동
        backAndHome = new BackAndHomeClickListenerSetter(this, back_Btn, home_Btn);
        backAndHome.setBackAndHomeClickListener();

        comment_btn = (Button) findViewById(R.id.blog_webview_comment_btn);
        comment_btn.setOnClickListener(onClickListener);
        // The count is written only when the activity is created and is not refreshed when the
        // user returns from the comments screen.
        comment_btn.setText("댓 글 (" + blog.getComment_count() + ")");

        webview = (WebView) findViewById(R.id.blog_webview);
        webview.setWebViewClient(new WebClient());
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webview.loadUrl(url);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets the WebView pause its extra processing, such as JavaScript, while the activity is
        // not in the foreground.
        webview.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webview.onResume();
    }

    // 링크를 외부 브라우저 대신 같은 WebView 에서 열기
    class WebClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
