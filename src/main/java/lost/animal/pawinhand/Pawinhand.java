/*
 * Serializable value object for one post: its kind, author email, when and where the event
 * happened, contact preference, short message and story, and creation time. It also holds view,
 * like, share and comment counters and up to five linked-post references. There is no logic:
 * values arrive either all at once through the 23-argument constructor or one by one through
 * setters, and getters return the stored fields unchanged. Dates, times and regions are plain
 * strings, so any format checking happens outside this class.
 */
package lost.animal.pawinhand;

import java.io.Serializable;

public class Pawinhand implements Serializable{
    /**
     * Numeric key of the post; it stays 0 when the object is built with the no-argument
     * constructor and never set.
     */
    private int idx;
    // 타입? ( 유실 / 입양 / 보호 )
    private String type;
    /**
     * Author's email address, which the list row shows in its id text.
     */
    private String user_email;
    // 발견날짜
    private String event_date;
    // 발견시간 항목? 추가필요 09:00:00~15:00:00 식으로
    private String option_event_date;
    // 발견지역1
    private String region1;
    // 발견지역2
    private String region2;
    // 발견지역 옵션1
    private String option_region1;
    // 발견지역 옵션2
    private String option_region2;
    // 발견자 상세위치
    private String detail_region;
    // 발견자 연락처 옵션(연락처 공개/비공개, 전화/문자 등)
    private String contacts;
    // 한마디
    private String saying;
    // 스토리
    private String story;
    // 작성 시간
    private String date;
    /**
     * The counters are plain ints with no bounds or increment logic here. The list row shows the
     * click, like and comment counts as text, but not share_count.
     */
    private int click_count;
    private int like_count;
    private int share_count;
    private int comment_count;
    // 연결 게시물
    private String ref_user_animal1;
    /**
     * Further linked-post slots, kept as strings; a slot stays null after the no-argument
     * constructor unless its setter is called.
     */
    private String ref_user_animal2;
    private String ref_user_animal3;
    private String ref_user_animal4;
    private String ref_user_animal5;

    /**
     * Leaves every String null and every counter 0, so the fields can be filled through setters.
     */
    public Pawinhand() {}

    /**
     * Arguments are positional and most of them are Strings, so swapping two of them still
     * compiles. Their order matches the field declarations above.
     */
    public Pawinhand(int idx, String type, String user_email, String event_date, String option_event_date, String region1, String region2, String option_region1, String option_region2, String detail_region, String contacts, String saying, String story, String date, int click_count, int like_count, int share_count, int comment_count, String ref_user_animal1, String ref_user_animal2, String ref_user_animal3, String ref_user_animal4, String ref_user_animal5) {
        this.idx = idx;
        this.type = type;
        this.user_email = user_email;
        this.event_date = event_date;
        this.option_event_date = option_event_date;
        this.region1 = region1;
        this.region2 = region2;
        this.option_region1 = option_region1;
        this.option_region2 = option_region2;
        this.detail_region = detail_region;
        this.contacts = contacts;
        this.saying = saying;
        this.story = story;
        this.date = date;
        this.click_count = click_count;
        this.like_count = like_count;
        this.share_count = share_count;
        this.comment_count = comment_count;
        this.ref_user_animal1 = ref_user_animal1;
        this.ref_user_animal2 = ref_user_animal2;
        this.ref_user_animal3 = ref_user_animal3;
        this.ref_user_animal4 = ref_user_animal4;
        this.ref_user_animal5 = ref_user_animal5;
    }

    /**
     * None of the accessors below validate anything; each setter simply replaces its field.
     */
    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEvent_date() {
        return event_date;
    }

    public void setEvent_date(String event_date) {
        this.event_date = event_date;
    }

    public String getOption_event_date() {
        return option_event_date;
    }

    public void setOption_event_date(String option_event_date) {
        this.option_event_date = option_event_date;
    }

    public String getRegion1() {
        return region1;
    }

    public void setRegion1(String region1) {
        this.region1 = region1;
    }

    public String getRegion2() {
        return region2;
    }

    public void setRegion2(String region2) {
        this.region2 = region2;
    }

    public String getOption_region1() {
        return option_region1;
    }

    public void setOption_region1(String option_region1) {
        this.option_region1 = option_region1;
    }

    public String getOption_region2() {
        return option_region2;
    }

    public void setOption_region2(String option_region2) {
        this.option_region2 = option_region2;
    }

    public String getDetail_region() {
        return detail_region;
    }

    public void setDetail_region(String detail_region) {
        this.detail_region = detail_region;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getSaying() {
        return saying;
    }

    public void setSaying(String saying) {
        this.saying = saying;
    }

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * The counter setters accept any int, including negative values.
     */
    public int getClick_count() {
        return click_count;
    }

    public void setClick_count(int click_count) {
        this.click_count = click_count;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getShare_count() {
        return share_count;
    }

    public void setShare_count(int share_count) {
        this.share_count = share_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public String getRef_user_animal1() {
        return ref_user_animal1;
    }

    public void setRef_user_animal1(String ref_user_animal1) {
        this.ref_user_animal1 = ref_user_animal1;
    }

    public String getRef_user_animal2() {
        return ref_user_animal2;
    }

    public void setRef_user_animal2(String ref_user_animal2) {
        this.ref_user_animal2 = ref_user_animal2;
    }

    public String getRef_user_animal3() {
        return ref_user_animal3;
    }

    public void setRef_user_animal3(String ref_user_animal3) {
        this.ref_user_animal3 = ref_user_animal3;
    }

    public String getRef_user_animal4() {
        return ref_user_animal4;
    }

    public void setRef_user_animal4(String ref_user_animal4) {
        this.ref_user_animal4 = ref_user_animal4;
    }

    public String getRef_user_animal5() {
        return ref_user_animal5;
    }

    public void setRef_user_animal5(String ref_user_animal5) {
        this.ref_user_animal5 = ref_user_animal5;
    }
}
