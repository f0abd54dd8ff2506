package com.mibevik.webservice;

import com.car.result.GetEndUserFullResult;
import com.car.result.GetSecurityQuestionListResult;
import com.car.result.RetrievePasswordResult;
import com.car.result.WSResult;
import com.mibevik.entity.EndUserFullDTO;
import com.mibevik.entity.SecurityAnswerDTO;
import com.mibevik.entity.SecurityQuestionDTO;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * The user service: password retrieval (by a mail with a link, or by the answers to the security questions; no
 * login needed), the security questions and the user's full profile. Codes: 0, -1, 381 (the mail could not be
 * sent), 384 (unknown user), 385 (wrong answers), 397 (no e-mail set), 400 (bad input), 401, 405, 500, 501.
 */
public class UserServiceClient extends WebServiceBase {
	/**
	 * 超时单位毫秒 Time-out
	 */
	public static int timeout = 15 * 1000;

	@Override
	protected int timeout() {
		// Static, so it is shared by every instance: 15 seconds.
		return timeout;
	}

	/** 发送找回密码链接 Mails a password-reset link to the e-mail address of the account (user name or e-mail). */
	public WSResult sendRetrievePasswodUrlByLoginKey(String loginKey) throws SocketTimeoutException {
		String methodName = "sendRetrievePasswodUrlByLoginKey";
		// A null sign sends no header, so this call needs no cc or token.
		return plain(call(methodName, request(methodName, "loginKey", loginKey), null));
	}

	/** 获取用户的密保问题 The security questions the account has answered, in the language ("zh", "en", ...). */
	public GetSecurityQuestionListResult getSecurityQuestionListByLoginKeyAndLang(String loginKey, String lang)
			throws SocketTimeoutException {
		String methodName = "getSecurityQuestionListByLoginKeyAndLang";
		return questions(call(methodName, request(methodName, "loginKey", loginKey, "lang", lang), null));
	}

	/** 获取密保问题 All security questions, in the language. */
	public GetSecurityQuestionListResult getSecurityQuestionListByLang(String lang) throws SocketTimeoutException {
		String methodName = "getSecurityQuestionListByLang";
		return questions(call(methodName, request(methodName, "lang", lang), null));
	}

	private static GetSecurityQuestionListResult questions(Reply reply) {
		GetSecurityQuestionListResult result = new GetSecurityQuestionListResult();
		result.setCode(reply.code);
		result.setMessage(reply.message);
		if (reply.ok()) {
			List<SecurityQuestionDTO> list = new ArrayList<SecurityQuestionDTO>();
			// An absent securityQuestionList gives an empty list on code 0, never null.
			for (SoapObject item : items(reply.response, "securityQuestionList")) {
				SecurityQuestionDTO dto = new SecurityQuestionDTO();
				// An absent questionId gives null, not 0.
				dto.setQuestionId(integer(item, "questionId"));
				dto.setQuestionDesc(text(item, "questionDesc"));
				list.add(dto);
			}
			result.setSecurityQuestionList(list);
		}
		return result;
	}

	/** 通过密保找回密码 Sets a new password when the answers (MD5) are right and returns it. */
	public RetrievePasswordResult retrievePassword(String loginKey, List<SecurityAnswerDTO> answers)
			throws SocketTimeoutException {
		String methodName = "retrievePassword";
		RetrievePasswordResult result = new RetrievePasswordResult();
		SoapObject request = request(methodName, "loginKey", loginKey);
		addList(request, "securityAnswerList", answerItems(answers));
		Reply reply = call(methodName, request, null);
		result.setCode(reply.code);
		result.setMessage(reply.message);
		if (reply.ok()) {
			// The password is read only on code 0 with a response.
			result.setPassword(text(reply.response, "password"));
		}
		return result;
	}

	/** 设置密保 Sets the user's security questions and answers (MD5). */
	public WSResult setupSecurityInfos(String cc, List<SecurityAnswerDTO> answers) throws SocketTimeoutException {
		String methodName = "setupSecurityInfos";
		SoapObject request = request(methodName, "cc", cc);
		addList(request, "securityAnswerList", answerItems(answers));
		// The sign input is cc, then each answer's questionId and answer in list order. For
		// example, cc "C" with answers (1, "a") and (2, "b") signs "C1a2b" followed by the token.
		// Null answers sign cc alone.
		StringBuffer signed = new StringBuffer().append(cc);
		if (answers != null) {
			for (SecurityAnswerDTO answer : answers) {
				signed.append(answer.getQuestionId()).append(answer.getAnswer());
			}
		}
		// The header's cc and token are the ones last set on this client through setCc and
		// setToken. The cc argument only goes into the body and the sign.
		return plain(call(methodName, request, sign(signed)));
	}

	private static List<SoapObject> answerItems(List<SecurityAnswerDTO> answers) {
		List<SoapObject> items = new ArrayList<SoapObject>();
		if (answers != null) {
			for (SecurityAnswerDTO answer : answers) {
				// Each answer becomes one securityAnswerDTO element, which addList repeats under
				// securityAnswerList. A null list sends none.
				items.add(request("securityAnswerDTO", "questionId", answer.getQuestionId(), "answer",
						answer.getAnswer()));
			}
		}
		return items;
	}

	/** 获取用户完整信息 The user's full profile. */
	public GetEndUserFullResult getEndUserFull(String cc) throws SocketTimeoutException {
		return endUserFull("getEndUserFull", cc);
	}

	/** 获取用户完整信息(登录后) The user's full profile, as read right after the login. */
	public GetEndUserFullResult getEndUserFullOne(String cc) throws SocketTimeoutException {
		return endUserFull("getEndUserFullOne", cc);
	}

	private GetEndUserFullResult endUserFull(String methodName, String cc) throws SocketTimeoutException {
		GetEndUserFullResult result = new GetEndUserFullResult();
		// The token must be set beforehand. The header cc is this client's field, not the cc
		// argument.
		Reply reply = call(methodName, request(methodName, "cc", cc), sign(cc));
		result.setCode(reply.code);
		result.setMessage(reply.message);
		if (reply.ok()) {
			SoapObject user = reply.response;
			result.setUserId(integer(user, "userId"));
			result.setUserName(text(user, "userName"));
			result.setSex(integer(user, "sex"));
			result.setBirthday(text(user, "birthday"));
			result.setMobile(text(user, "mobile"));
			result.setEmail(text(user, "email"));
			result.setAddress(text(user, "address"));
		}
		return result;
	}

	/** 修改用户完整信息 Sets the user's profile; birthdays in milliseconds since 1970. */
	public WSResult updateEndUserFull(EndUserFullDTO user) throws SocketTimeoutException {
		String methodName = "updateEndUserFull";
		// A null profile field is left out of the request but still signed as "null" in its place.
		// The sign order must therefore stay that of the request.
		SoapObject request = request(methodName, "userId", user.getUserId(), "userTypeId", user.getUserTypeId(),
				"sex", user.getSex(), "birthdays", user.getBirthdays(), "mobile", user.getMobile(), "address",
				user.getAddress(), "email", user.getEmail());
		return plain(call(methodName, request, sign(user.getUserId(), user.getUserTypeId(), user.getSex(),
				user.getBirthdays(), user.getMobile(), user.getAddress(), user.getEmail())));
	}
}
