package com.mibevik.webservice;

import android.content.Context;

import com.car.result.DownloadBinResult;
import com.mibevik.entity.SoftMaxVersion;
import com.mibevik.util.MySharedPreferences;

import java.net.SocketTimeoutException;

import org.ksoap2.serialization.SoapObject;

/**
 * The firmware (bin file) update service: the newest bin version for a product compared with the version the
 * connector has. The token comes from the preferences (TokenKey) of the given context. Codes: 0 (versioninfo),
 * -1, 401, 405 (the given version is the newest), 500, 606 (product not registered to the user).
 */
public class UpdateSoftware extends WebServiceBase {
	/**
	 * 超时单位毫秒 Time-out
	 */
	public static int timeout = 15 * 1000;

	@Override
	protected int timeout() {
		// The static field is read on every call, so a change to UpdateSoftware.timeout applies to
		// all instances from their next call on. 15 * 1000 is 15 seconds.
		return timeout;
	}

	/** 获取最新固件版本 The newest bin version for the product in the language ("CN" or "EN"). */
	public DownloadBinResult getBinFileMaxVersion(Context context, String cc, String serialNo, String versionNo,
			String lan) throws SocketTimeoutException {
		return binFileMaxVersion("getBinFileMaxVersion", context, cc, serialNo, versionNo, lan);
	}

	/** 获取最新固件版本(EasyDiag) As getBinFileMaxVersion, for EasyDiag connectors. */
	public DownloadBinResult getBinFileMaxVersionForEzDiag(Context context, String cc, String serialNo,
			String versionNo, String lan) throws SocketTimeoutException {
		return binFileMaxVersion("getBinFileMaxVersionForEzDiag", context, cc, serialNo, versionNo, lan);
	}

	private DownloadBinResult binFileMaxVersion(String methodName, Context context, String cc, String serialNo,
			String versionNo, String lan) throws SocketTimeoutException {
		this.cc = cc;
		// The token is reread from the preferences on each call and replaces any set through
		// setToken, so the header carries the one last stored.
		this.token = MySharedPreferences.getStringValue(context, "TokenKey");
		DownloadBinResult result = new DownloadBinResult();
		SoapObject request = request(methodName, "serialNo", serialNo, "versionNo", versionNo, "lan", lan);
		// The sign lists serialNo, versionNo and lan in the same order as the request.
		Reply reply = call(methodName, request, sign(serialNo, versionNo, lan));
		result.setCode(reply.code);
		result.setMessage(reply.message);
		if (reply.ok()) {
			SoapObject info = child(reply.response, "versioninfo");
			// Code 0 without a versioninfo element leaves the result's versioninfo unset.
			if (info != null) {
				SoftMaxVersion version = new SoftMaxVersion();
				version.setVersionNo(text(info, "versionNo"));
				version.setSoftDescription(text(info, "softDescription"));
				result.setVersioninfo(version);
			}
		}
		return result;
	}
}
