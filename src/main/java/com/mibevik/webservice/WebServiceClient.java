package com.mibevik.webservice;

import android.content.Context;

import com.car.result.LoginResult;
import com.car.result.RegisterResult;
import com.mibevik.md5.MD5;

import java.net.SocketTimeoutException;

import org.ksoap2.serialization.SoapObject;

/**
 * The account service without a login: registering a user and logging in. Login codes: 0 (cc, token, userName,
 * country, serverSystemTime), 383 wrong password, 384 unknown user, 398 account locked. Registration codes: 0,
 * 392 (password too short), 393 (bad user name), 394 (password too long), 395 (bad or used e-mail), 396 (user name
 * taken), 500, 501.
 */
public class WebServiceClient extends WebServiceBase {
	/**
	 * 超时单位毫秒 Time-out
	 */
	public static int timeout = 15 * 1000;

	@Override
	protected int timeout() {
		// Static, so a change applies to every instance's next call: 15 seconds.
		return timeout;
	}

	/** 用户注册 Registers a user (name 3-20 letters, digits or _, password 6-20 characters, e-mail, mobile). */
	public RegisterResult registeUser(String userName, String password, String email, String mobile)
			throws SocketTimeoutException {
		String methodName = "registeUser";
		RegisterResult result = new RegisterResult();
		// No header is sent, as there is no cc or token before logging in.
		Reply reply = call(methodName, request(methodName, "userName", userName, "password", password, "email", email,
				"mobile", mobile), null);
		// Registration reads only code and message from the reply.
		result.setCode(reply.code);
		result.setMessage(reply.message);
		return result;
	}

	/** 用户登录 Logs in with user name or e-mail and password (sent as MD5). */
	public LoginResult userLogin(Context context, String loginKey, String mobileAppVersion, String password)
			throws SocketTimeoutException {
		String methodName = "userLogin";
		// The password is sent as its MD5. A null one stays null and is left out of the request.
		String md5Password = password == null ? null : MD5.getMD5Str(password);
		LoginResult result = new LoginResult(context, loginKey, md5Password);
		Reply reply = call(methodName, request(methodName, "loginKey", loginKey, "mobileAppVersion",
				mobileAppVersion, "password", md5Password), null);
		result.setCode(reply.code);
		result.setMessage(reply.message);
		if (reply.ok()) {
			SoapObject response = reply.response;
			result.setCc(text(response, "cc"));
			result.setToken(text(response, "token"));
			result.setUserName(text(response, "userName"));
			result.setCountry(text(response, "country"));
			// An absent serverSystemTime gives 0.
			result.setServerSystemTime(longValue(response, "serverSystemTime"));
		}
		return result;
	}
}
