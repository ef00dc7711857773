package ru.pelraro.mrgservice;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import ru.pelraro.android.mytracker.MRMyTracker;

/**
 * The game's users, each in a numbered slot, and the user authorized last; kept in the app's
 * SharedPreferences.
 */
public class MRGSUsers {

    private static final String PREFS = "mrgs_users";
    private static final String SLOT = "slot";
    private static final String CURRENT = "currentUserId";
    private static final MRGSUsers sInstance = new MRGSUsers();

    public static MRGSUsers instance() {
        return sInstance;
    }

    private SharedPreferences prefs() {
        return MRGService.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getCurrentUserId() {
        return prefs().getString(CURRENT, null);
    }

    /** One MRGSMap per user, with "slot" (an Integer) and "userId". */
    public MRGSList getAllUsers() {
        MRGSList users = new MRGSList();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            // Slot keys are "slot" and the number, for example slot 3 is kept under "slot3".
            // currentUserId does not match the prefix.
            if (entry.getKey().startsWith(SLOT)) {
                MRGSMap user = new MRGSMap();
                user.put("slot", Integer.valueOf(entry.getKey().substring(SLOT.length())));
                user.put("userId", entry.getValue());
                users.add(user);
            }
        }
        return users;
    }

    /** Puts the user into the slot, in place of the one there. */
    public void registerNewUser(String userId, int slot) {
        // commit writes before returning, so a getAllUsers call straight after sees the user.
        prefs().edit().putString(SLOT + slot, userId).commit();
    }

    /** Empties the slot; its user, if authorized, is no longer. */
    public void removeUser(int slot) {
        SharedPreferences prefs = prefs();
        SharedPreferences.Editor editor = prefs.edit().remove(SLOT + slot);
        // The remove is not committed yet, so this still reads the slot's user.
        String userId = prefs.getString(SLOT + slot, null);
        // The authorized user loses that status only if it is this slot's user.
        if (userId != null && userId.equals(prefs.getString(CURRENT, null))) {
            editor.remove(CURRENT);
        }
        editor.commit();
    }

    public void authorizationUserWithId(String userId) {
        prefs().edit().putString(CURRENT, userId).commit();
        // Keeps the tracker's user id the same as the stored one, which service() also passes to
        // the tracker at start.
        MRMyTracker.getTrackerParams().getCustomParams().setMrgsUserId(userId);
    }
}
