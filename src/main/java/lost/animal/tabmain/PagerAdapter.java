package lost.animal.tabmain;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import lost.animal.fragment.FragmentHome;
import lost.animal.fragment.FragmentLost;
import lost.animal.fragment.shelter.FragmentShelter;
import lost.animal.fragment.story.FragmentStory;
import lost.animal.fragment.support.FragmentSupport;

/**
 * 메인 액티비티 페이저 어댑터
 */

public class PagerAdapter extends FragmentStatePagerAdapter {
    //각각의 메인 탭 클래스를 만든다.
    FragmentShelter shelterTab;
    FragmentLost  lostTab;
    FragmentStory storyTab;
    FragmentHome  homeTab;
    FragmentSupport supportTab;
    /**
     * Set from the tab count, which is 5. getItem handles only positions 0 to 4.
     */
    int mNumOfTabs;

    public PagerAdapter(FragmentManager fm, int NumOfTabs){
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    // 포지션에 따라.. 각 탭 클래스의 인스턴스를 반환.
    @Override
    public Fragment getItem(int position) {
        // Instances are kept in fields, so when the pager asks for a page again it gets the same
        // fragment rather than a new one, unless getItemPosition dropped it. Positions outside 0 to 4 return null.
        switch (position){
            case 0:
                if(homeTab == null){
                    homeTab = new FragmentHome();
                }
                return homeTab;
            case 1:
                if(shelterTab == null){
                    shelterTab = new FragmentShelter();
                }
                return shelterTab;
            case 2:
                if(lostTab == null){
                    lostTab = new FragmentLost();
                }
                return lostTab;

            case 3:
                if(storyTab == null){
                    storyTab = new FragmentStory();
                }
                return storyTab;
            case 4:
                if(supportTab == null){
                    supportTab = new FragmentSupport();
                }
                return supportTab;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged drop the story, shelter and support pages and ask
     * getItem for them again. Home and lost keep the superclass default, POSITION_UNCHANGED.
     */
    @Override
    public int getItemPosition(Object object) {

        Fragment f = (Fragment) object;
        if((f instanceof FragmentStory)){
            storyTab = null;
            return POSITION_NONE;
        }

        if((f instanceof FragmentShelter)){
            shelterTab = null;
            return POSITION_NONE;
        }

        if((f instanceof FragmentSupport)){
            supportTab = null;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }


}
