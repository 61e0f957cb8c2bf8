/*
 * Shows one Goods item, received as a serializable intent extra, in a two-tab ViewPager whose
 * pages come from GoodsDetailPagerAdapter; the back button closes the screen.
 */
package lost.animal.goods.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import lost.animal.goods.object.Goods;
import lost.animal.main.R;

public class GoodsDetailActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView back_button;

    private ViewPager viewPager;
    private GoodsDetailPagerAdapter adapter;

    private Goods goods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goods_detail);

        goods = (Goods)getIntent().getSerializableExtra("goods");

        back_button = (ImageView)findViewById(R.id.goods_detail_back_btn);
        back_button.setOnClickListener(this);

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.goods_detail_tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("상품설명"));
        tabLayout.addTab(tabLayout.newTab().setText("상품고시"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) findViewById(R.id.goods_detail_pager);
        // The tab count passed here sets the pager's page count, so tabs and pages stay in step.
        adapter = new GoodsDetailPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), goods);
        viewPager.setAdapter(adapter);
        // With two pages, a limit of 1 keeps both fragments alive whichever tab is shown.
        viewPager.setOffscreenPageLimit(1);

        // Swipes update the selected tab through this listener, and tab taps move the pager
        // through the one below, linking the two both ways.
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
        switch(v.getId()){
            // Finishing returns to the activity that started this screen.
            case R.id.goods_detail_back_btn:
                finish();
                break;
        }
    }
}
