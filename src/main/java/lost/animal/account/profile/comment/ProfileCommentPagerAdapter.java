/*
 * Supplies the three comment tab fragments for a ViewPager and puts the profile nickname in each
 * one's arguments under "nickname". Each fragment is built on its first request and kept in a
 * field, so later getItem calls return the same instance.
 */
package lost.animal.account.profile.comment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import lost.animal.account.profile.comment.fragment.FragmentProfileCommentAbandon;
import lost.animal.account.profile.comment.fragment.FragmentProfileCommentLost;
import lost.animal.account.profile.comment.fragment.FragmentProfileCommentStory;

public class ProfileCommentPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Reported by getCount. getItem returns null for any position above 2, so this value must not
     * exceed 3.
     */
    int mNumOfTabs;
    String nickname;

    FragmentProfileCommentAbandon tab1;
    FragmentProfileCommentLost tab2;
    FragmentProfileCommentStory tab3;

    public ProfileCommentPagerAdapter(FragmentManager fm, int NumOfTabs, String nickname) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.nickname = nickname;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 maps to the abandoned-animal comments, 1 to lost-animal comments and 2 to
        // story comments, and each fragment's arguments are set only once, when it is created.
        switch (position) {
            case 0:
                if(tab1 == null) {
                    tab1 = new FragmentProfileCommentAbandon();
                    Bundle bundle = new Bundle();
                    bundle.putString("nickname", nickname);
                    tab1.setArguments(bundle);
                }
                return tab1;
            case 1:
                if(tab2 == null){
                    tab2 = new FragmentProfileCommentLost();
                    Bundle bundle = new Bundle();
                    bundle.putString("nickname", nickname);
                    tab2.setArguments(bundle);
                }
                return tab2;
            case 2:
                if(tab3 == null){
                    tab3 = new FragmentProfileCommentStory();
                    Bundle bundle = new Bundle();
                    bundle.putString("nickname", nickname);
                    tab3.setArguments(bundle);
                }
                return tab3;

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
        // POSITION_NONE marks every page stale whenever notifyDataSetChanged runs, so the pager
        // removes them all and asks getItem again. getItem then returns the cached fragments.
        return POSITION_NONE;
    }
}
