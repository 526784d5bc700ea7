package com.kakao.usermgmt.response.model;

/**
 * Stand-in for the Kakao SDK v1's UserProfile (stubs/sdk, not the real SDK; the sign-in service is not
 * rebuilt): the logged-in user's profile.
 */
public class UserProfile {

    private final String nickname;

    public UserProfile(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    @Override
    public String toString() {
        return "UserProfile{nickname='" + nickname + "'}";
    }
}
