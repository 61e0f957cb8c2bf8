package lost.animal.retrofit.pojo;

/**
 * A like that a user gave an abandoned animal.
 */
public class AnimalLike {

    private String notify_number;
    private String user_email;

    public String getNotify_number() {
        return notify_number;
    }

    public void setNotify_number(String notify_number) {
        this.notify_number = notify_number;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }
}
