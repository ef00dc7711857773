package ru.pelraro.stubs.push;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the push service (which can't be had here): hands an app a registration token and
 * delivers a push message sent to that token to the app's receiver, as a broadcast of
 * {@link #ACTION_RECEIVE} whose string extras are the message's data.
 */
public final class PushService {

    public static final String ACTION_RECEIVE = "ru.pelraro.stubs.push.RECEIVE";

    private static final Map<String, String> packages = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();

    private PushService() {
    }

    /** The app's token (one per package, made on its first registration). */
    public static synchronized String register(Context context) {
        String pkg = context.getPackageName();
        String token = tokens.get(pkg);
        if (token == null) {
            token = UUID.randomUUID().toString();
            tokens.put(pkg, token);
            packages.put(token, pkg);
        }
        return token;
    }

    /** Delivers a message to the app registered under the token. */
    public static synchronized void send(Context context, String token, Map<String, String> data) {
        String pkg = packages.get(token);
        if (pkg == null) {
            throw new IllegalArgumentException("no app registered with token " + token);
        }
        Intent intent = new Intent(ACTION_RECEIVE).setPackage(pkg);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        context.sendBroadcast(intent);
    }
}
