package lost.animal.retrofit.pojo;

/**
 * The number of comments on an animal.
 */
public class CommentCount {

    private int count;

    public int getCount() {
        return count;
    }
}
