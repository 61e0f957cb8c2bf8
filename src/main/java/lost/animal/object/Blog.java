/*
 * Read-only record of a blog post or partner article: it has getters but no setters or
 * constructor, so its fields can only be filled by a mapper that writes them directly.
 * Serializable lets it travel in an Intent extra. Absent numbers read as 0 and absent strings as
 * null.
 */
package lost.animal.object;

import java.io.Serializable;

/**
 * A blog post or partner article shown in the lounge and home lists.
 */
public class Blog implements Serializable {

    private int idx;
    private String title;
    private String url;
    private String image;
    private String image_banner;
    private String company;
    private String company_image;
    private String keyword;
    /**
     * Kept as a string, not a boolean, so callers compare its text.
     */
    private String pick;
    private int comment_count;

    public int getIdx() {
        return idx;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getImage_banner() {
        return image_banner;
    }

    public String getCompany() {
        return company;
    }

    public String getCompany_image() {
        return company_image;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getPick() {
        return pick;
    }

    public int getComment_count() {
        return comment_count;
    }
}
