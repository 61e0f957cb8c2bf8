/*
 * Shows one user's comments in three tabs backed by a ViewPager. The nickname comes from the
 * "nickname" extra, or from the account preferences when the extra is missing, and is passed to
 * the pager adapter. The tab bar and pager are linked both ways: a swipe updates the selected tab
 * through TabLayoutOnPageChangeListener, and a tab tap moves the pager. The back button finishes
 * with a slide animation.
 */
package lost.animal.account.profile.comment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import lost.animal.main.R;

/**
 * The comments one user (the "nickname" extra) left, in three tabs: abandoned animals, lost
 * reports and stories.
 */
public class ProfileCommentActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView back_Btn;
    private TextView title_TextView;
    private ViewPager viewPager;
    private ProfileCommentPagerAdapter pagerAdapter;
    private String nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_comment);

        nickname = getIntent().getStringExtra("nickname");
        // Only a missing extra falls back; an empty-string extra is kept. The fallback is "" when
        // no nickname is stored, so the title then shows only the suffix.
        if (nickname == null) {
            nickname = getSharedPreferences("account", MODE_PRIVATE).getString("nickname", "");
        }

        back_Btn = (ImageView) findViewById(R.id.profile_comment_back_btn);
        back_Btn.setOnClickListener(this);
        title_TextView = (TextView) findViewById(R.id.profile_comment_title);
        title_TextView.setText(nickname + "님의 댓글");

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.profile_comment_tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("보호 동물"));
        tabLayout.addTab(tabLayout.newTab().setText("신고/제보"));
        tabLayout.addTab(tabLayout.newTab().setText("스토리"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) findViewById(R.id.profile_comment_pager);
        // The page count is read from the tab count, so the three tabs must be added before this
        // line. Adding a tab above also changes how many pages the adapter is asked for.
        pagerAdapter = new ProfileCommentPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), nickname);
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps all pages alive at once, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is given this listener, but its id is checked so other views can be
        // added later.
        if (v.getId() == R.id.profile_comment_back_btn) {
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        }
    }
}
