/*
 * Holds a user's profile fields. Network subclasses fill them through package-private setters and
 * supply avatar urls. Only the social id is fixed when the object is built; every other field
 * stays null until its setter runs.
 */
package com.my.mcsocial;

/**
 * A user of a social network, filled by each network's subclass.
 */
public abstract class MCSUser {
    private final int mSocialId;
    private String mId;
    private String mNickname;
    private String mName;
    private String mFirstName;
    private String mLastName;
    private String mMiddleName;
    private MCSDate mBirthDate;
    private String mLocation;
    private String mGender;

    /**
     * The network's id, for example MCSocial.GOOGLE_GAMES for the Play Games subclass; it cannot
     * change afterwards.
     */
    protected MCSUser(int socialId) {
        mSocialId = socialId;
    }

    /**
     * Avatar url of about the given size in pixels.
     */
    public abstract String getAvatarUrl(int maxWidth, int maxHeight);

    public int socialId() { return mSocialId; }
    public String userId() { return mId; }
    public String nickname() { return mNickname; }
    public String name() { return mName; }
    public String firstName() { return mFirstName; }
    public String lastName() { return mLastName; }
    public String middleName() { return mMiddleName; }
    public MCSDate birthDate() { return mBirthDate; }
    public String location() { return mLocation; }
    public String gender() { return mGender; }

    void setId(String id) {
        mId = id;
    }

    /**
     * Replaces all five name parts at once, so changing one part means passing the other four
     * again.
     */
    void setName(String nickname, String name, String firstName, String lastName, String middleName) {
        mNickname = nickname;
        mName = name;
        mFirstName = firstName;
        mLastName = lastName;
        mMiddleName = middleName;
    }

    /**
     * Null means no birth date is known; the year inside a date may still be 0, meaning unknown.
     */
    void setBirthDate(MCSDate birthDate) {
        mBirthDate = birthDate;
    }

    void setLocation(String location) {
        mLocation = location;
    }

    void setGender(String gender) {
        mGender = gender;
    }
}
