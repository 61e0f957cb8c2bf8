/*
 * Plugs the shared comment list adapter into the abandoned-animal detail screen by writing its
 * results into static fields of DetailInfoActivity.
 */
package lost.animal.abandoned.detail.comment;

import android.app.Activity;
import android.widget.EditText;

import java.util.ArrayList;

import lost.animal.abandoned.detail.DetailInfoActivity;
import lost.animal.comment.Comment;
import lost.animal.comment.CommentListAdapter;

/**
 * Comment rows under an abandoned animal's details; DetailInfoActivity keeps the recipient and the
 * paging state.
 */
public class AnimalCommentListAdapter extends CommentListAdapter {

    public AnimalCommentListAdapter(Activity activity, int layout, String type, ArrayList<Comment> data, String nickname, EditText comment_EditText) {
        super(activity, layout, type, data, nickname, comment_EditText);
    }

    @Override
    protected void setRecipient(String recipient) {
        // This is a static field, so the value outlives this adapter and is seen by any
        // DetailInfoActivity code that reads it.
        DetailInfoActivity.recipient = recipient;
    }

    @Override
    protected void onCommentsReplaced() {
        // Resets the shared paging state: pageNum goes back to 2 and isLastpage is cleared, so an
        // end-of-list flag from before the replacement no longer applies.
        DetailInfoActivity.pageNum = 2;
        DetailInfoActivity.isLastpage = false;
    }
}
