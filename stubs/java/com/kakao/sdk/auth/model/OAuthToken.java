// Stand-in for the Kakao SDK token model (com.kakao.sdk:v2-auth), which no registry here serves.
// The app only receives it in the login callback and reads nothing from it.
package com.kakao.sdk.auth.model;

/**
 * Empty here; the Kakao SDK's OAuthToken carries accessToken and refreshToken.
 */
public class OAuthToken {
}
