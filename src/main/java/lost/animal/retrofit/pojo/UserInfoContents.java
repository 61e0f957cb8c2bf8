/*
 * Pairs a User with that user's UserAnimal list; both are read-only here and null until filled
 * from outside.
 */
package lost.animal.retrofit.pojo;

import java.util.ArrayList;

import lost.animal.account.profile.animal.UserAnimal;
import lost.animal.account.profile.user.User;

/**
 * A user with the animals the user registered.
 */
public class UserInfoContents {

    private User user;
    private ArrayList<UserAnimal> animal_list;

    public User getUser() {
        return user;
    }

    public ArrayList<UserAnimal> getAnimal_list() {
        return animal_list;
    }
}
