/*
 * Holds one membership applicant's personal, contact and address details. It is Serializable, so a
 * whole application can be passed between screens in an Intent or Bundle. Most fields have both a
 * getter and a setter. nickname, request_date and status have getters only, so they stay null
 * unless filled from outside this class.
 */
package lost.animal.retrofit.pojo;

import java.io.Serializable;

/**
 * A membership application.
 */
public class Membership implements Serializable {

    private String email;
    private String nickname;
    private String name;
    private String sex;
    private String birth_date;
    private String tel;
    /**
     * The address is split into postcode, main address and detail, each set separately.
     */
    private String postcode;
    private String addr;
    private String addr_detail;
    /**
     * Kept as a String rather than a boolean, so it holds whatever text the caller stores.
     */
    private String terms_agreement;
    private String request_date;
    private String status;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickname() {
        return nickname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirth_date() {
        return birth_date;
    }

    public void setBirth_date(String birth_date) {
        this.birth_date = birth_date;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getAddr_detail() {
        return addr_detail;
    }

    public void setAddr_detail(String addr_detail) {
        this.addr_detail = addr_detail;
    }

    public String getTerms_agreement() {
        return terms_agreement;
    }

    public void setTerms_agreement(String terms_agreement) {
        this.terms_agreement = terms_agreement;
    }

    public String getRequest_date() {
        return request_date;
    }

    public String getStatus() {
        return status;
    }
}
