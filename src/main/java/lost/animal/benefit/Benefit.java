/*
 * Holds one benefit post as plain fields with getters and runs no logic of its own. Apart from
 * like_count, nothing here assigns a field. Values are therefore whatever the instance was built
 * or deserialized with, and they stay null or 0 otherwise. Being Serializable, a whole post can
 * travel through Java serialization, such as in a Bundle.
 */
package lost.animal.benefit;

import java.io.Serializable;

/**
 * A benefit or event post, open to all or to members only.
 */
public class Benefit implements Serializable {

    private int idx;
    private String title;
    private String contents;
    /**
     * Dates are kept as the raw strings received, with no parsing or range check here.
     */
    private String start_date;
    private String end_date;
    /**
     * state and the two is_ fields are strings, not booleans, and this class gives their values no
     * meaning.
     */
    private String state;
    private String is_membership;
    private String is_question;
    private String banner_image;
    private String image1;
    private String image2;
    private String image3;
    private String image4;
    private String image5;
    /**
     * The three counters are plain ints. like_count is the only field with a setter, so it is the
     * one value that can change after the object exists.
     */
    private int like_count;
    private int comment_count;
    private int share_count;

    public int getIdx() {
        return idx;
    }

    public String getTitle() {
        return title;
    }

    public String getContents() {
        return contents;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getState() {
        return state;
    }

    public String getIs_membership() {
        return is_membership;
    }

    public String getIs_question() {
        return is_question;
    }

    public String getBanner_image() {
        return banner_image;
    }

    public String getImage1() {
        return image1;
    }

    public String getImage2() {
        return image2;
    }

    public String getImage3() {
        return image3;
    }

    public String getImage4() {
        return image4;
    }

    public String getImage5() {
        return image5;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public int getShare_count() {
        return share_count;
    }
}
