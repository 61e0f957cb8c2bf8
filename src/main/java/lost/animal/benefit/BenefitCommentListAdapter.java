/*
 * Points the comment adapter's two screen hooks at whichever benefit detail screen hosts the list:
 * the reply recipient and the paging reset. The screen is chosen by the activity's runtime class.
 */
package lost.animal.benefit;

import android.app.Activity;
import android.widget.EditText;

import java.util.ArrayList;

import lost.animal.comment.Comment;
import lost.animal.comment.CommentListAdapter;
import lost.animal.membership.benefit.MembershipBenefitDetailActivity;

/**
 * Comment rows under a benefit, shown by BenefitDetailActivity or MembershipBenefitDetailActivity;
 * the showing screen keeps the recipient and the paging state.
 */
public class BenefitCommentListAdapter extends CommentListAdapter {

    public BenefitCommentListAdapter(Activity activity, int layout, String type, ArrayList<Comment> data, String nickname, EditText comment_EditText) {
        // Passes the board type in directly, instead of reading CommentActivity.type as the public
        // base constructor does.
        super(activity, layout, type, data, nickname, comment_EditText);
    }

    @Override
    protected void setRecipient(String recipient) {
        if (activity instanceof MembershipBenefitDetailActivity) {
            MembershipBenefitDetailActivity.recipient = recipient;
        } else {
            // Any host that is not MembershipBenefitDetailActivity lands here, so the recipient
            // goes to BenefitDetailActivity's static field.
            BenefitDetailActivity.recipient = recipient;
        }
    }

    @Override
    protected void onCommentsReplaced() {
        if (activity instanceof MembershipBenefitDetailActivity) {
            // Paging restarts at page 2 because the delete response has already put the first page
            // in the list.
            MembershipBenefitDetailActivity.pageNum = 2;
            MembershipBenefitDetailActivity.isLastpage = false;
        } else {
            BenefitDetailActivity.pageNum = 2;
            BenefitDetailActivity.isLastpage = false;
        }
    }
}
