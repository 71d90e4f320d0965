/*
 * Bundles what one network call needs: a flag string, the URL, the OkHttp client, and either a
 * parameter map or a destination file. A response slot is filled in later through setResponse.
 */
package com.bratavex.merchant.dev.bean;

import java.io.File;
import java.util.HashMap;

import okhttp3.OkHttpClient;

public class NetworkFlag {
	private String mFlag;
	private String url;
	/**
	 * Stays null until setResponse is called, because neither constructor sets it.
	 */
	private String response;
	/**
	 * The client is held by reference, so every NetworkFlag built with the same instance shares
	 * that client.
	 */
	private OkHttpClient mOkHttpClient;
	private HashMap<String, Object> paramsMap;
	private File destFile;

	/**
	 * Used for calls that carry parameters; destFile stays null unless setDestFile is called
	 * later.
	 */
	public NetworkFlag(String mFlag, String url, HashMap<String, Object> paramsMap, OkHttpClient mOkHttpClient) {
		this.mFlag = mFlag;
		this.url = url;
		this.paramsMap = paramsMap;
		this.mOkHttpClient = mOkHttpClient;
	}

	/**
	 * Used for calls that target a file; paramsMap stays null unless setParamsMap is called later.
	 */
	public NetworkFlag(String mFlag, String url, File destFile, OkHttpClient mOkHttpClient) {
		this.mFlag = mFlag;
		this.url = url;
		this.destFile = destFile;
		this.mOkHttpClient = mOkHttpClient;
	}

	public File getDestFile() {
		return destFile;
	}

	public HashMap<String, Object> getParamsMap() {
		return paramsMap;
	}

	public String getResponse() {
		return response;
	}

	public String getUrl() {
		return url;
	}
	public String getmFlag() {
		return mFlag;
	}

	public OkHttpClient getmOkHttpClient() {
		return mOkHttpClient;
	}
	public void setDestFile(File destFile) {
		this.destFile = destFile;
	}

	public void setParamsMap(HashMap<String, Object> paramsMap) {
		this.paramsMap = paramsMap;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setmFlag(String mFlag) {
		this.mFlag = mFlag;
	}

	public void setmOkHttpClient(OkHttpClient mOkHttpClient) {
		this.mOkHttpClient = mOkHttpClient;
	}
}
