package com.my.mcsocial;

/**
 * Authentication of a network: token, secret (if any) and expiry in seconds since the epoch (0:
 * does not expire).
 */
public class MCSAuthInfo {
    /**
     * The MCSocial network constant this authentication belongs to.
     */
    public final int socialId;
    public final String token;
    public final String secret;
    /**
     * Seconds since the epoch, not milliseconds; 0 means the token never expires.
     */
    public final long expires;

    MCSAuthInfo(int socialId, String token, String secret, long expires) {
        this.socialId = socialId;
        this.token = token;
        this.secret = secret;
        this.expires = expires;
    }
}
