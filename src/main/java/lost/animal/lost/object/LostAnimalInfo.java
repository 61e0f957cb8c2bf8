/*
 * Mutable holder for one lost or found animal report, with plain getters and setters and no checks
 * or conversions. Descriptive values, including age, weight, the lost date and the state, are all
 * kept as strings; the key and the two counters are ints. Being Serializable, a report can be
 * passed whole through Java serialization.
 */
package lost.animal.lost.object;

import java.io.Serializable;

/**
 * A report of a lost (or found) animal.
 */
public class LostAnimalInfo implements Serializable {

    /**
     * The key can be set as well as read.
     */
    private int idx;
    private String animal;
    private String species;
    private String breeds;
    /**
     * sex, age, color and weight are free strings, and nothing here limits their values.
     */
    private String sex;
    private String age;
    private String color;
    private String weight;
    private String feature;
    private String story;
    private String lostinfo_neutral;
    /**
     * state is a plain string, and this class gives its values no meaning.
     */
    private String state;
    private String image;
    /**
     * lostDate is kept as received, with no date parsing.
     */
    private String lostDate;
    /**
     * The place comes in three string parts, each read and set on its own.
     */
    private String location1;
    private String location2;
    private String location3;
    /**
     * tel is stored as the text given.
     */
    private String tel;
    /**
     * userID can be read but has no setter, so it keeps whatever the object was created or
     * deserialized with.
     */
    private String userID;
    private String userDeviceNumber;
    /**
     * The comment and share counts are plain ints that the setters overwrite. Nothing here
     * increments them or keeps them non-negative.
     */
    private int comment_count;
    private int lostinfo_share_count;

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public String getAnimal() {
        return animal;
    }

    public void setAnimal(String animal) {
        this.animal = animal;
    }

    public void setSpecies(String species) {
        this.species = species;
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

    public void setAge(String age) {
        this.age = age;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public String getLostinfo_neutral() {
        return lostinfo_neutral;
    }

    public void setLostinfo_neutral(String lostinfo_neutral) {
        this.lostinfo_neutral = lostinfo_neutral;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLostDate() {
        return lostDate;
    }

    public void setLostDate(String lostDate) {
        this.lostDate = lostDate;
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

    public String getLocation3() {
        return location3;
    }

    public void setLocation3(String location3) {
        this.location3 = location3;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserDeviceNumber() {
        return userDeviceNumber;
    }

    public void setUserDeviceNumber(String userDeviceNumber) {
        this.userDeviceNumber = userDeviceNumber;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getLostinfo_share_count() {
        return lostinfo_share_count;
    }

    public void setLostinfo_share_count(int lostinfo_share_count) {
        this.lostinfo_share_count = lostinfo_share_count;
    }
}
