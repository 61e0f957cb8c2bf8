/*
 * A plain holder for an adoption verification request: contact details, address, term agreement
 * and two int references. Only name, postcode, address and address_detail can be read back. email,
 * tel, term_agree, story_idx and animal_idx have setters only.
 */
package lost.animal.auth.adopt;

/**
 * An adoption authentication request.
 */
public class AuthAdopt {

    /**
     * No field is validated. Strings stay null until set.
     */
    private String email;
    private String tel;
    private String name;
    private String postcode;
    private String address;
    private String address_detail;
    private String term_agree;
    /**
     * story_idx and animal_idx have setters only, and they default to 0 when never set.
     */
    private int story_idx;
    private int animal_idx;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public void setAddress_detail(String address_detail) {
        this.address_detail = address_detail;
    }

    public void setTerm_agree(String term_agree) {
        this.term_agree = term_agree;
    }

    public void setStory_idx(int story_idx) {
        this.story_idx = story_idx;
    }

    public void setAnimal_idx(int animal_idx) {
        this.animal_idx = animal_idx;
    }
}
