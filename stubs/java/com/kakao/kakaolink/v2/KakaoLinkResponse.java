package com.kakao.kakaolink.v2;

/** Stand-in for the Kakao SDK's KakaoLinkResponse: the answer to a shared template message. */
public class KakaoLinkResponse {
}
