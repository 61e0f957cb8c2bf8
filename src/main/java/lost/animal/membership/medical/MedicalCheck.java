/*
 * Serializable record for one medical check request, used both as the response body of a lookup by
 * idx and as an intent extra passed between screens. The first five fields identify the request:
 * record idx, requester email, animal and hospital numbers, and request date. The rest carry
 * joined user, hospital and animal details for display, plus an is_modify marker. Each field has a
 * plain getter and setter with no checks, so any field the source did not supply stays at 0 or
 * null.
 */
package lost.animal.membership.medical;

import java.io.Serializable;

/**
 * Implementing Serializable is what lets an instance go into Intent.putExtra as a Serializable
 * extra.
 */
public class MedicalCheck implements Serializable{

    private int idx;
    private String email;
    /**
     * Numeric animal identifier, separate from the display text in animal_name.
     */
    private int animal;
    /**
     * Numeric hospital identifier; hospital_name, address, tel and introduce hold its display
     * details.
     */
    private int hospital;
    private String req_date;

    /**
     * Separate from email; the detail screen copies user_email into the email slot when it builds
     * a hospital-change request.
     */
    private String user_email;
    private String user_name;
    private String user_tel;
    private String hospital_name;
    private String hospital_email;
    private String address;
    private String tel;
    private String introduce;
    private String animal_name;
    private String animal_sex;
    private String animal_breeds;
    /**
     * Weight and birth date are kept as strings; the detail screen parses animal_birth_date as
     * yyyy-MM-dd to compute an age.
     */
    private String animal_weight;
    private String animal_color;
    private String animal_birth_date;
    private String animal_neutral;

    /**
     * Compared with "YES" by the detail screen; only that exact value blocks another hospital
     * change, so null or any other text still allows one.
     */
    private String is_modify;


    /**
     * Leaves every int at 0 and every String null; the detail screen holds one as a placeholder
     * until its record loads.
     */
    public MedicalCheck() {
    }

    /**
     * Sets only the five identifying fields, the shape the detail screen sends to the hospital
     * selection screen.
     */
    public MedicalCheck(int idx, String email, int animal, int hospital, String req_date) {
        this.idx = idx;
        this.email = email;
        this.animal = animal;
        this.hospital = hospital;
        this.req_date = req_date;
    }

    /**
     * Sets only email; every other field keeps its default.
     */
    public MedicalCheck(String email) {
        this.email = email;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getAnimal() {
        return animal;
    }

    public void setAnimal(int animal) {
        this.animal = animal;
    }

    public int getHospital() {
        return hospital;
    }

    public void setHospital(int hospital) {
        this.hospital = hospital;
    }

    public String getReq_date() {
        return req_date;
    }

    public void setReq_date(String req_date) {
        this.req_date = req_date;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_tel(String user_tel) {
        this.user_tel = user_tel;
    }

    public String getUser_tel() {
        return user_tel;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public void setHospital_email(String hospital_email) {
        this.hospital_email = hospital_email;
    }

    public String getHospital_email() {
        return hospital_email;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTel() {
        return tel;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getAnimal_name() {
        return animal_name;
    }

    public void setAnimal_name(String animal_name) {
        this.animal_name = animal_name;
    }

    public String getAnimal_sex() {
        return animal_sex;
    }

    public void setAnimal_sex(String animal_sex) {
        this.animal_sex = animal_sex;
    }

    public String getAnimal_breeds() {
        return animal_breeds;
    }

    public void setAnimal_breeds(String animal_breeds) {
        this.animal_breeds = animal_breeds;
    }

    public String getAnimal_weight() {
        return animal_weight;
    }

    public void setAnimal_weight(String animal_weight) {
        this.animal_weight = animal_weight;
    }

    public String getAnimal_color() {
        return animal_color;
    }

    public void setAnimal_color(String animal_color) {
        this.animal_color = animal_color;
    }

    public String getAnimal_birth_date() {
        return animal_birth_date;
    }

    public void setAnimal_birth_date(String animal_birth_date) {
        this.animal_birth_date = animal_birth_date;
    }

    public String getAnimal_neutral() {
        return animal_neutral;
    }

    public void setAnimal_neutral(String animal_neutral) {
        this.animal_neutral = animal_neutral;
    }

    public String getIs_modify() {
        return is_modify;
    }

    public void setIs_modify(String is_modify) {
        this.is_modify = is_modify;
    }


}
