package lost.animal.retrofit.pojo;

import lost.animal.account.profile.user.User;

/**
 * The answer to a log-in or a password change: a result code and the user.
 */
public class LogInContents {

    private String result;
    private User user;

    public String getResult() {
        return result;
    }

    public User getUser() {
        return user;
    }
}
