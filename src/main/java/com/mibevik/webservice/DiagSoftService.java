/*
 * Calls three operations of a SOAP service for diagnostic-software activities over HTTP and maps
 * each reply into a result object. Each public method builds a request body from its non-null
 * arguments, signs the arguments plus the token field, and sends an authenticate header built by
 * createHead from the cc field and that signature, so setCc and setToken must be called before any
 * call. A reply that carries SOAP header elements is read only for its error code; otherwise the
 * body's code decides whether data or a message is parsed. Socket timeouts reach the caller, other
 * I/O failures become code 501 and any other exception becomes code 500.
 */
package com.mibevik.webservice;

import com.car.result.WSResult;
import com.mibevik.entity.ActivityDTO;
import com.mibevik.entity.ActivitySoftResult;
import com.mibevik.entity.CheckActivityResult;
import com.mibevik.entity.DiagSoftVersionDetailActivityDTO;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class DiagSoftService {
	/**
	 * When true, each call prints its raw response to standard output; nothing in this class sets
	 * it.
	 */
	private boolean debug = false;
	/**
	 * 超时单位毫秒 Time-out
	 */
	@SuppressWarnings("unused")
	public static int timeout = 10 * 1000;

	private String cc;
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

	private String token;

	/**
	 * Passed as the SOAPAction of every call in this class.
	 */
	private static final String WEBSERVICE_SOAPACION = "";
	private static final String WEBSERVICE_URL = "http://mycar.vendor.example/services/";
	private static final String WEBSERVICE_NAMESPACE = "http://www.vendor.example";
	
	/**
	 * Builds the one authenticate header element, with a cc child and a sign child; cc is read
	 * from the field when the method is called, so it reflects the latest setCc.
	 */
	private Element[] createHead(String sign)  {  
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
	 * 检查活动详情
	 * @param serialNo  SIMU序列号，非SIMU序列号调用活动接口时可以不用传递
	 * @param displayLan  升级主机时语言传英文
	 */
	public CheckActivityResult checkActivity(String serialNo , String displayLan)   
	throws NullPointerException , SocketTimeoutException {
		String methodName = "checkActivity";
		String serviceName = "diagSoftService.*";
		CheckActivityResult result = new CheckActivityResult();
		List<ActivityDTO> activityDTOList=new ArrayList<ActivityDTO>();
		try {
			SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE, methodName);
			// Null arguments are left out of the request body, but they still enter the signature
			// below.
			if (serialNo != null)
				request.addProperty("serialNo", serialNo);
			if (displayLan != null)
				request.addProperty("displayLan", displayLan);
			// All three operations post to the same service path appended to WEBSERVICE_URL.
			HttpTransportSE ht = new HttpTransportSE(WEBSERVICE_URL + serviceName);
			    // The signature input is serialNo, displayLan and token joined with no separators,
			    // and StringBuffer appends a null as the text "null"; for example serialNo "98",
			    // displayLan "en" and token "t" give "98ent", which MD5.getMD5Str turns into the
			    // sign header value.
			    StringBuffer sb=new StringBuffer();
			    sb.append(serialNo).append(displayLan);
			   sb.append(token);
			    String sginStr=sb.toString();
			    String sgin=com.mibevik.md5.MD5.getMD5Str(sginStr);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				//新增请求头
				envelope.headerOut = createHead(sgin);  
				envelope.bodyOut = request;
				envelope.setOutputSoapObject(request);
				ht.call(WEBSERVICE_SOAPACION, envelope);
				// A non-empty incoming header is treated as an error reply: the text of each
				// header's first child element is parsed as the code, so with several headers the
				// last one wins and the body is never read.
				Element[] header = (Element[]) envelope.headerIn; 
				if (header != null&&header.length>0) {
					for (Element aHeader : header) {
						Element e = (Element) aHeader.getChild(0);
						String code = e.getChild(0).toString();
						result.setCode(Integer.parseInt(code));
					}
				}else if (envelope.getResponse() != null) {
					if (debug) {
						System.out.println("getActivityList===" + envelope.getResponse().toString());
					}
					SoapObject response = (SoapObject) envelope.getResponse();
					// The body's code must parse as an int; a non-numeric value throws
					// NumberFormatException, which the last catch turns into code 500.
					result.setCode(Integer.valueOf(response.getProperty("code").toString()));
				// Code 0 means success. Each child of activityList becomes an ActivityDTO, and its
				// id, activityType, allowSelectSoftSize and childActivityId must parse as ints or
				// the whole call reports 500.
				if(result.getCode()==0){
					SoapObject object=(SoapObject)response.getProperty("activityList");
					// When activityList has no entries, setActivityDTO is never called and the
					// result keeps its own default list.
					if(object.getPropertyCount()>0){
						for (int i = 0; i < object.getPropertyCount(); i++) {
						ActivityDTO activityDTO=new ActivityDTO();
						SoapObject soap = (SoapObject) object.getProperty(i);
						activityDTO.setId(Integer.parseInt(soap.getPropertyAsString("id")));
						activityDTO.setActivityName(soap.getPropertyAsString("activityName"));
						activityDTO.setBeginDate(soap.getPropertyAsString("beginDate"));
						activityDTO.setEndDate(soap.getPropertyAsString("endDate"));
						activityDTO.setActivityType(Integer.parseInt(soap.getPropertyAsString("activityType")));
						activityDTO.setCreatePerson(soap.getPropertyAsString("createPerson"));
						activityDTO.setDescription(soap.getPropertyAsString("description"));
						activityDTO.setAllowSelectSoftSize(Integer.parseInt(soap.getPropertyAsString("allowSelectSoftSize")));
						activityDTO.setChildActivityId(Integer.parseInt(soap.getPropertyAsString("childActivityId")));
						activityDTOList.add(activityDTO);
						}
						result.setActivityDTO(activityDTOList);
					}
				}else {
					// For a non-zero code, message is copied first and data overwrites it when
					// present, so data wins when both exist.
					if (response.hasProperty("message")){
						result.setMessage(response.getProperty("message").toString());
					}
                    if (response.hasProperty("data")){
                        result.setMessage((response.getProperty("data").toString())); 
					}
				}
			}
		} catch (SocketTimeoutException e) {
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			// 501 marks an I/O failure other than a timeout.
			result.setCode(501);
		} catch (Exception e) {
			e.printStackTrace();
			// 500 covers every other failure, including number parsing and cast errors while
			// reading the reply.
			result.setCode(500);
		}
		return result;
	}
	
	/**
	 * 获取活动中可以选择的
	 */
	public ActivitySoftResult getActivitySoft(int activityId, String serialNo, String displayLan)
	 throws NullPointerException, SocketTimeoutException {

		String methodName = "getActivitySoft";
		String serviceName = "diagSoftService.*";
		ActivitySoftResult activitySoftResult = new ActivitySoftResult();
		List<DiagSoftVersionDetailActivityDTO> diagSoftVersionDetailActivityDTO =new ArrayList<DiagSoftVersionDetailActivityDTO>();
		List<ActivityDTO> activityDTOList=new ArrayList<ActivityDTO>();
		try {
			SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE, methodName);
			// activityId is an int and is always sent, so it always leads the signature.
			request.addProperty("activityId", activityId);
			if (serialNo != null)
				request.addProperty("serailNo", serialNo);
			if (displayLan != null)
				request.addProperty("displayLan", displayLan);
			HttpTransportSE ht = new HttpTransportSE(WEBSERVICE_URL + serviceName);
			    StringBuffer sb=new StringBuffer();
			    // The signature input is activityId, serialNo, displayLan and token; for example
			    // 5, "98", a null displayLan and "t" give "598nullt".
			    sb.append(activityId).append(serialNo).append(displayLan);
			   sb.append(token);
			    String sginStr=sb.toString();
			    String sgin=com.mibevik.md5.MD5.getMD5Str(sginStr);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				//新增请求头
				envelope.headerOut = createHead(sgin);  
				envelope.bodyOut = request;
				envelope.setOutputSoapObject(request);
				ht.call(WEBSERVICE_SOAPACION, envelope);
				Element[] header = (Element[]) envelope.headerIn; 
				if (header != null&&header.length>0) {
					for (Element aHeader : header) {
						Element e = (Element) aHeader.getChild(0);
						String code = e.getChild(0).toString();
						activitySoftResult.setCode(Integer.parseInt(code));
					}
				}else if (envelope.getResponse() != null) {
					if (debug) {
						System.out.println("getActivitySoft ===" + envelope.getResponse().toString());
					}
					SoapObject response = (SoapObject) envelope.getResponse();
					activitySoftResult.setCode(Integer.valueOf(response.getProperty("code").toString()));
				if(activitySoftResult.getCode()==0){
					// On success two lists are read: softSize becomes ActivityDTOs with the same
					// fields as checkActivity's activityList, and
					// diagSoftVersionDetailActivityDTOList becomes version entries.
					SoapObject object=(SoapObject)response.getProperty("softSize");
					SoapObject soapObject=(SoapObject)response.getProperty("diagSoftVersionDetailActivityDTOList");
					// Each list's setter is called only when that list has entries, so an empty
					// list leaves the result's default in place.
					if(object.getPropertyCount()>0){
						for (int i = 0; i < object.getPropertyCount(); i++) {
						ActivityDTO activityDTO=new ActivityDTO();
						SoapObject soap = (SoapObject) object.getProperty(i);
						activityDTO.setId(Integer.parseInt(soap.getPropertyAsString("id")));
						activityDTO.setActivityName(soap.getPropertyAsString("activityName"));
						activityDTO.setBeginDate(soap.getPropertyAsString("beginDate"));
						activityDTO.setEndDate(soap.getPropertyAsString("endDate"));
						activityDTO.setActivityType(Integer.parseInt(soap.getPropertyAsString("activityType")));
						activityDTO.setCreatePerson(soap.getPropertyAsString("createPerson"));
						activityDTO.setDescription(soap.getPropertyAsString("description"));
						activityDTO.setAllowSelectSoftSize(Integer.parseInt(soap.getPropertyAsString("allowSelectSoftSize")));
						activityDTO.setChildActivityId(Integer.parseInt(soap.getPropertyAsString("childActivityId")));
						activityDTOList.add(activityDTO);
						}
						activitySoftResult.setSoftSize(activityDTOList);
					}
					
					// softId, maxVersionId, maxVersionDetailId and englishMaxVersionDetailId must
					// be integers, while discount, oldPrice, curId and discountPrice are kept as
					// strings.
					if(soapObject.getPropertyCount()>0){
						for (int i = 0; i < soapObject.getPropertyCount(); i++) {
						DiagSoftVersionDetailActivityDTO diagSoftVersion=new DiagSoftVersionDetailActivityDTO();
						SoapObject soap = (SoapObject) soapObject.getProperty(i);
						diagSoftVersion.setSoftId(Integer.parseInt(soap.getPropertyAsString("softId")));
						diagSoftVersion.setSoftName(soap.getPropertyAsString("softName"));
						diagSoftVersion.setMaxVersionId(Integer.parseInt(soap.getPropertyAsString("maxVersionId")));
						diagSoftVersion.setMaxVersionNo(soap.getPropertyAsString("maxVersionNo"));
						diagSoftVersion.setMaxVersionDetailId(Integer.parseInt(soap.getPropertyAsString("maxVersionDetailId")));
						diagSoftVersion.setEnglishMaxVersionDetailId(Integer.parseInt(soap.getPropertyAsString("englishMaxVersionDetailId")));
						diagSoftVersion.setDiscount(soap.getPropertyAsString("discount"));
						diagSoftVersion.setOldPrice(soap.getPropertyAsString("oldPrice"));
						diagSoftVersion.setCurId(soap.getPropertyAsString("curId"));
						diagSoftVersion.setDiscountPrice(soap.getPropertyAsString("discountPrice"));
						diagSoftVersionDetailActivityDTO.add(diagSoftVersion);
						}
						activitySoftResult.setListDTO(diagSoftVersionDetailActivityDTO);
					}
					
				}else {
				// As in checkActivity, data overwrites message when both are present.
				if (response.hasProperty("message"))
					activitySoftResult.setMessage(response.getProperty("message").toString());
                  if (response.hasProperty("data"))
                    activitySoftResult.setMessage((response.getProperty("data").toString())); 
			}
		}
		} catch (SocketTimeoutException e) {
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			activitySoftResult.setCode(501);
		} catch (Exception e) {
			e.printStackTrace();
			activitySoftResult.setCode(500);
		}
		return activitySoftResult;
	}
	
	
	/**
	 * 选择活动中的软件
	 */
	public WSResult chooseActivitysoft(int activityId, String serialNo, String softIds) throws NullPointerException, SocketTimeoutException{
		String methodName = "chooseActivitysoft";
		
		String serviceName = "diagSoftService.*";
		WSResult result = new WSResult();
		try {
			SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE, methodName);
			request.addProperty("activityId", activityId);
			if (serialNo != null)
				request.addProperty("serailNo", serialNo);
			if (softIds != null)
				request.addProperty("softIds", softIds);
			HttpTransportSE ht = new HttpTransportSE(WEBSERVICE_URL + serviceName);
			    StringBuffer sb=new StringBuffer();
			    // softIds travels as a single string and is signed as given; the signature input
			    // order is activityId, serialNo, softIds, then token.
			    sb.append(activityId).append(serialNo).append(softIds);
			   sb.append(token);
			    String sginStr=sb.toString();
			    String sgin=com.mibevik.md5.MD5.getMD5Str(sginStr);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				//新增请求头
				envelope.headerOut = createHead(sgin);
				envelope.bodyOut = request;
				envelope.setOutputSoapObject(request);
				ht.call(WEBSERVICE_SOAPACION, envelope);
				Element[] header = (Element[]) envelope.headerIn; 
				if (header != null&&header.length>0) {
					for (Element aHeader : header) {
						Element e = (Element) aHeader.getChild(0);
						String code = e.getChild(0).toString();
						result.setCode(Integer.parseInt(code));
					}
				}else if (envelope.getResponse() != null) {
					if (debug) {
						System.out.println("chooseActivitysoft ===" + envelope.getResponse().toString());
					}
					SoapObject response = (SoapObject) envelope.getResponse();
					// This operation returns only a status, so the code is stored and data
					// overwrites message whatever the code is.
					result.setCode(Integer.valueOf(response.getProperty("code").toString()));
					if (response.hasProperty("message"))
						result.setMessage(response.getProperty("message").toString());
                      if (response.hasProperty("data"))
                        result.setMessage((response.getProperty("data").toString()));
					
					}
		} catch (SocketTimeoutException e) {
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			result.setCode(501);
		} catch (Exception e) {
			e.printStackTrace();
			result.setCode(500);
		}
		return result;
	}

	
	
}
