package com.kakao.network;

/** Stand-in for the Kakao SDK's ErrorResult: a failed Kakao request (the KakaoLink stand-in never fails). */
public class ErrorResult {
}
