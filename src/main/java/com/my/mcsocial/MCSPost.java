package com.my.mcsocial;

import android.graphics.Bitmap;

/**
 * A wall post; the network sets its id and social id once it is posted.
 */
public class MCSPost {
    public String message;
    public String name;
    public String caption;
    public String description;
    public String link;
    public String imageURL;
    public Bitmap image;

    /**
     * The id stays null and the social id 0 until the network sets them after posting.
     */
    private String mId;
    private int mSocialId;

    public String postId() {
        return mId;
    }

    public int socialId() {
        return mSocialId;
    }

    void setId(String id) {
        mId = id;
    }

    void setSocialId(int socialId) {
        mSocialId = socialId;
    }
}
