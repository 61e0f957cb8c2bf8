/*
 * Supplies the two medical tabs to a pager, with the request screen at position 0 and the history
 * list at position 1, each created on first use and then reused.
 */
package lost.animal.membership.medical.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class MedicalPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Returned unchanged by getCount; positions other than 0 and 1 get null from getItem.
     */
    int mNumOfTabs;
    /**
     * Cached so that later getItem calls for the same position return the same fragment instance.
     */
    FragmentMedicalCheckRequest tab1;
    FragmentMedicalCheckHistory tab2;

    public MedicalPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                if(tab1 == null)  {
                    tab1 = new FragmentMedicalCheckRequest();
                }
                return tab1;
            case 1:
                if(tab2 == null)  {
                    tab2 = new FragmentMedicalCheckHistory();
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
    public int getItemPosition(Object object) {
        // PagerAdapter's default returns POSITION_UNCHANGED, so existing pages are kept when the
        // data set is notified.
        return super.getItemPosition(object);
    }
}
