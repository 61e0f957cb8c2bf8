/*
 * Holds one story post as a Serializable bean, so a whole story can be passed between screens. It
 * carries the index and id, type, title, paragraph text, date and image slots. It also carries
 * author details, references to animals, location, species, state, and counters for likes,
 * comments, clicks, shares, warnings and points. Every field has a getter and a setter except
 * fellow and story_warn_count, which have setters only, so nothing here reads them back. No logic
 * lives here; callers read and write the fields through the accessors.
 */
package lost.animal.story;

import java.io.Serializable;

/**
 * A story post with up to five images and three paragraphs.
 */
public class Story implements Serializable {

    /**
     * An int, so an unset story has idx 0; id is a separate String.
     */
    private int idx;
    private String id;
    private String type;
    private String title;
    /**
     * The paragraphs are separate fields rather than a list, so each slot has its own accessor,
     * and an unused one stays null.
     */
    private String contents1;
    private String contents2;
    private String contents3;
    private String date;
    /**
     * Fixed image slots; a story with fewer images leaves the later ones null unless the caller
     * sets them.
     */
    private String image1;
    private String image2;
    private String image3;
    private String image4;
    private String image5;
    /**
     * Author details carried with the post as plain Strings.
     */
    private String userDeviceNumber;
    private String userImage;
    private String userIntroduce;
    private String adoption;
    private String fellow;
    /**
     * Both references are Strings, so any link they hold is kept as text, not as a typed object.
     */
    private String ref_animals;
    private String ref_user_animal;
    /**
     * Two location levels, stored as plain text.
     */
    private String location1;
    private String location2;
    private String species;
    private String state;
    /**
     * Counters are ints that start at 0 on a new object; their setters store any value, including
     * negatives, without checks.
     */
    private int like_count;
    private int comment_count;
    private int click_count;
    private int story_share_count;
    private int story_warn_count;
    /**
     * Stored like the counters: an int that setPoint writes with no bounds check.
     */
    private int point;

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContents1() {
        return contents1;
    }

    public void setContents1(String contents1) {
        this.contents1 = contents1;
    }

    public String getContents2() {
        return contents2;
    }

    public void setContents2(String contents2) {
        this.contents2 = contents2;
    }

    public String getContents3() {
        return contents3;
    }

    public void setContents3(String contents3) {
        this.contents3 = contents3;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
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

    public String getImage4() {
        return image4;
    }

    public void setImage4(String image4) {
        this.image4 = image4;
    }

    public String getImage5() {
        return image5;
    }

    public void setImage5(String image5) {
        this.image5 = image5;
    }

    public String getUserDeviceNumber() {
        return userDeviceNumber;
    }

    public void setUserDeviceNumber(String userDeviceNumber) {
        this.userDeviceNumber = userDeviceNumber;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getUserIntroduce() {
        return userIntroduce;
    }

    public void setUserIntroduce(String userIntroduce) {
        this.userIntroduce = userIntroduce;
    }

    public String getAdoption() {
        return adoption;
    }

    public void setAdoption(String adoption) {
        this.adoption = adoption;
    }

    public void setFellow(String fellow) {
        this.fellow = fellow;
    }

    public String getRef_animals() {
        return ref_animals;
    }

    public void setRef_animals(String ref_animals) {
        this.ref_animals = ref_animals;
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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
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

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getClick_count() {
        return click_count;
    }

    public void setClick_count(int click_count) {
        this.click_count = click_count;
    }

    public int getStory_share_count() {
        return story_share_count;
    }

    public void setStory_share_count(int story_share_count) {
        this.story_share_count = story_share_count;
    }

    public void setStory_warn_count(int story_warn_count) {
        this.story_warn_count = story_warn_count;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
