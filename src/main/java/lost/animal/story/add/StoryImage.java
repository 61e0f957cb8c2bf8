package lost.animal.story.add;

/**
 * A picked image: the local file path and the name it is uploaded under.
 */
public class StoryImage {

    private String path;
    private String name;

    public StoryImage(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
