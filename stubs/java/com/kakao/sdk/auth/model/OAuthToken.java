package com.kakao.sdk.auth.model;

/** Stand-in for the Kakao SDK's OAuthToken: the token a Kakao login hands back. */
public class OAuthToken {
}
