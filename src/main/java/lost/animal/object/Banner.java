package lost.animal.object;

/**
 * An advertising banner: its image and the link it opens.
 */
public class Banner {

    private int idx;
    private String image;
    private String type;
    private String url;

    public int getIdx() {
        return idx;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
