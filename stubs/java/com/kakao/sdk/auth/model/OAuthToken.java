package com.kakao.sdk.auth.model;

/** Stand-in for the Kakao SDK's OAuthToken: the token a Kakao login hands back. */
public class OAuthToken {

    private final String accessToken;

    public OAuthToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
