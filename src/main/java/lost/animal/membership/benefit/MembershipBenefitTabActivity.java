/*
 * Builds a two-tab screen whose title, first tab label and page adapter come from three protected
 * methods. A subclass changes only those and inherits the layout, the linking of tabs and pages,
 * and the back handling. onCreate calls the hooks while building the views, before any page is
 * shown. Tabs and pages stay in step both ways: a swipe selects the tab, and a tab tap moves the
 * pager.
 */
package lost.animal.membership.benefit;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import lost.animal.main.R;
import lost.animal.membership.benefit.fragment.BenefitPagerAdapter;

/**
 * Membership benefits in two tabs: the benefit list and the member's requests. Opened with an
 * "email" extra (after a request was changed) it starts on the requests tab. The health check
 * screen (MembershipMedicalTabActivity) is this screen with its own title, first tab and pages.
 */
public class MembershipBenefitTabActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView back_Btn;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_benefit_tab);

        back_Btn = (ImageView) findViewById(R.id.membership_benefit_tab_back_btn);
        back_Btn.setOnClickListener(this);
        ((TextView) findViewById(R.id.membership_benefit_tab_title)).setText(getTitleText());

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.membership_benefit_tab_tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(getFirstTabText()));
        tabLayout.addTab(tabLayout.newTab().setText("신청내역"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) findViewById(R.id.membership_benefit_tab_pager);
        // The adapter is given the tab count, which is 2 since exactly two tabs were added above.
        viewPager.setAdapter(createPagerAdapter(tabLayout.getTabCount()));
        // With two pages, a limit of 1 keeps both alive, so switching tabs rebuilds neither.
        viewPager.setOffscreenPageLimit(1);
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

        // Only the presence of the "email" extra matters here; its value is not read. The jump
        // comes after setAdapter so that page 1 exists.
        if (getIntent().getStringExtra("email") != null) {
            viewPager.setCurrentItem(1);
        }
    }

    protected String getTitleText() {
        return "멤버십 혜택";
    }

    protected String getFirstTabText() {
        return "혜택";
    }

    protected PagerAdapter createPagerAdapter(int numOfTabs) {
        return new BenefitPagerAdapter(getSupportFragmentManager(), numOfTabs);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.membership_benefit_tab_back_btn) {
            finish();
            // The slide animation is set right after finish so it applies to this close.
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        }
    }
}
