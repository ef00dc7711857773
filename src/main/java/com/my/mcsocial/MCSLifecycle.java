package com.my.mcsocial;

import android.app.Activity;
import android.content.Intent;

import com.vk.sdk.VKUIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the current activity, dispatches activity results to listeners
 * and forwards lifecycle calls to VKontakte when it is enabled
 */
public class MCSLifecycle {

	private static Activity mCurrentActivity;
	private static final List<ActivityListener> mListeners = new ArrayList<ActivityListener>();
	private static final List<ActivityResultListener> mResultListeners = new ArrayList<ActivityResultListener>();
	
	/**
	 * Must be called for each activity onCreate method
	 * @param activity
	 */
	public static void onCreate(Activity activity) {
		MCSLog.v(String.format("MCSLifecycle.onCreate(%s)", activity.getComponentName().flattenToShortString()));
		// onCreate and onStart both claim the current activity; listeners are notified only when
		// it actually changes.
		if (!activity.equals(mCurrentActivity)) {
			mCurrentActivity = activity;
			notifyActivityChanged();
		}
		if (MCSVKontakte.isEnabled()) {
			VKUIHelper.onCreate(activity);
		}
	}
	
	/**
	 * Must be called for each activity onStart method
	 * @param activity
	 */
	public static void onStart(Activity activity) {
		MCSLog.v(String.format("MCSLifecycle.onStart(%s)", activity.getComponentName().flattenToShortString()));
		if (!activity.equals(mCurrentActivity)) {
			mCurrentActivity = activity;
			notifyActivityChanged();
		}
		if (MCSVKontakte.isEnabled()) {
			// VKontakte receives onResume from this onStart hook, since no resume hook is offered.
			VKUIHelper.onResume(activity);
		}
	}
	
	/**
	 * Must be called for each activity onStop method
	 * @param activity
	 */
	public static void onStop(Activity activity) {
		MCSLog.v(String.format("MCSLifecycle.onStop(%s)", activity.getComponentName().flattenToShortString()));
		// Cleared only if the stopping activity is still current, so a new activity started before
		// the old one stops is kept.
		if (activity.equals(mCurrentActivity)) {
			mCurrentActivity = null;
			notifyActivityChanged();
		}
		if (MCSVKontakte.isEnabled() && activity.isFinishing()) {
			// VKontakte is told of destruction only when the activity is finishing, not on a plain
			// stop.
			VKUIHelper.onDestroy(activity);
		}
	}

	/**
	 * Must be called for each activity onActivityResult method
	 * @param requestCode The integer request code originally supplied to
	 *                     startActivityForResult(), allowing you to identify who this
	 *                     result came from.
	 * @param resultCode The integer result code returned by the child activity
	 *                   through its setResult().
	 * @param data An Intent, which can return result data to the caller
	 *               (various data can be attached to Intent "extras").
	 */
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		MCSLog.v(String.format("MCSLifecycle.onActivityResult(%s, %d, %d, %s)", activity.getComponentName().flattenToShortString(), requestCode, resultCode, data));
		synchronized(mResultListeners) {
			// Iterating a copy lets a listener unregister itself from within its callback without
			// a concurrent modification error.
			List<ActivityResultListener> tmp = new ArrayList<ActivityResultListener>(mResultListeners);
			for (ActivityResultListener listener: tmp) {
				listener.onActivityResult(activity, requestCode, resultCode, data);
			}
		}
	}
	
	static Activity currentActivity() {
		return mCurrentActivity;
	}
	
	static void registerListener(ActivityListener listener) {
		synchronized (mListeners) {
			mListeners.add(listener);
		}
	}
	
	static void unregisterListener(ActivityListener listener) {
		synchronized (mListeners) {
			mListeners.remove(listener);
		}
	}
	
	private static void notifyActivityChanged() {
		synchronized (mListeners) {
			// Iterates the live list, so a listener must not register or unregister during
			// onActivityChanged.
			for (ActivityListener listener: mListeners) {
				listener.onActivityChanged(mCurrentActivity);
			}
		}
	}
	
	static void registerResultListener(ActivityResultListener listener) {
		synchronized (mResultListeners) {
			// Duplicates are ignored, so each result listener gets a result at most once per
			// dispatch.
			if (!mResultListeners.contains(listener)) {
				mResultListeners.add(listener);
			}
		}
	}
	
	static void unregisterResultListener(ActivityResultListener listener) {
		synchronized (mResultListeners) {
			mResultListeners.remove(listener);
		}
	}
	
	interface ActivityListener {
		void onActivityChanged(Activity activity);
	}
	
	interface ActivityResultListener {
		void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
	}
}
