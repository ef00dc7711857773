/*
 * Queues operations that need a connected Google API client and runs them one at a time on a
 * worker thread. add() appends to the list and connects the client if it is idle, and the
 * onConnected callback starts the worker, which takes operations from the head and sleeps on
 * mEmptyLock while the list is empty. UI operations are posted to the main looper and the worker
 * blocks until each one finishes, while background operations run directly on the worker with the
 * main handler passed in. init() must run before add(). Connection failure, or suspension while a
 * worker runs, stops the worker and reports an error to each pending operation before emptying the
 * list.
 */
package com.my.mcsocial;

import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Private queue for running operations on Google+ API
 * Operations of type GoogleUIOperation are executed on the UI thread
 */
class MCSGoogleQueue implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	
	/**
	 * Pending operations in first-in, first-out order, guarded by their own monitor, while
	 * mEmptyLock is only the monitor the worker waits on and add() wakes.
	 */
	private final List<GoogleOperation> mOperations = new LinkedList<>();
	private final Object mEmptyLock = new Object();
	/**
	 * MCSocial.getAppContext() is read when the queue is constructed.
	 */
	private final Handler mMainHandler = new Handler(MCSocial.getAppContext().getMainLooper());
	private GoogleApiClient mClient;
	private Thread mThread;
	
	/**
	 * Add an operation to the queue
	 * @param op
	 */
	void add(GoogleOperation op) {
		// Without init() there is no client, so the operation is dropped after logging and none of
		// its callbacks are ever called.
		if (mClient == null) {
			MCSLog.error("Cannot add operation to MCSGoogleQueue because client is null");
		}
		else {
			MCSLog.v("Operation added to MCSGoogleQueue");
			synchronized (mOperations) {
				mOperations.add(op);
			}
			// The notify comes after the add, so a waking worker finds the new item.
			synchronized (mEmptyLock) {
				mEmptyLock.notifyAll();
			}
			// Connecting is what starts the worker, through onConnected, so an added operation
			// runs only once the client connects.
			if (!mClient.isConnected() && !mClient.isConnecting()) {
				mClient.connect();
			}
		}
	}
	
	/**
	 * Stop the queue thread
	 */
	void stop() {
		stopThread();
	}
	
	/**
	 * Initialize the private {@link com.google.android.gms.common.api.GoogleApiClient} to perform wanted operations
	 * @param builder
	 */
	void init(GoogleApiClient.Builder builder) {
		// The old worker is stopped and the old client disconnected before replacement, but
		// pending operations stay queued for the worker started by the new client.
		if (mClient != null) {
			stopThread();
			mClient.disconnect();
		}
		builder.addConnectionCallbacks(this);
		builder.addOnConnectionFailedListener(this);
		mClient = builder.build();
	}
	
	/**
	 * Connect private {@link com.google.android.gms.common.api.GoogleApiClient}
	 */
	void connectApiClient() {
		if (mClient != null && !mClient.isConnected() && !mClient.isConnecting()) {
			mClient.connect();
		}
	}
	
	/**
	 * Disconnect private {@link com.google.android.gms.common.api.GoogleApiClient}
	 */
	void disconnectApiClient() {
		if (mClient != null) {
			mClient.disconnect();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		startThread();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Pending operations are failed with code -1 only if a worker was actually running.
		if (stopThread()) {
			synchronized (mOperations) {
				for (GoogleOperation op: mOperations) {
					op.onError(new MCSocialException(-1, "Google+ client's queue has stopped unexpectedly"));
				}
				mOperations.clear();
			}
		}
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Unlike suspension, pending operations are reported even with no worker, as when the
		// first connect triggered by add() fails.
		stopThread();
		synchronized (mOperations) {
			for (GoogleOperation op: mOperations) {
				op.onConnectionFailed(result);
			}
			mOperations.clear();
		}
	}
	
	/**
	 * Synchronized with stopThread on this instance, so a repeated onConnected never creates a
	 * second worker.
	 */
	private synchronized void startThread() {
		if (mThread == null) {
			mThread = new Thread(new QueueRunnable());
			mThread.start();
		}
	}
	
	/**
	 * Returns whether a worker existed; clearing mThread also ends the run loop's condition.
	 */
	private synchronized boolean stopThread() {
		boolean stopped;
		if (mThread == null) {
			stopped = false;
		}
		else {
			mThread.interrupt();
			mThread = null;
			stopped = true;
		}
		return stopped;
	}
		
	private class QueueRunnable implements Runnable {
		
		@Override
		public void run() {
			while (mThread != null && !Thread.currentThread().isInterrupted()) {
				GoogleOperation finalOperation;
				GoogleOperation operation = null;
				synchronized (mOperations) {
					 // The head is read and removed under the list lock so concurrent add() calls
					 // cannot interleave.
					 if (mOperations.size() > 0) {
						 operation = mOperations.get(0);
						 mOperations.remove(0);
					 }
				}
				if (operation == null) {
					try {
						// Checked again under the lock, so an add between the check above and the
						// wait is not missed.
						synchronized (mEmptyLock) {
							if (mOperations.isEmpty()) {
								mEmptyLock.wait();
							}
						}
					} 
					catch (InterruptedException e) {
						MCSLog.v("MCSGoogleQueue thread has been stopped");
						break;
					}
				}
				else {
					MCSLog.v("Executing operation in MCSGoogleQueue");
					finalOperation = operation;
					if (finalOperation instanceof GoogleUIOperation) {
						// The latch keeps operations serialized even though this one runs on the
						// main thread.
						final CountDownLatch latch = new CountDownLatch(1);
						mMainHandler.post(new Runnable() {
							public void run() {
								try {
									((GoogleUIOperation)finalOperation).execute(mClient);
								} catch (Exception e) {
									MCSLog.error("Fail to execute operation from Google+ client's queue.", e);
									finalOperation.onError(new MCSocialException(e));
								}
								// Counted down after the catch, so the worker is released whether
								// execute succeeded or threw.
								latch.countDown();
							}
						});
						try {
							// If interrupted here, the worker exits but the posted runnable still
							// runs on the main thread.
							latch.await();
						} 
						catch (InterruptedException e) {
							MCSLog.v("MCSGoogleQueue thread has been stopped");
							break;
						}
					}
					else if (finalOperation instanceof GoogleBackgroundOperation) {
						((GoogleBackgroundOperation)finalOperation).execute(mClient, mMainHandler);
					}
				}
			}
		}
	};
	
	/**
	 * Failure callbacks for an operation that will not run or threw while running.
	 */
	interface GoogleOperation {
		void onConnectionFailed(ConnectionResult result);
		void onError(MCSocialException e);
	}
	
	interface GoogleUIOperation extends GoogleOperation {
		void execute(GoogleApiClient client);
	}
	
	interface GoogleBackgroundOperation extends GoogleOperation {
		void execute(GoogleApiClient client, Handler mainHandler);
	}
}
