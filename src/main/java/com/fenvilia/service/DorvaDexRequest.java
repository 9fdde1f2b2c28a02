package com.fenvilia.service;

import java.util.ArrayList;
import java.util.List;

/**
 * One request for the download service: where to fetch, how to parse the reply, and the
 * broadcast action that reports it. Parsed items are collected in mList.
 */
public class DorvaDexRequest<T> {

	public String url;
	@SuppressWarnings("rawtypes")
	public List mList = new ArrayList();

	private Class<T> mClassType;
	private String mBroadcast;
	private int mResponseType;
	private String mJSONItemName;

	@SuppressWarnings("unchecked")
	public List<T> getList() {
		return mList;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Class<T> getClassType() {
		return mClassType;
	}

	public void setClassType(Class<T> classType) {
		mClassType = classType;
	}

	public String getBroadcast() {
		return mBroadcast;
	}

	public void setBroadcast(String broadcast) {
		mBroadcast = broadcast;
	}

	public int getResponseType() {
		return mResponseType;
	}

	public void setResponseType(int responseType) {
		mResponseType = responseType;
	}

	public String getJSONItemName() {
		return mJSONItemName;
	}

	public void setJSONItemName(String itemName) {
		mJSONItemName = itemName;
	}
}
