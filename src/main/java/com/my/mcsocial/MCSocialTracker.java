package com.my.mcsocial;

import android.net.Uri;

import java.io.IOException;

/**
 * Sends what the networks track (login, user info, friends count, post, invite) in the background
 * as a GET to the config file's TrackingUrl, its fields in the query (event, social, ...). With no
 * TrackingUrl set it only logs.
 */
class MCSocialTracker {
    /**
     * Created lazily under the class lock by instance().
     */
    private static MCSocialTracker mInstance;

    static synchronized MCSocialTracker instance() {
        if (mInstance == null) {
            mInstance = new MCSocialTracker();
        }
        return mInstance;
    }

    void trackLogin(MCSocial social) {
        send("login", social);
    }

    void sendUserInfo(MCSocial social, MCSUser user) {
        // Null fields, such as a missing birth date, are left out of the query.
        send("user", social, "user_id", user.userId(), "name", user.name(), "gender", user.gender(),
                "birth_date", user.birthDate() != null ? user.birthDate().toString() : null,
                "location", user.location());
    }

    /**
     * @param appFriendsCount how many of them use the app, null if not known
     */
    void sendFriends(MCSocial social, int count, Integer appFriendsCount) {
        // app_count is omitted when null, so an unknown count is not sent as zero.
        send("friends", social, "count", String.valueOf(count),
                "app_count", appFriendsCount != null ? appFriendsCount.toString() : null);
    }

    void trackPost(MCSocial social, MCSPost post) {
        send("post", social, "post_id", post.postId());
    }

    void trackInvite(MCSocial social, MCSInvite invite) {
        // Invited user ids are joined with commas into one query value.
        send("invite", social, "invite_id", invite.inviteId(), "invited",
                invite.invitedUserIds() != null ? MCSUtils.listToString(invite.invitedUserIds(), ",") : null);
    }

    /**
     * @param fields name, value pairs; a null value is left out
     */
    private void send(String event, MCSocial social, String... fields) {
        String url = MCSConfig.instance().getTrackingUrl();
        Uri.Builder query = new Uri.Builder().appendQueryParameter("event", event)
                .appendQueryParameter("social", String.valueOf(social.socialId()));
        // Fields must come in name, value pairs. An odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] != null) {
                query.appendQueryParameter(fields[i], fields[i + 1]);
            }
        }
        // Uri.Builder percent-encodes names and values. Example: "event=login&social=3".
        final String params = query.build().getEncodedQuery();
        // The url is read on every send, so a config loaded later still takes effect.
        if (url == null || url.length() == 0) {
            MCSLog.i("MCSocialTracker: %s", params);
            return;
        }
        // A url that already holds a query gets "&" before the params; otherwise "?".
        final String requestUrl = url + (url.contains("?") ? "&" : "?") + params;
        MCSThreadUtil.invokeInBackground(new Runnable() {
            @Override public void run() {
                try {
                    // A failure is logged with its params and not retried.
                    MCSHttpRequest.get(requestUrl);
                } catch (IOException ex) {
                    MCSLog.error("MCSocialTracker: fail to send " + params, ex);
                }
            }
        });
    }
}
