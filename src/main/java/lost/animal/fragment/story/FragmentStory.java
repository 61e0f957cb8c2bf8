/*
 * Hosts the story section as seven tabs over a ViewPager whose pages come from StoryPagerAdapter
 * through the child fragment manager. The tab strip and the pager are wired both ways, so a swipe
 * moves the tab indicator and a tab tap moves the pager. Each time the fragment becomes visible it
 * restores the page index saved in the story_selection preferences. movePage lets other code
 * switch pages directly.
 */
package lost.animal.fragment.story;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import lost.animal.main.R;

public class FragmentStory extends Fragment implements View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_story, container, false);

        // Tab Layout set
        tabLayout = (TabLayout) v.findViewById(R.id.story_tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("입양/재회 후기"));
        tabLayout.addTab(tabLayout.newTab().setText("입양해주세요"));
        tabLayout.addTab(tabLayout.newTab().setText("임시보호"));
        tabLayout.addTab(tabLayout.newTab().setText("이동봉사"));
        tabLayout.addTab(tabLayout.newTab().setText("반려이야기"));
        tabLayout.addTab(tabLayout.newTab().setText("임보일기"));
        tabLayout.addTab(tabLayout.newTab().setText("행사소식"));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Pager set
        viewPager = (ViewPager) v.findViewById(R.id.story_main_pager);
        // The adapter is sized from the tab count, so adding or removing a tab above changes the
        // page count with it.
        final StoryPagerAdapter adapter = new StoryPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // With seven pages, a limit of six on each side keeps every page alive, so switching tabs
        // does not recreate the list fragments.
        viewPager.setOffscreenPageLimit(6);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Nothing
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Nothing
            }
        });

        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser)
        {
            // 이전에 머물렀던 탭으로 이동
            SharedPreferences prefs = getActivity().getSharedPreferences("story_selection", Context.MODE_PRIVATE);
            // Falls back to index 1, the second tab, when no page has been stored yet.
            int lastPage = prefs.getInt("last_see_story_page_number", 1);
            viewPager.setCurrentItem(lastPage);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
    }

    /**
     * Lets outside code jump to a tab by index; the page change listener then moves the selected
     * tab to match.
     */
    public void movePage(int position) {
        viewPager.setCurrentItem(position);
    }
}
