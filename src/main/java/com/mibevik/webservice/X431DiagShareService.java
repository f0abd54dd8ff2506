/*
 * Calls three SOAP operations: one gets a share key and link for a software and language pair, one
 * gets a single software description, and one logs a user in. The two software calls sign their
 * arguments plus a token with MD5.getMD5Str and send an authenticate header holding cc and that
 * signature; both take cc and token as parameters instead of using the fields. The address for
 * each call is InterfaceDao.search applied to the method name. Login sends no header, hashes the
 * password before sending it, and may return null. Except for socket timeouts, which are rethrown,
 * exceptions are printed and the partly filled result is returned.
 */
package com.mibevik.webservice;

import android.content.Context;

import com.car.result.LoginResult;
import com.car.result.X431DiagSoftDescResult;
import com.car.result.X431ShareUrlResult;
import com.mibevik.entity.InterfaceDao;
import com.mibevik.entity.X431DiagSoftDescDTO;
import com.mibevik.md5.MD5;
import com.mibevik.util.MyAndroidHttpTransport;
import com.mibevik.util.MySharedPreferences;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class X431DiagShareService {
	private String cc;
	private String token;
	private String SHAREDESC_URL = "http://mycar.vendor.example/services/";
	private String SHARELINK_URL = "http://mycar.vendor.example/services/";
	private String USERLOGIN_URL = "http://uc.vendor.example/services/";
	private String WEBSERVICE_NAMESPACE = "http://www.vendor.example";
	/**
	 * 超时单位毫秒 Time-out
	 */
	@SuppressWarnings("unused")
	public static int timeout = 15 * 1000;

	private String WEBSERVICE_SOAPACION = "";
	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Builds the same authenticate header as DiagSoftService, but takes cc from the argument, so
	 * the caller's credentials are used instead of the field.
	 */
	private Element[] createHead(String sign,String cc)  {  
		  Element[] header = new Element[1];  
		  
		  header[0] = new Element().createElement(WEBSERVICE_NAMESPACE, "authenticate");  
		   
		  Element Element_cc = new Element().createElement(WEBSERVICE_NAMESPACE, "cc");  
		  Element_cc.addChild(Node.TEXT, cc);  
		  header[0].addChild(Node.ELEMENT, Element_cc);  
		  
		  Element Element_sign = new Element().createElement(WEBSERVICE_NAMESPACE, "sign");  
		  Element_sign.addChild(Node.TEXT, sign);  
		  header[0].addChild(Node.ELEMENT, Element_sign);  
		  
		  return header;  
	}
	
	/**
	 * Variant of createHead that reads the cc field set through setCc.
	 */
	private Element[] createHead2(String sign)  {  
		Element[] header = new Element[1];  
		
		header[0] = new Element().createElement(WEBSERVICE_NAMESPACE, "authenticate");  
		
		Element Element_cc = new Element().createElement(WEBSERVICE_NAMESPACE, "cc");  
		Element_cc.addChild(Node.TEXT, cc);  
		header[0].addChild(Node.ELEMENT, Element_cc);  
		
		Element Element_sign = new Element().createElement(WEBSERVICE_NAMESPACE, "sign");  
		Element_sign.addChild(Node.TEXT, sign);  
		header[0].addChild(Node.ELEMENT, Element_sign);  
		
		return header;  
	}
	
	/**
	 * 获取分享码和分享地址
	 * @param softId：软件id
	 * @param lanId：语言id
	 */
	public X431ShareUrlResult getShareUrl(String cc,String token,Integer softId,
			Integer lanId,Context context) throws NullPointerException, SocketTimeoutException {
		String methodName = "getShareUrl";
		X431ShareUrlResult result = new X431ShareUrlResult();
		// The stored PORT_START preference selects appType: each of two specific values gives a
		// named app type that is added to the request, and any other value, or none, leaves
		// appType empty and out of the request.
		String app_type_num = MySharedPreferences.getStringValue(
				context, "PORT_START");
		String appType = "";	
		SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE,  methodName);
		if (softId != null)
			request.addProperty("softId", softId);
		if (lanId != null)
			request.addProperty("lanId", lanId);
		if(app_type_num != null && app_type_num.equals("96579")){
			appType = "idiag";
			request.addProperty("appType", appType);
		}else if(app_type_num != null && app_type_num.equals("96679")){
			appType = "Easydiag";
			request.addProperty("appType", appType);
		}			
		  StringBuffer buffer=new StringBuffer();
		  // The signature input is softId, lanId, appType and then token; for example 12, 3,
		  // "idiag" and "t" give "123idiagt". A null softId or lanId is appended as "null" even
		  // though it is left out of the body.
		  buffer.append(softId).append(lanId).append(appType);
		  String sginStr=buffer.toString();
		  String sign=sginStr+token;
		  String sgin=com.mibevik.md5.MD5.getMD5Str(sign);
		// 新增请求头
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.headerOut = createHead(sgin,cc);  
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
				try {
					// 新增超时
					MyAndroidHttpTransport ht = new MyAndroidHttpTransport(
							InterfaceDao.search(methodName), 30000);
					ht.debug = true;
					ht.call( null, envelope, null);
					// As in the other calls, a non-empty incoming header ends processing, and the
					// code comes from the text of each header's first child.
					Element[] header = (Element[]) envelope.headerIn;
					if (header != null&&header.length>0) {
						for (Element aHeader : header) {
							Element e = (Element) aHeader.getChild(0);
							String code = e.getChild(0).toString();
							result.setCode(Integer.parseInt(code));
						}
						
					}else if (envelope.getResponse() != null) {
						SoapObject response = (SoapObject) envelope.getResponse();
						System.out.println(envelope.getResponse().toString());
						result.setCode(Integer.valueOf(response.getProperty("code").toString()));
						// On code 0, a new X431ShareUrlResult holding only shareKey and shareUrl
						// replaces the object that is returned.
						if (Integer.valueOf(response.getPropertyAsString("code")) == 0) {
							X431ShareUrlResult padSoftDto = new X431ShareUrlResult();
							padSoftDto.setShareKey(response.getPropertyAsString("shareKey"));
							padSoftDto.setShareUrl(response.getPropertyAsString("shareUrl"));
							result=padSoftDto;
						}
						
					}
				} catch (SocketTimeoutException e) {
					throw e;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
	}
	/**
	 * 获取软件信息
	 * @param softId：软件id
	 * @param lanId：语言id
	 */
	public X431DiagSoftDescResult getDiagSoftDescResult(String cc,String token, Integer softId,Integer lanId)
			throws NullPointerException, SocketTimeoutException {
		String methodName = "getDiagSoftDescResult";
		X431DiagSoftDescResult result = new X431DiagSoftDescResult();
		List<X431DiagSoftDescDTO> dtoList = new ArrayList<X431DiagSoftDescDTO>();
		// 开始
	   SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE,  methodName);
	   if (softId != null)
		   request.addProperty("softId", softId);
	   if (lanId != null)
		   request.addProperty("lanId", lanId);
	   
		  StringBuffer buffer=new StringBuffer();
		  // The signature input is softId, lanId and then token; for example 12, 3 and "t" give
		  // "123t".
		  buffer.append(softId).append(lanId);
		  String sginStr=buffer.toString();
		  String sign=sginStr+token;
		  String sgin=com.mibevik.md5.MD5.getMD5Str(sign);
		// 新增请求头
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.headerOut = createHead(sgin,cc);  
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		// 结束
		try {
			// 新增超时
					MyAndroidHttpTransport ht = new MyAndroidHttpTransport(
							InterfaceDao.search(methodName), 30000);
					ht.debug = true;
					ht.call( null, envelope, null);
				Element[] header = (Element[]) envelope.headerIn;
				if (header != null&&header.length>0) {
					for (Element aHeader : header) {
						Element e = (Element) aHeader.getChild(0);
						String code = e.getChild(0).toString();
						result.setCode(Integer.parseInt(code));
					}
				}else if (envelope.getResponse() != null) {
					SoapObject response = (SoapObject) envelope.getResponse();
					result.setCode(Integer.valueOf(response.getProperty("code").toString()));
					if (Integer.valueOf(response.getPropertyAsString("code")) == 0) {
					 // On success the single diagSoftDesc object becomes one DTO. remark and
					 // lanName default to an empty string when absent, while diagSoftDescId, lanId
					 // and softId must be numeric or the catch below returns the result with only
					 // its code.
					 SoapObject list=(SoapObject)response.getProperty("diagSoftDesc");
					 X431DiagSoftDescDTO padSoftDto = new X431DiagSoftDescDTO();
					 padSoftDto.setDiagSoftDescId(Integer.valueOf((list.getProperty("diagSoftDescId")).toString()));
					 padSoftDto.setSoftName((list.getPropertyAsString("softName")));
					 if(list.hasProperty("remark")){		
					 padSoftDto.setRemark((list.getPropertyAsString("remark")));
					 }else{
					 padSoftDto.setRemark("");
					 }
					 padSoftDto.setLanId(Integer.valueOf((list.getProperty("lanId")).toString())); 
					 padSoftDto.setSoftId(Integer.valueOf((list.getProperty("softId")).toString())); 
					 if(list.hasProperty("lanName")){
					 padSoftDto.setLanName((list.getPropertyAsString("lanName")));
					 }else{
					 padSoftDto.setLanName(""); 
					 }
					 
					 result.setDtoList(padSoftDto);
				  }
				}
		} catch (SocketTimeoutException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public LoginResult userLogin(Context context, String loginKey,
			String mobileAppVersion, String password)
			throws NullPointerException, SocketTimeoutException {
		String methodName = "userLogin";  //接口名
		// Stays null unless the call returns a response body, so callers must handle a null
		// result.
		LoginResult logReg = null;
	
		try {
			// 开始
			SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE,
					 methodName);
			if (loginKey != null)
				request.addProperty("loginKey", loginKey);
			if (mobileAppVersion != null)
				request.addProperty("mobileAppVersion", mobileAppVersion);
			// The password is replaced by its MD5.getMD5Str value before sending, and LoginResult
			// later receives that hashed value, not the plain one.
			if (password != null) {
				password = MD5.getMD5Str(password);
				request.addProperty("password", password);
			}

			// Unlike the share calls, this one uses the class timeout and sends no authenticate
			// header.
			MyAndroidHttpTransport ht = new MyAndroidHttpTransport(
					InterfaceDao.search(methodName), timeout);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.bodyOut = request;
			envelope.dotNet = false;
 
			ht.call(WEBSERVICE_SOAPACION, envelope, null);
			if (envelope.getResponse() != null) {
				// LoginResult is created before the body is parsed, so if parsing fails the catch
				// returns it with only the fields set up to that point.
				logReg = new LoginResult(context,loginKey,password);
				 SoapObject response = null;
					 {
					response = (SoapObject) envelope.getResponse();
					logReg.setCode(Integer.valueOf(response.getProperty("code").toString()));
					logReg.setMessage((response.getProperty("message").toString()));//消息提示
					// On code 0 the reply's cc, token, userName and serverSystemTime are copied
					// into the result.
					if(logReg.getCode()==0){
						logReg.setCc((response.getProperty("cc").toString()));      //cc码
						logReg.setCode(Integer.valueOf(response.getProperty("code").toString()));   //是否成功,0成功1不成功
						try {
							logReg.setServerSystemTime(Long.valueOf(response.getProperty("serverSystemTime").toString()));//时间戳
						} catch (NumberFormatException e) {
							// leave the server time unset when it isn't a number
						}
						logReg.setToken((response.getProperty("token").toString())); //token
						logReg.setUserName((response.getProperty("userName").toString()));//userName
					}
				   }
				}
			} catch (SocketTimeoutException e) {
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return logReg;
		}		
}
