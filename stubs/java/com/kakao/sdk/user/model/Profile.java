package com.kakao.sdk.user.model;

/** Stand-in for the Kakao SDK's Profile: a Kakao account's nickname and profile image. */
public class Profile {

    private final String nickname;
    private final String profileImageUrl;

    public Profile(String nickname, String profileImageUrl) {
        this.nickname = nickname;
        this.profileImageUrl = profileImageUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }
}
