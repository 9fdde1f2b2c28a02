/*
 * Queues requests and hands them to the download service one at a time. addNetworkCall registers
 * the inner receiver for the request's broadcast action, clears the request's list and appends the
 * request. checkQuery then starts the head of the queue when no request is in progress and a
 * service is set. When the broadcast arrives, the receiver clears the in-progress flag, removes
 * the current request and starts the next, so requests run in the order they were added.
 */
package com.dalnomex.applicationstorage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fenvilia.service.SPDownloadService;
import com.fenvilia.service.DorvaDexRequest;

import java.util.ArrayList;

public class DataManager {

	private DorvaDexRequest mCurrentRequest;
	private SPDownloadService mService;
	private Object mSyncObject = new Object();
	private boolean isInProgress = false;
	SPReceiver recevier = new SPReceiver();
	private Context mContext;

	private ArrayList<DorvaDexRequest> mQueue;

	public DataManager(Context context) {
		super();
		mContext = context;
		mQueue = new ArrayList<DorvaDexRequest>();
	}

	/**
	 * Setting a service can start requests that were queued while none was available.
	 */
	public void setDownloadService(SPDownloadService service) {
		mService = service;
		if (mService != null) {
			checkQuery();
		}
	}

	private void checkQuery() {
		if (mQueue.size() > 0 && !isInProgress && mService != null) {
			isInProgress = true;
			synchronized (mSyncObject) {
				mCurrentRequest = mQueue.get(0);
				mService.makeQuery(mCurrentRequest);
			}
		}
	}

	public void addNetworkCall(DorvaDexRequest request) {
		mContext.registerReceiver(recevier, new IntentFilter(request.getBroadcast()));
		request.getList().clear();
		synchronized (mSyncObject) {
			mQueue.add(request);
		}
		checkQuery();
	}

	private void removeQuery() {
		synchronized (mSyncObject) {
			if (mQueue.size() > 0) {
				mQueue.remove(mCurrentRequest);
			}
		}
	}

	public class SPReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getExtras();
			isInProgress = false;
			removeQuery();
			checkQuery();
		}
	}

}
