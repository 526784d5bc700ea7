package com.kakao.kakaostory.response.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Kakao SDK v1's MyStoryInfo (stubs/sdk, not the real SDK; the sign-in service is not
 * rebuilt): one story of the user, read from the story host's JSON
 * {"id", "created_at", "media_type", "permission", "media": [{"small", "original"}]}.
 */
public class MyStoryInfo {

    private final String id;
    private final String createdAt;
    private final String mediaType;
    private final String permission;
    private final List<MyStoryImageInfo> imageInfoList = new ArrayList<MyStoryImageInfo>();

    public MyStoryInfo(JSONObject json) {
        id = json.optString("id", null);
        createdAt = json.optString("created_at", null);
        mediaType = json.optString("media_type", "");
        permission = json.optString("permission", "");
        JSONArray media = json.optJSONArray("media");
        for (int i = 0; media != null && i < media.length(); i++) {
            JSONObject image = media.optJSONObject(i);
            if (image != null) {
                imageInfoList.add(new MyStoryImageInfo(image.optString("small", null), image.optString("original", null)));
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public List<MyStoryImageInfo> getImageInfoList() {
        return imageInfoList;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getPermission() {
        return permission;
    }
}
