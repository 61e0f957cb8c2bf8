package lost.animal.notice;

/**
 * A notice of the service: a title, its date and the page it links to.
 */
public class Notice {

    private String title;
    private String date;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getUrl() {
        return url;
    }
}
