/*
 * A serializable holder for one account: ten string fields and four int counters. Access differs
 * by field. user_pw and marketing_agree can only be set, the four counters can only be read, and
 * the other eight strings have both a getter and a setter.
 */
package lost.animal.account.profile.user;

import java.io.Serializable;

/**
 * A user account with its profile and counters.
 */
public class User implements Serializable {

    private String user_id;
    /**
     * No getter in this class returns the password, so once it is set, code outside the class
     * cannot read it back through this type.
     */
    private String user_pw;
    private String user_device_number;
    private String user_image;
    private String user_background_image;
    private String user_introduce;
    private String user_interest;
    private String user_city;
    private String user_country;
    /**
     * Also setter-only, and kept as a string, so no yes/no format is enforced.
     */
    private String marketing_agree;
    /**
     * The four counters have no setters. In a User built with new they stay 0 unless filled at
     * field level, for example by deserialization.
     */
    private int point;
    private int story_count;
    private int follower_count;
    private int following_count;

    /**
     * No equals or hashCode is defined, so two User objects with the same user_id are still
     * unequal.
     */
    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_pw(String user_pw) {
        this.user_pw = user_pw;
    }

    public String getUser_device_number() {
        return user_device_number;
    }

    public void setUser_device_number(String user_device_number) {
        this.user_device_number = user_device_number;
    }

    public String getUser_image() {
        return user_image;
    }

    public void setUser_image(String user_image) {
        this.user_image = user_image;
    }

    public String getUser_background_image() {
        return user_background_image;
    }

    public void setUser_background_image(String user_background_image) {
        this.user_background_image = user_background_image;
    }

    public String getUser_introduce() {
        return user_introduce;
    }

    public void setUser_introduce(String user_introduce) {
        this.user_introduce = user_introduce;
    }

    public String getUser_interest() {
        return user_interest;
    }

    public void setUser_interest(String user_interest) {
        this.user_interest = user_interest;
    }

    public String getUser_city() {
        return user_city;
    }

    public void setUser_city(String user_city) {
        this.user_city = user_city;
    }

    public String getUser_country() {
        return user_country;
    }

    public void setUser_country(String user_country) {
        this.user_country = user_country;
    }

    public void setMarketing_agree(String marketing_agree) {
        this.marketing_agree = marketing_agree;
    }

    public int getPoint() {
        return point;
    }

    public int getStory_count() {
        return story_count;
    }

    public int getFollower_count() {
        return follower_count;
    }

    public int getFollowing_count() {
        return following_count;
    }
}
