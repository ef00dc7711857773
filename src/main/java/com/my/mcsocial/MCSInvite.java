package com.my.mcsocial;

import java.util.ArrayList;
import java.util.List;

/**
 * Represent a set of parameters to use for an app invite
 * @see MCSocial#invite(MCSInvite)
 */
public class MCSInvite {

    private String mInviteId;
    private int mSocialId;
    private List<String> mIdsToInvite;
    private List<String> mInvitedIds;
    /**
     * Invitation message text
     */
    public String message;
    /**
     * Additional data for app invitation
     */
    public String data;
    /**
     * Not included in toString output.
     */
    public boolean nonUsers;
    public boolean frictionless;

    /**
     * Return the social in which the invitation was sent
     * @return
     */
    public int socialId() {
        return mSocialId;
    }

    void setSocialId(int socialId) {
        mSocialId = socialId;
    }

    /**
     * Returns invitation ID
     * @return
     */
    public String inviteId() {
        return mInviteId;
    }

    /**
     * Returns the list of IDs of users who were invited through {@link MCSocial#invite(MCSInvite)}
     * @return
     */
    public List<String> invitedUserIds() {
        // Null until the invite result is set by the package after sending.
        return mInvitedIds;
    }

    /**
     * Returns the list of IDs of user to invite
     * @return List of IDs in string
     * @see #setUserIdsToInvite(java.util.List)
     * @see #setUsersToInvite(java.util.List)
     */
    public List<String> userIdsToInvite() {
        return mIdsToInvite;
    }

    /**
     * Set the list of IDs to invite through {@link MCSocial#invite(MCSInvite)}
     * @param usersToInvite
     */
    public void setUserIdsToInvite(List<String> usersToInvite) {
        // The list is stored as given, so later changes by the caller are visible here.
        mIdsToInvite = usersToInvite;
    }

    /**
     * Set the list of IDs to include for invitation through {@link MCSocial#invite(MCSInvite)}
     * @param usersToInvite
     */
    public void setUsersToInvite(List<MCSUser> usersToInvite) {
        // Replaces any earlier list; the list is prefilled from the users at call time, so later
        // changes to the users are not seen.
        List<String> userIds = new ArrayList<String>(usersToInvite.size());
        for (MCSUser u: usersToInvite) {
            userIds.add(u.userId());
        }
        setUserIdsToInvite(userIds);
    }

    void setInviteId(String inviteId) {
        mInviteId = inviteId;
    }

    void setInvitedUserIds(List<String> userIds) {
        mInvitedIds = userIds;
    }

    @Override
    public String toString() {
        // Null ID lists print as empty brackets, so "[]" covers both null and empty.
        String invitedIds = mInvitedIds != null ? MCSUtils.listToString(mInvitedIds, ",") : "";
        String idsToInvite = mIdsToInvite != null ? MCSUtils.listToString(mIdsToInvite, ",") : "";
        return "MCSInvite{" +
                "inviteId='" + mInviteId + '\'' +
                ", invitedIds=[" + invitedIds + "]" +
                ", socialId=" + mSocialId +
                ", idsToInvite=[" + idsToInvite + "]" +
                ", message='" + message + '\'' +
                ", data='" + data + '\'' +
                ", frictionless=" + frictionless +
                '}';
    }
}
