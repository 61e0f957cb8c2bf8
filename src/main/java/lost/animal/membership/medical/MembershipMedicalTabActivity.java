package lost.animal.membership.medical;

import androidx.viewpager.widget.PagerAdapter;

import lost.animal.membership.benefit.MembershipBenefitTabActivity;
import lost.animal.membership.medical.fragment.MedicalPagerAdapter;

/**
 * Membership health checks in two tabs: applying for a check and the member's check requests.
 * Opened with an "email" extra (after a request was changed) it starts on the requests tab.
 */
public class MembershipMedicalTabActivity extends MembershipBenefitTabActivity {

    @Override
    protected String getTitleText() {
        return "건강검진";
    }

    @Override
    protected String getFirstTabText() {
        return "검진신청";
    }

    @Override
    protected PagerAdapter createPagerAdapter(int numOfTabs) {
        return new MedicalPagerAdapter(getSupportFragmentManager(), numOfTabs);
    }
}
