/*
 * Builds a Play Games user from a player and keeps both avatar urls to choose between by size.
 */
package com.my.mcsocial;

import com.google.android.gms.games.Player;

class MCSGoogleGamesUser extends MCSUser {
    private String mIconUrl;
    private String mHiResUrl;

    private MCSGoogleGamesUser() {
        super(MCSocial.GOOGLE_GAMES);
    }

    /**
     * The icon image up to 96 pixels wide, the hi-res image above.
     */
    @Override public String getAvatarUrl(int maxWidth, int maxHeight) {
        // maxHeight is ignored. For example, 64x64 gives the icon, and 200x200 gives the hi-res
        // image, or the icon if the player has none.
        return maxWidth <= 96 || mHiResUrl == null ? mIconUrl : mHiResUrl;
    }

    static MCSGoogleGamesUser fromPlayer(Player player) {
        MCSGoogleGamesUser user = new MCSGoogleGamesUser();
        user.setId(player.getPlayerId());
        // The display name is used as both nickname and name; the other name parts are empty
        // strings.
        user.setName(player.getDisplayName(), player.getDisplayName(), "", "", "");
        user.mIconUrl = player.getIconImageUrl();
        user.mHiResUrl = player.getHiResImageUrl();
        return user;
    }
}
