/*
 * Flattens one report into a single object: the report's own record, fields prefixed story_
 * describing a story, user profile fields, and location, species and state. Every field is a
 * primitive or a String with a plain getter and setter and no checks. Dates therefore stay as
 * unparsed text, and counts read 0 when absent.
 */
package lost.animal.retrofit.pojo;

public class ReportedStory {

    /**
     * Identifiers are ints: idx here, with ref_idx and story_idx further down. A missing one reads
     * 0, which cannot be told apart from a real id of 0.
     */
    private int idx;
    private String type;
    /**
     * notify_number is text rather than a number, so leading zeros or separators are kept as
     * given.
     */
    private String notify_number;
    private String category;

    private String comment;

    private String user_email;
    private String user_nickname;

    /**
     * The report's status fields are all Strings, so report_state takes whatever values the sender
     * uses; nothing here limits them to a fixed set.
     */
    private String date;
    private String report_state;
    private String report_reason;
    private String handle_user;

    /**
     * handle_date is kept as text like date, so sorting or comparing dates needs parsing
     * elsewhere.
     */
    private String handle_date;

    private int ref_idx;
    private int story_idx;
    private String story_title;
    /**
     * The story body is split across three content fields and five image fields, held as separate
     * slots rather than lists, so empty slots are simply null.
     */
    private String story_contents1;
    private String story_contents2;
    private String story_contents3;
    private String story_date;
    private String story_image1;
    private String story_image2;
    private String story_image3;
    private String story_image4;
    private String story_image5;

    private String story_device_number;
    private String story_type;
    private String ref_animal;

    /**
     * The five story counters are ints with no lower bound here; setters accept negative values as
     * given.
     */
    private int story_like_count;
    private int story_comment_count;
    private int story_click_count;
    private int story_share_count;
    private int story_warn_count;

    /**
     * user_id, like ref_animal and ref_user_animal, is a String, unlike the int identifiers above.
     */
    private String user_id;
    private String user_image;
    private String user_introduce;
    private String adoption;
    private String fellow;
    /**
     * point is an int, so it reads 0 both when it is zero and when it was never set.
     */
    private int point;
    private String ref_user_animal;

    /**
     * Location is split into two strings, location1 and location2, with no rule linking them.
     */
    private String location1;
    private String location2;
    private String species;
    private String state;


    /**
     * Accessor names follow the field names exactly, underscores included; for example, getRef_idx
     * and setStory_image5 match ref_idx and story_image5.
     */
    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public int getRef_idx() {
        return ref_idx;
    }

    public void setRef_idx(int ref_idx) {
        this.ref_idx = ref_idx;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNotify_number() {
        return notify_number;
    }

    public void setNotify_number(String notify_number) {
        this.notify_number = notify_number;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getReport_state() {
        return report_state;
    }

    public void setReport_state(String report_state) {
        this.report_state = report_state;
    }

    public String getReport_reason() {
        return report_reason;
    }

    public void setReport_reason(String report_reason) {
        this.report_reason = report_reason;
    }

    public String getHandle_user() {
        return handle_user;
    }

    public void setHandle_user(String handle_user) {
        this.handle_user = handle_user;
    }

    public String getHandle_date() {
        return handle_date;
    }

    public void setHandle_date(String handle_date) {
        this.handle_date = handle_date;
    }

    /**
     * story_idx and ref_idx are distinct fields; nothing here keeps them equal.
     */
    public int getStory_idx() {
        return story_idx;
    }

    public void setStory_idx(int story_idx) {
        this.story_idx = story_idx;
    }

    public String getStory_title() {
        return story_title;
    }

    public void setStory_title(String story_title) {
        this.story_title = story_title;
    }

    public String getStory_contents1() {
        return story_contents1;
    }

    public void setStory_contents1(String story_contents1) {
        this.story_contents1 = story_contents1;
    }

    public String getStory_contents2() {
        return story_contents2;
    }

    public void setStory_contents2(String story_contents2) {
        this.story_contents2 = story_contents2;
    }

    public String getStory_contents3() {
        return story_contents3;
    }

    public void setStory_contents3(String story_contents3) {
        this.story_contents3 = story_contents3;
    }

    public String getStory_date() {
        return story_date;
    }

    public void setStory_date(String story_date) {
        this.story_date = story_date;
    }

    /**
     * Each counter getter returns the stored value unchanged. No count is computed from another,
     * so they can disagree with each other.
     */
    public int getStory_like_count() {
        return story_like_count;
    }

    public void setStory_like_count(int story_like_count) {
        this.story_like_count = story_like_count;
    }

    public int getStory_comment_count() {
        return story_comment_count;
    }

    public void setStory_comment_count(int story_comment_count) {
        this.story_comment_count = story_comment_count;
    }

    public int getStory_click_count() {
        return story_click_count;
    }

    public void setStory_click_count(int story_click_count) {
        this.story_click_count = story_click_count;
    }

    public int getStory_share_count() {
        return story_share_count;
    }

    public void setStory_share_count(int story_share_count) {
        this.story_share_count = story_share_count;
    }

    /**
     * story_warn_count is not derived from the report fields; it holds whatever value was set.
     */
    public int getStory_warn_count() {
        return story_warn_count;
    }

    public void setStory_warn_count(int story_warn_count) {
        this.story_warn_count = story_warn_count;
    }

    public String getStory_image1() {
        return story_image1;
    }

    public void setStory_image1(String story_image1) {
        this.story_image1 = story_image1;
    }

    public String getStory_image2() {
        return story_image2;
    }

    public void setStory_image2(String story_image2) {
        this.story_image2 = story_image2;
    }

    public String getStory_image3() {
        return story_image3;
    }

    public void setStory_image3(String story_image3) {
        this.story_image3 = story_image3;
    }

    public String getStory_image4() {
        return story_image4;
    }

    public void setStory_image4(String story_image4) {
        this.story_image4 = story_image4;
    }

    /**
     * story_image5 is the last of the five image slots; there is no sixth.
     */
    public String getStory_image5() {
        return story_image5;
    }

    public void setStory_image5(String story_image5) {
        this.story_image5 = story_image5;
    }

    public String getStory_device_number() {
        return story_device_number;
    }

    public void setStory_device_number(String story_device_number) {
        this.story_device_number = story_device_number;
    }

    public String getStory_type() {
        return story_type;
    }

    public void setStory_type(String story_type) {
        this.story_type = story_type;
    }

    public String getRef_animal() {
        return ref_animal;
    }

    public void setRef_animal(String ref_animal) {
        this.ref_animal = ref_animal;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_image() {
        return user_image;
    }

    public void setUser_image(String user_image) {
        this.user_image = user_image;
    }

    public String getUser_introduce() {
        return user_introduce;
    }

    public void setUser_introduce(String user_introduce) {
        this.user_introduce = user_introduce;
    }

    /**
     * adoption and fellow hold free text; this class gives them no fixed set of values.
     */
    public String getAdoption() {
        return adoption;
    }

    public void setAdoption(String adoption) {
        this.adoption = adoption;
    }

    public String getFellow() {
        return fellow;
    }

    public void setFellow(String fellow) {
        this.fellow = fellow;
    }

    /**
     * getPoint returns the stored int directly, with no scaling and no default beyond Java's 0.
     */
    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getRef_user_animal() {
        return ref_user_animal;
    }

    public void setRef_user_animal(String ref_user_animal) {
        this.ref_user_animal = ref_user_animal;
    }

    public String getLocation1() {
        return location1;
    }

    public void setLocation1(String location1) {
        this.location1 = location1;
    }

    public String getLocation2() {
        return location2;
    }

    public void setLocation2(String location2) {
        this.location2 = location2;
    }

    public String getSpecies() {
        return species;
    }

    public void setSpecies(String species) {
        this.species = species;
    }

    /**
     * state, like species and location, is plain text; the setter stores any value, including
     * null.
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
