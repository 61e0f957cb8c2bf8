/*
 * Supplies the two pages of a membership benefit pager: position 0 is the benefit list and
 * position 1 is the benefit history. The page count comes from the constructor, not from the pages
 * the adapter can build.
 */
package lost.animal.membership.benefit.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class BenefitPagerAdapter extends FragmentStatePagerAdapter {
    FragmentMembershipBenefit tab1;
    FragmentMembershipBenefitHistory tab2;

    int mNumOfTabs;

    public BenefitPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        // Each fragment is created on first request and kept in its field, so later calls for that
        // position return the same instance; any other position yields null.
        switch (position) {
            case 0:
                if(tab1==null) {
                    tab1 = new FragmentMembershipBenefit();
                }
                return tab1;
            case 1:
                if(tab2==null) {
                    tab2 = new FragmentMembershipBenefitHistory();
                }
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
    public int getItemPosition(@NonNull Object object) {
        return super.getItemPosition(object);
    }
}
