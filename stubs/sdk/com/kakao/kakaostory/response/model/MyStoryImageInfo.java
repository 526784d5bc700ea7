package com.kakao.kakaostory.response.model;

/**
 * Stand-in for the Kakao SDK v1's MyStoryImageInfo (stubs/sdk, not the real SDK; the sign-in service is not
 * rebuilt): the URLs of one image of a story.
 */
public class MyStoryImageInfo {

    private final String small;
    private final String original;

    public MyStoryImageInfo(String small, String original) {
        this.small = small;
        this.original = original;
    }

    public String getSmall() {
        return small;
    }

    public String getOriginal() {
        return original;
    }
}
