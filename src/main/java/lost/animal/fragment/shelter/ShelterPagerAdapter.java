/*
 * Supplies the two shelter pages to a ViewPager. Each fragment is created at most once per adapter
 * and cached for later calls. The page count is the number given to the constructor.
 */
package lost.animal.fragment.shelter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class ShelterPagerAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    FragmentShelterAnimal tab1;
    FragmentShelterList tab2;

    public ShelterPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                if(tab1==null)
                    tab1 = new FragmentShelterAnimal();
                return tab1;


            case 1:
                if(tab2==null)
                    tab2 = new FragmentShelterList();
                return tab2;

            default:
                // Positions other than 0 and 1 have no page.
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }


    @Override
    public int getItemPosition(Object object) {
        // Delegates to the PagerAdapter default, which reports every page as unchanged in
        // position.
        return super.getItemPosition(object);
    }

}
