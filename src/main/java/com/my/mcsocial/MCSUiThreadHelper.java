/*
 * Wraps each result in a runnable posted to the main looper's handler, and passes the owning
 * MCSocial as the first argument. All typed error methods feed one private invokeError, so success
 * and error delivery differ only in which callback method runs. Callers may use the helper from
 * any thread; the callback itself runs only on the main thread.
 */
package com.my.mcsocial;

import android.content.Context;
import android.os.Handler;

import java.util.List;

/**
 * Delivers a network's callbacks on the main thread, always posted, so a callback never runs
 * inside the call that caused it.
 */
class MCSUiThreadHelper {
    private final Handler mHandler;
    private final MCSocial mSocial;

    MCSUiThreadHelper(Context context, MCSocial social) {
        // The main looper comes from the context, so posts reach the main thread whichever thread
        // built the helper.
        mHandler = new Handler(context.getMainLooper());
        mSocial = social;
    }

    void invokeCustom(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * These overloads only fix the callback type; each type is an ErrorCallback, so a single
     * private method serves them all.
     */
    void invokeUserError(MCSocial.UserCallback callback, MCSocialException ex) { invokeError(callback, ex); }
    void invokeUserIdsError(MCSocial.UserIdsCallback callback, MCSocialException ex) { invokeError(callback, ex); }
    void invokeUserListError(MCSocial.UserListCallback callback, MCSocialException ex) { invokeError(callback, ex); }
    void invokePostError(MCSocial.PostOnWallCallback callback, MCSocialException ex) { invokeError(callback, ex); }
    void invokeInviteError(MCSocial.InviteCallback callback, MCSocialException ex) { invokeError(callback, ex); }

    /**
     * The list reference is handed to the callback when the post runs, so changes made to it
     * before then are seen.
     */
    void invokeUserListSuccess(final MCSocial.UserListCallback callback, final List<MCSUser> users) {
        invokeCustom(new Runnable() {
            @Override public void run() {
                callback.onSuccess(mSocial, users);
            }
        });
    }

    private void invokeError(final MCSocial.ErrorCallback callback, final MCSocialException ex) {
        invokeCustom(new Runnable() {
            @Override public void run() {
                callback.onError(mSocial, ex);
            }
        });
    }
}
