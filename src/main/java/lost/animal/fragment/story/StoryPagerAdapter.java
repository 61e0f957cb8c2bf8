/*
 * Supplies the story pager's tab fragments, building each one on first request and keeping it in a
 * field so later requests for the same position return the same instance. Each tab gets a label
 * and a numeric code passed to its fragment's constructor; position 0 uses FragmentStoryFirst and
 * positions 1 to 6 use FragmentStoryList.
 */
package lost.animal.fragment.story;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class StoryPagerAdapter extends FragmentStatePagerAdapter {
	FragmentStoryFirst tab1;
	/**
	 * tab7 is declared first but is the fragment for position 6; tab2 to tab6 serve positions 1 to
	 * 5.
	 */
	FragmentStoryList tab7, tab2, tab3, tab4, tab5, tab6;

	// Count number of tabs
	int mNumOfTabs;

	/**
	 * numOfTabs becomes getCount, independent of how many positions getItem can build.
	 */
	public StoryPagerAdapter(FragmentManager fm, int numOfTabs) {
		super(fm);
		this.mNumOfTabs = numOfTabs;
	}

	@Override
	public Fragment getItem(int position) {

		switch (position) {
		case 0:
			if (tab1 == null) {
				// 입양/재회 후기
				tab1 = new FragmentStoryFirst("입양/재회 후기", 2);
				return tab1;
			}
			return tab1;
		case 1:
			if (tab2 == null) {
				//입양해주세요
				tab2 = new FragmentStoryList("입양해주세요", 3);
				return tab2;
			}
			return tab2;
		case 2:
			if (tab3 == null) {
				//임시보호요청
				tab3 = new FragmentStoryList("임시보호요청", 5);
				return tab3;
			}
			return tab3;		
		case 3:
			if (tab4 == null) {
				//이동봉사요청
				tab4 = new FragmentStoryList("이동봉사요청", 6);
				return tab4;
			}
			return tab4;
		case 4:
			if (tab5 == null) {
				//반려이야기
				tab5 = new FragmentStoryList("반려이야기", 1);
				return tab5;
			}
			return tab5;
			
		case 5:
			if (tab6 == null) {
				//임보일기
				tab6 = new FragmentStoryList("임보일기", 7);
				return tab6;
			}
			return tab6;
			
		case 6:
			if (tab7 == null) {
				//행사정보
				tab7 = new FragmentStoryList("행사정보", 10);
				return tab7;
			}
			return tab7;

		}
		// Only positions 0 to 6 have a case, so any other position falls through to null.
		return null;
	}

	@Override
	public int getCount() {
		// Returns the constructor's count rather than the number of cases above.
		return this.mNumOfTabs;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
}
