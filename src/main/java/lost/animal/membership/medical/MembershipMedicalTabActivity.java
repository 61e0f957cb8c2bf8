package lost.animal.membership.medical;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import lost.animal.main.R;
import lost.animal.membership.medical.fragment.MedicalPagerAdapter;

/**
 * Membership health checks in two tabs: applying for a check and the member's check requests.
 * Opened with an "email" extra (after a request was changed) it starts on the requests tab.
 */
public class MembershipMedicalTabActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView back_Btn;
    private ViewPager viewPager;
    private MedicalPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_medical_tab);

        back_Btn = (ImageView) findViewById(R.id.membership_medical_tab_back_btn);
        back_Btn.setOnClickListener(this);

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.membership_medical_tab_tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("검진신청"));
        tabLayout.addTab(tabLayout.newTab().setText("신청내역"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) findViewById(R.id.membership_medical_tab_pager);
        pagerAdapter = new MedicalPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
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

        if (getIntent().getStringExtra("email") != null) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.membership_medical_tab_back_btn) {
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        }
    }
}
