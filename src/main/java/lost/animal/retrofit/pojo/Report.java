/*
 * Gathers a report through setters only: type, category, a free-text comment, two reference values
 * and the reporter's email. Nothing here reads them back.
 */
package lost.animal.retrofit.pojo;

/**
 * A report of a post or a user.
 */
public class Report {

    private String type;
    private String category;
    private String comment;
    /**
     * Kept as a String even though it names an index.
     */
    private String ref_idx;
    private String notify_number;
    private String user_email;

    public void setType(String type) {
        this.type = type;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setRef_idx(String ref_idx) {
        this.ref_idx = ref_idx;
    }

    public void setNotify_number(String notify_number) {
        this.notify_number = notify_number;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }
}
