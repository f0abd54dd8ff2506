package com.zenmeno.customobjects;

/**
 * Told when a report upload (UpLoadRunnable) starts and ends. code 0 = uploaded, with the report's
 * key id and address on the server; any other code = not uploaded.
 */
public interface OnUpLoadingListener {
	void onStartUpLoad();

	/**
	 * Called once for every run, also when the upload fails and code is -1.
	 */
	void onFinishUpLoad(int code, String keyId, String url);
}
