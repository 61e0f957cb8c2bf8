/*
 * Shows the account's orders in two tabs, purchases first and sales second, backed by a ViewPager
 * whose pages come from OrderPagerAdapter. The tabs and the pager are kept in step both ways: a
 * swipe selects the matching tab through TabLayoutOnPageChangeListener, and a tapped tab moves the
 * pager to its position. The adapter takes its page count from the tab count, so the tabs must be
 * added before the adapter is created.
 */
package lost.animal.payments.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import lost.animal.main.R;
import lost.animal.payments.fragment.FragmentPurchase;
import lost.animal.payments.fragment.FragmentSelling;

/**
 * The account's orders in two tabs: what it bought and what it sold.
 */
public class OrderMainActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView back_Btn;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_main);

        back_Btn = (ImageView) findViewById(R.id.order_main_back_btn);
        back_Btn.setOnClickListener(this);

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.order_main_tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("구매내역"));
        tabLayout.addTab(tabLayout.newTab().setText("판매내역"));
        // GRAVITY_FILL spreads the two tabs across the full width.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) findViewById(R.id.order_main_pager);
        viewPager.setAdapter(new OrderPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));
        // Keeps one page on each side alive, which with only two pages keeps both fragments in
        // memory while the other tab is shown.
        viewPager.setOffscreenPageLimit(1);
        // Drives the tab indicator from pager swipes; the listener below handles the opposite
        // direction.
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
        if (v.getId() == R.id.order_main_back_btn) {
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        }
    }

    /**
     * Static, so it holds no reference to the activity.
     */
    static class OrderPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Fixed at construction from the tab count; adding a tab later does not change the number
         * of pages.
         */
        private int mNumOfTabs;

        OrderPagerAdapter(FragmentManager fm, int numOfTabs) {
            super(fm);
            this.mNumOfTabs = numOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the purchase list and every other position, here only 1, is the sales
            // list; a new fragment is made each time the adapter is asked for one.
            if (position == 0) {
                return new FragmentPurchase();
            }
            return new FragmentSelling();
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }
}
