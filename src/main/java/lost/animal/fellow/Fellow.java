/*
 * Holds one partner record as fields read through getters. Only user_email has a setter, so it is
 * the one value that can be replaced after the object is built. Nothing here checks or converts
 * the values. Being Serializable, the record can be passed whole through Java serialization.
 */
package lost.animal.fellow;

import java.io.Serializable;

/**
 * A partner company or hospital.
 */
public class Fellow implements Serializable {

    private int idx;
    private String user_email;
    private String name;
    /**
     * type and medical_type are separate strings, and nothing here ties one to the other.
     */
    private String type;
    private String medical_type;
    private String introduce;
    private String benefits;
    /**
     * The region comes in two string parts, with the address kept as a third free string.
     */
    private String region1;
    private String region2;
    private String address;
    private String tel;
    private String page;
    /**
     * action_text and action_link come as a pair, separate from page.
     */
    private String action_text;
    private String action_link;
    private String is_show;
    /**
     * Five fixed image slots; any of them may be null, since nothing here fills them.
     */
    private String image1;
    private String image2;
    private String image3;
    private String image4;
    private String image5;

    public int getIdx() {
        return idx;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getMedical_type() {
        return medical_type;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getBenefits() {
        return benefits;
    }

    public String getRegion1() {
        return region1;
    }

    public String getRegion2() {
        return region2;
    }

    public String getAddress() {
        return address;
    }

    public String getTel() {
        return tel;
    }

    public String getPage() {
        return page;
    }

    public String getAction_text() {
        return action_text;
    }

    public String getAction_link() {
        return action_link;
    }

    public String getIs_show() {
        return is_show;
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
}
