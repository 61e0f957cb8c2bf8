/*
 * Hosts two tabs, benefits and fellows, in a ViewPager fed by SupportPagerAdapter, and keeps the
 * tab strip and pager in step both ways. Swiping a page selects its tab through
 * TabLayoutOnPageChangeListener, and selecting a tab moves the pager with setCurrentItem.
 */
package lost.animal.fragment.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import lost.animal.main.R;

public class FragmentSupport extends Fragment implements View.OnClickListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_support,container,false);


        tabLayout = view.findViewById(R.id.support_tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("혜택"));
        tabLayout.addTab(tabLayout.newTab().setText("펠로우"));
        tabLayout.setTabGravity(tabLayout.GRAVITY_FILL);

        viewPager = view.findViewById(R.id.support_main_pager);

        // Creating SupportPagerAdapter adapter
        SupportPagerAdapter pagerAdapter = new SupportPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        // The page count comes from the two tabs added above, so tab positions 0 and 1 match
        // adapter positions. The child fragment manager is used because the pages are nested in
        // this fragment.
        viewPager.setAdapter(pagerAdapter);
        // With two pages, a limit of one keeps both created at once. The fellow page's view is
        // built early, but its list loads only when it first becomes visible.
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



        return view;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

        }
    }



}
