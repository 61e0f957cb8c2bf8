/*
 * A serializable holder for one animal a user registered. It has an int key, two reference strings
 * and thirteen text fields. Every field has a plain getter and setter with no checks. All values
 * except idx are kept as strings, so nothing here parses or checks dates, weight or the yes/no
 * style fields.
 */
package lost.animal.account.profile.animal;

import java.io.Serializable;

/**
 * An animal that a user registered on the profile.
 */
public class UserAnimal implements Serializable {

    /**
     * The numeric key; it stays 0 until set.
     */
    private int idx;
    /**
     * ref_user and ref_animal are stored as plain strings; nothing here checks that they match an
     * existing user or animal.
     */
    private String ref_user;
    private String ref_animal;
    private String name;
    private String species;
    private String breeds;
    /**
     * Sex and neutral are free text, so any value is accepted; this class fixes no code set.
     */
    private String sex;
    private String neutral;
    private String color;
    /**
     * Weight is text, so no unit or number range is enforced.
     */
    private String weight;
    /**
     * Both dates are free strings; this class neither parses them nor checks that adoption comes
     * after birth.
     */
    private String birth_date;
    private String adoption_date;
    private String introduce;
    /**
     * Up to three image references, each independent; any of them may be null, since none is
     * required.
     */
    private String image;
    private String image2;
    private String image3;

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public String getRef_user() {
        return ref_user;
    }

    public void setRef_user(String ref_user) {
        this.ref_user = ref_user;
    }

    public String getRef_animal() {
        return ref_animal;
    }

    public void setRef_animal(String ref_animal) {
        this.ref_animal = ref_animal;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpecies() {
        return species;
    }

    public void setSpecies(String species) {
        this.species = species;
    }

    public String getBreeds() {
        return breeds;
    }

    public void setBreeds(String breeds) {
        this.breeds = breeds;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNeutral() {
        return neutral;
    }

    public void setNeutral(String neutral) {
        this.neutral = neutral;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBirth_date() {
        return birth_date;
    }

    public void setBirth_date(String birth_date) {
        this.birth_date = birth_date;
    }

    public String getAdoption_date() {
        return adoption_date;
    }

    public void setAdoption_date(String adoption_date) {
        this.adoption_date = adoption_date;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public String getImage3() {
        return image3;
    }

    public void setImage3(String image3) {
        this.image3 = image3;
    }
}
