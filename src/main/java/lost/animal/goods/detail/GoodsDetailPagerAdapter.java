/*
 * Supplies the two detail fragments for the goods pager, and each one receives the same Goods in
 * its arguments under the "goods" key.
 */
package lost.animal.goods.detail;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import lost.animal.goods.detail.fragment.FragmentGoodsBasicInfo;
import lost.animal.goods.detail.fragment.FragmentGoodsInfo;
import lost.animal.goods.object.Goods;

public class GoodsDetailPagerAdapter extends FragmentStatePagerAdapter {

    int mNumOfTabs;
    Goods goods;

    /**
     * Created lazily in getItem and reused on later calls for the same position.
     */
    FragmentGoodsInfo tab1;
    FragmentGoodsBasicInfo tab2;

    public GoodsDetailPagerAdapter(FragmentManager fm, int NumOfTabs, Goods goods) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.goods = goods;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                // The arguments bundle is attached only when the fragment is first built, so later
                // calls return the same instance unchanged.
                if(tab1 == null) {
                    tab1 = new FragmentGoodsInfo();
                    Bundle b = new Bundle();
                    b.putSerializable("goods", goods);
                    tab1.setArguments(b);
                }
                return tab1;
            case 1:
                if(tab2 == null) {
                    tab2 = new FragmentGoodsBasicInfo();
                    Bundle b = new Bundle();
                    b.putSerializable("goods", goods);
                    tab2.setArguments(b);
                }
                return tab2;
            // Positions other than 0 and 1 have no fragment.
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
        // Returning POSITION_NONE makes the pager treat every page as removed on
        // notifyDataSetChanged and ask getItem again.
        return POSITION_NONE;
    }
}
