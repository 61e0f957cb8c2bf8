package com.kakao.sdk.user.model;

/** Stand-in for the Kakao SDK's Account: the e-mail, phone number and profile of a Kakao user. */
public class Account {

    private final Profile profile;
    private final String email;
    private final String phoneNumber;

    public Account(Profile profile, String email, String phoneNumber) {
        this.profile = profile;
        this.email = email;
        this.phoneNumber = phoneNumber;
    }

    public Profile getProfile() {
        return profile;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
