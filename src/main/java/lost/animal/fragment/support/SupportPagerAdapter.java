/*
 * Supplies the two support pages to the ViewPager. Each fragment is created on first request and
 * the cached instance is returned afterwards; the page count is whatever the caller passes in.
 */
package lost.animal.fragment.support;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class SupportPagerAdapter extends FragmentStatePagerAdapter {

    int mNumOfTabs;

    FragmentBenefit tab1;
    FragmentFellow tab2;

    public SupportPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        // Positions other than 0 and 1 return null, so the count passed to the constructor must
        // not exceed two.
        switch (position) {
            case 0:

                if(tab1 == null) tab1 = new FragmentBenefit();
                return tab1;
            case 1:

                if(tab2 == null) tab2 = new FragmentFellow();
                return tab2;

            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
}
