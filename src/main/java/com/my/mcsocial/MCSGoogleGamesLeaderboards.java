package com.my.mcsocial;

/**
 * Google Play Games leaderboards; calls go through the same queue as login.
 */
public class MCSGoogleGamesLeaderboards {
    private final MCSGoogleQueue mQueue;

    /**
     * The queue is handed in rather than created here, so it is the one its creator shares.
     */
    MCSGoogleGamesLeaderboards(MCSGoogleQueue queue) {
        mQueue = queue;
    }
}
