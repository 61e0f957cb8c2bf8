/*
 * Hosts a two-tab screen whose tabs and ViewPager pages stay in step in both directions. The page
 * count passed to ShelterPagerAdapter is taken from the tabs added here, so adding a tab also adds
 * a page.
 */
package lost.animal.fragment.shelter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import lost.animal.main.R;

public class FragmentShelter extends Fragment implements View.OnClickListener
{
    private TabLayout tabLayout;
    private ViewPager viewPager;


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_shelter, container, false);

        tabLayout = (TabLayout) view.findViewById(R.id.shelter_tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("보호 동물"));
        tabLayout.addTab(tabLayout.newTab().setText("보호소 찾기"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) view.findViewById(R.id.shelter_main_pager);
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        final ShelterPagerAdapter adapter = new ShelterPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);

        // Keeps one page on each side alive, so with two pages both stay created while either one
        // is shown.
        viewPager.setOffscreenPageLimit(1);

        // Page swipes move the tab indicator; the tab listener below covers the other direction,
        // where a tab tap moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {}

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {}
        });



        return view;
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
        }
    }



}
