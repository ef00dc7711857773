package ru.pelraro.games.mobile.unique;

import android.app.Activity;

/**
 * Holds the game's activity, handed on by MR.setContext.
 */
public class Unique {

    private static Activity context;

    public static void setContext(Activity activity) {
        // Each call replaces the held activity; only the last one given is kept.
        context = activity;
    }
}
