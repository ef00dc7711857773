/*
 * The client reads its connection outcome from the shared GamesAccount state when the task posted
 * by connect() runs, and it keeps connected clients in a static list for disconnectService.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.GamesAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services: a client that connects to the in-process Play Games account
 * ({@link GamesAccount}). connect() answers on the main thread: onConnected when a player is signed
 * in (under the asked account, if one was set), else onConnectionFailed with SIGN_IN_REQUIRED,
 * resolved by the sign-in activity (action {@link #SIGN_IN_ACTION}); RESOLUTION_REQUIRED (same
 * activity) while the player has not consented, NETWORK_ERROR while offline.
 * {@link #disconnectService()} suspends the connected clients.
 */
public class GoogleApiClient {
    public static final String SIGN_IN_ACTION = "com.google.android.gms.SIGN_IN";

    public interface ConnectionCallbacks {
        int CAUSE_SERVICE_DISCONNECTED = 1;

        void onConnected(android.os.Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private static final List<GoogleApiClient> sConnected = new ArrayList<GoogleApiClient>();
    private final Context mContext;
    private final String mAccountName;
    private final List<ConnectionCallbacks> mCallbacks;
    private final List<OnConnectionFailedListener> mFailedListeners;
    private boolean mConnected;
    private boolean mConnecting;

    private GoogleApiClient(Builder builder) {
        mContext = builder.mContext;
        mAccountName = builder.mAccountName;
        mCallbacks = builder.mCallbacks;
        mFailedListeners = builder.mFailedListeners;
    }

    public Context getContext() {
        return mContext;
    }

    public synchronized boolean isConnected() {
        return mConnected;
    }

    public synchronized boolean isConnecting() {
        return mConnecting;
    }

    public synchronized void connect() {
        mConnecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                boolean signedIn = GamesAccount.player != null
                        && (mAccountName == null || mAccountName.equals(GamesAccount.accountName));
                int error = !GamesAccount.online ? ConnectionResult.NETWORK_ERROR : !signedIn
                        ? ConnectionResult.SIGN_IN_REQUIRED : GamesAccount.consented ? 0 : ConnectionResult.RESOLUTION_REQUIRED;
                synchronized (GoogleApiClient.this) {
                    if (!mConnecting) {
                        return;
                    }
                    mConnecting = false;
                    mConnected = error == 0;
                }
                if (error == 0) {
                    synchronized (sConnected) {
                        sConnected.add(GoogleApiClient.this);
                    }
                    for (ConnectionCallbacks callbacks : mCallbacks) {
                        callbacks.onConnected(null);
                    }
                } else {
                    ConnectionResult result = new ConnectionResult(error,
                            error == ConnectionResult.NETWORK_ERROR ? null : new Intent(SIGN_IN_ACTION));
                    for (OnConnectionFailedListener listener : mFailedListeners) {
                        listener.onConnectionFailed(result);
                    }
                }
            }
        });
    }

    public synchronized void disconnect() {
        mConnected = false;
        mConnecting = false;
        synchronized (sConnected) {
            sConnected.remove(this);
        }
    }

    /**
     * Stand-in only: the Play services process goes away. Each connected client is no longer
     * connected and its callbacks get onConnectionSuspended(CAUSE_SERVICE_DISCONNECTED), on the
     * calling thread (call it on the main thread).
     */
    public static void disconnectService() {
        List<GoogleApiClient> clients;
        synchronized (sConnected) {
            clients = new ArrayList<GoogleApiClient>(sConnected);
            sConnected.clear();
        }
        for (GoogleApiClient client : clients) {
            synchronized (client) {
                client.mConnected = false;
            }
            for (ConnectionCallbacks callbacks : client.mCallbacks) {
                callbacks.onConnectionSuspended(ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED);
            }
        }
    }

    public static final class Builder {
        private final Context mContext;
        private String mAccountName;
        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * The API and its options are ignored, unlike Play services, where addApi registers the
         * API and build() fails if none was added.
         */
        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        /**
         * The scope is ignored, unlike Play services, where it is added to the scopes the client
         * requests.
         */
        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder setAccountName(String accountName) {
            mAccountName = accountName;
            return this;
        }

        public Builder useDefaultAccount() {
            mAccountName = null;
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
