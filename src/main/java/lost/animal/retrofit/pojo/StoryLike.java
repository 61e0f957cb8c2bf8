package lost.animal.retrofit.pojo;

/**
 * A like that a user gave a story.
 */
public class StoryLike {

    private int story_idx;
    private String user_email;

    public int getStory_idx() {
        return story_idx;
    }

    public void setStory_idx(int story_idx) {
        this.story_idx = story_idx;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }
}
