/*
 * Client wrapper around a SOAP 1.1 web service for circles (groups): listing, searching, creating,
 * joining and leaving circles, posting and listing content, paging and reading notices, listing
 * members and online users, and uploading a maintenance log. Every public method follows the same
 * path: it builds a SoapObject holding the non-null arguments, computes an MD5 signature over the
 * arguments followed by the token, wraps that signature and the CC field in an authenticate header
 * via createHead, and sends the envelope through a transport with a blocking call. Many methods
 * first look for a response header and take the result code from it; otherwise they read the
 * body's "code" property and fill DTOs only when that code is 0. The CC and token fields are
 * shared by all calls and must be set before any request is made. A socket timeout is rethrown to
 * the caller; other I/O and XML parse errors are printed and swallowed, and the partly filled
 * result is returned.
 */
package com.mibevik.webservice;

import com.car.result.CircleContentResult;
import com.car.result.CircleInfoResult;
import com.car.result.CircleMemberInfoResult;
import com.car.result.CircleMessageResult;
import com.car.result.CircleTypeResult;
import com.car.result.CircleUserResult;
import com.car.result.MessagePageResult;
import com.car.result.WSResult;
import com.mibevik.entity.CircleContentDTO;
import com.mibevik.entity.CircleInfoDTO;
import com.mibevik.entity.CircleMessageDTO;
import com.mibevik.entity.CircleTypeDTO;
import com.mibevik.entity.InterfaceDao;
import com.mibevik.entity.MaintenanceInfo;
import com.mibevik.md5.MD5;
import com.mibevik.util.MyAndroidHttpTransport;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Each public method makes one blocking round trip on the calling thread. Nothing is kept between
 * calls except the CC and token fields, which every request reads.
 */
public class CircleService {
	/**
	 * This namespace is used both for each request's operation element and for the header elements
	 * built in createHead.
	 */
	private static final String WEBSERVICE_NAMESPACE = "http://www.service.example";
	private static final String WEBSERVICE_URL = "http://mycar.service.example/services/";
	private static final String WEBSERVICE_ONLINE_URL = "http://uc.service.example/services/";
	/**
	 * An empty SOAPAction is passed to every ht.call, so the service is addressed only by endpoint
	 * URL and the operation element's name.
	 */
	private static final String WEBSERVICE_SOAPACION = "";
	/**
	 * When true, raw responses, list sizes and some ids are printed to standard output. It has no
	 * effect on the results.
	 */
	private boolean debug = false;
	/**
	 * Static and public, so changing it affects the transport of every later call on every
	 * instance. readMessage does not pass it on.
	 */
	public static int timeout = 10000;
	
	/**
	 * CC
	 */
	private String CC;
	
	/**
	 * token 令牌
	 */
	private String token;
	
	public String getCc() {
		return CC;
	}
	/**
	 * Must be called before any request, because createHead reads the field each time an envelope
	 * is built. Changing it between calls changes the header of later requests only.
	 */
	public void setCc(String cc) {
		this.CC = cc;
	}
	public String getToken() {
		return token;
	} 
	/**
	 * Must be set before requests. While it is null, StringBuffer.append writes the text "null"
	 * into every signature string.
	 */
	public void setToken(String token) {
		this.token = token;
	}
	
	  /**
     * 创建头
     * @param sgin 加密后的字符串
     * @return
     */ 
    private Element[] createHead(String sgin){
    	// Builds a one-element header array with a single authenticate element. That element holds
    	// two children in order: cc, whose text is the current field value, and sign, whose text
    	// is the given hash.
    	Element[] header = new Element[1];
	    header[0] = new Element().createElement(WEBSERVICE_NAMESPACE,"authenticate");
        Element ele = new Element().createElement(WEBSERVICE_NAMESPACE,"cc");
        ele.addChild(Element.TEXT, CC);
        header[0].addChild(Element.ELEMENT, ele);
        // Reusing the variable is safe, because the cc element was already attached to the header
        // on the line before.
        ele = new Element().createElement(WEBSERVICE_NAMESPACE,"sign");
        ele.addChild(Element.TEXT, sgin);
        header[0].addChild(Element.ELEMENT, ele); 
        return header;
    }
	
	/**
	 * 获取公开圈子
	 */
	public CircleInfoResult getPublicCircleList(Integer lanId) throws NullPointerException,SocketTimeoutException{
		 // The operation name serves two purposes: it names the SOAP body element, and it is the
		 // key that InterfaceDao.search uses to look up the endpoint URL.
		 String methodName = "getPublicCircleList";
		 CircleInfoResult rs = new CircleInfoResult();
		 List<CircleInfoDTO> circleInfoList = new ArrayList<CircleInfoDTO>();
		 try {
			 SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE, methodName);  
			 // A null lanId is left out of the body, but it still enters the signature as the text
			 // "null".
			 if (lanId != null) {  
	                request.addProperty("lanId", lanId);  
	         } 
			// The signature is lanId followed by token. For example, lanId 3 and token "t9" hash
			// the string "3t9"; a null lanId gives "nullt9". The server must rebuild the same
			// string.
			String sginStr = new StringBuffer().append(lanId).append(token).toString();
			String sgin = MD5.getMD5Str(sginStr); 
	        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
	        // The header must be set before ht.call, since the envelope is serialized during the
	        // call.
	        envelope.headerOut = createHead(sgin);
	        envelope.bodyOut = request;
	        // Both this line and the one above assign the same request as the outgoing body.
	        envelope.setOutputSoapObject(request);  
	        // The endpoint comes from InterfaceDao.search by operation name, and the shared static
	        // timeout is handed to the custom transport.
	        MyAndroidHttpTransport ht=new MyAndroidHttpTransport(InterfaceDao.search(methodName),timeout);
	        ht.call(WEBSERVICE_SOAPACION, envelope);
	        // After the call, envelope.headerIn holds any header elements the server returned. If
	        // there are none, it is null or empty.
	        Element[] headerIn = (Element[]) envelope.headerIn;
	           // If any response header is present, the result code is taken from it and the body
	           // is not read at all. When there are several headers, each overwrites the code, so
	           // the last one wins.
	           if(headerIn!=null&&headerIn.length>0){
	             for(Element e : headerIn) {
	                  // Takes the first child element of the header, then that element's first
	                  // text child. For a header whose inner element holds the text "7", the code
	                  // becomes 7. Text that is not a number throws NumberFormatException, which
	                  // is not caught.
	                  String responseHeaderCode = ((Element)e.getChild(0)).getChild(0).toString();
	                  rs.setCode(Integer.parseInt(responseHeaderCode)); 
	             }
	           } else {
			        // If there is no body and no header, the code stays at whatever
			        // CircleInfoResult starts with, and the list stays unset.
			        if (envelope.getResponse() != null) {  
			             SoapObject soapObject = (SoapObject) envelope.getResponse();  
			             // 获取返回的数据  
			             rs.setCode(Integer.valueOf(soapObject.getPropertyAsString("code")));  
			             // Circles are parsed only when the body's code is 0. For any other code,
			             // the result carries only that code.
			             if (Integer.valueOf(soapObject.getPropertyAsString("code")) == 0) {
				             // circleInfoList is expected to be a SoapObject with one child
				             // SoapObject per circle. An empty child set yields an empty list.
				             SoapObject circleInfo = (SoapObject) soapObject.getProperty("circleInfoList");
				             if(debug){
				            	 System.out.println(circleInfo.getPropertyCount());
				             }
		            		 // Each circle's fields are read by name. Numeric fields go through
		            		 // Integer.valueOf, so a non-numeric id stops the whole method with an
		            		 // uncaught exception. circleDesc is not read here.
		            		 for(int i =0;i<circleInfo.getPropertyCount();i++){
		            			SoapObject circleObject = (SoapObject) circleInfo.getProperty(i);
			            		CircleInfoDTO circleDTO = new CircleInfoDTO();
		            			circleDTO.setCircleAdmin(circleObject.getPropertyAsString("circleAdmin"));
			            		circleDTO.setCircleId(Integer.valueOf(circleObject.getPropertyAsString("circleId")));
			            		circleDTO.setCircleName(circleObject.getPropertyAsString("circleName"));
			            		circleDTO.setCircleTypeId(Integer.valueOf(circleObject.getPropertyAsString("circleTypeId")));
			            		circleDTO.setCircleTypeName(circleObject.getPropertyAsString("circleTypeName"));
			            		circleDTO.setCreateTime(circleObject.getPropertyAsString("createTime"));
			            		circleInfoList.add(circleDTO);
		            		}
		            		// The list is attached only on the code-0 path. An empty response list
		            		// still gives a non-null, empty list.
		            		rs.setCircleInfoList(circleInfoList);
			             }
			        }
		        }
	        } catch (SocketTimeoutException e) {
	              // Rethrown so callers can tell a timeout apart from other failures. This clause
	              // must come before the IOException clause, because SocketTimeoutException is a
	              // subclass of IOException.
	              throw e;
	        } catch (IOException e) {  
	              // Other I/O and parse errors are only printed. rs is still returned, with no
	              // code set by this method.
	              e.printStackTrace();  
	        } catch (XmlPullParserException e) {  
	              e.printStackTrace(); }
		return rs;
	}
	/**
	 * 发表评论
	 */
	public WSResult createContent(Integer CC,Integer circleId, String content) throws SocketTimeoutException{
		// Unlike most methods here, this one writes a distinct code on the two swallowed error
		// paths below.
		WSResult ws = new WSResult();
        String methodName = "createContent";
        try {  
        // 创建SoapObject对象  
        	SoapObject request = new SoapObject( WEBSERVICE_NAMESPACE,  methodName);  
        	// This Integer CC goes only into the body and the signature. The header still uses the
        	// CC field set through setCc.
        	if(CC != null){
        		request.addProperty("CC", CC);
        	}
        	if(circleId != null){
        		request.addProperty("circleId", circleId);
        	}
        	if(content != null ){
        		request.addProperty("content", content);
        	}
        	// The signature order is CC, circleId, content, token. For example, CC 12, circleId 5,
        	// content "hi" and token "t" hash "125hit". Any null argument contributes the text
        	// "null".
        	StringBuffer sb = new StringBuffer();
        	sb.append(CC);
        	sb.append(circleId);
        	sb.append(content);
        	sb.append(token);
        	String sgin = MD5.getMD5Str(sb.toString());
        	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
	        envelope.headerOut = createHead(sgin);
        	envelope.bodyOut = request;
        	envelope.setOutputSoapObject(request);
        	MyAndroidHttpTransport ht=new MyAndroidHttpTransport(InterfaceDao.search(methodName),timeout);
	        ht.call(WEBSERVICE_SOAPACION, envelope);
        	// Only the body's code is read here. Response headers are not checked.
        	if (envelope.getResponse() != null) {  
	             SoapObject soapObject = (SoapObject)envelope.getResponse();  
	             // 获取返回的数据
	             ws.setCode(Integer.valueOf(soapObject.getPropertyAsString("code")));
        	}
        } catch (SocketTimeoutException e) {
              throw e;
        } catch (IOException e) {  
              e.printStackTrace();  
              // An I/O failure other than a timeout is reported as code 501.
              ws.setCode(501);
        } catch (XmlPullParserException e) {  
              e.printStackTrace(); 
              // An unparseable XML response is reported as code 500.
              ws.setCode(500);
        }
        return ws;
	}
	
	/**
	 * 查询所有的没有被屏蔽的话题
	 * @param circleId
	 * @return
	 */
	public CircleContentResult getAllPublicContent(Integer circleId) throws SocketTimeoutException{
		
		CircleContentResult result = new CircleContentResult();
		List<CircleContentDTO> list = new ArrayList<CircleContentDTO>();
		// Declared outside the try block but used only inside it.
		SoapSerializationEnvelope envelope;
		String methodName = "getAllPublicContent";
	    try {  
	    	SoapObject request = new SoapObject( WEBSERVICE_NAMESPACE,  methodName);  
	    	if(circleId != null){
	    		// A null circleId is left out of the body, but it still appears in the signature
	    		// as "null".
	    		request.addProperty("circleId", circleId.intValue());
	    	}
	    	// The signature is circleId followed by token; for example, circleId 8 and token "t"
	    	// hash "8t".
	    	String sginStr = new StringBuffer().append(circleId).append(token).toString();
			String sgin = MD5.getMD5Str(sginStr); 
	    	envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
		    envelope.headerOut = createHead(sgin);
		    envelope.bodyOut = request;
		    envelope.setOutputSoapObject(request);  
	        MyAndroidHttpTransport ht=new MyAndroidHttpTransport(InterfaceDao.search(methodName),timeout);
	        ht.call(WEBSERVICE_SOAPACION, envelope);
           // There is no response-header branch in this method. The code always comes from the
           // body.
           if (envelope.getResponse() != null) {  
                SoapObject soapObject = (SoapObject) envelope.getResponse();  
                // 获取返回的数据  
                result.setCode(Integer.valueOf(soapObject.getPropertyAsString("code")));  
                if (Integer.valueOf(soapObject.getPropertyAsString("code")) == 0) {
	               	 // The items are nested two levels deep: the body's "page" object holds
	               	 // "dataList", whose children are the content entries.
	               	 SoapObject page = (SoapObject)(soapObject.getProperty("page"));
	               	 SoapObject soapList = (SoapObject)page.getProperty("dataList");
	               	 if(debug){
	               	     System.out.println(soapList.getPropertyCount());
	               	 }
		               for(int i =0;i<soapList.getPropertyCount();i++){
		            	  SoapObject soapContent = (SoapObject)soapList.getProperty(i);
		            	  CircleContentDTO cirDTO = new CircleContentDTO();
		            	  cirDTO.setAddTime(soapContent.getPropertyAsString("addTime"));
		            	  cirDTO.setCircleId(Integer.valueOf(soapContent.getPropertyAsString("circleId")));
		            	  cirDTO.setContent(soapContent.getPropertyAsString("content"));
		            	  cirDTO.setContentId(Integer.valueOf(soapContent.getPropertyAsString("contentId")));
		            	  // isValid is parsed as an integer like the ids. A non-numeric value
		            	  // throws an uncaught NumberFormatException.
		            	  cirDTO.setIsValid(Integer.valueOf(soapContent.getPropertyAsString("isValid")));
		            	  list.add(cirDTO);
		               }
	                // Set only when the code is 0; otherwise the content list in the result is
	                // left as CircleContentResult starts it.
	                result.setCircleContentList(list);
                }
	         } 
	     } catch (SocketTimeoutException e) {
	     	throw e;
	     } catch (IOException e) {  
	           e.printStackTrace();  
	     } catch (XmlPullParserException e) {  
	           e.printStackTrace(); 
	     }
	     return result;
	}
	
	/**
	 * 查询所有已经加入的圈子
	 * @param CC
	 * @return
	 */
	public CircleInfoResult getPrivateCircleList(Integer CC) throws SocketTimeoutException{
		CircleInfoResult result = new CircleInfoResult();
		List<CircleInfoDTO> circleInfoList = new ArrayList<CircleInfoDTO>();
		SoapSerializationEnvelope envelope;
		try {
			// Declared inside the try block. It is still used both as the body element name and as
			// the endpoint lookup key.
			String methodName = "getPrivateCircleList";
			SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE,  methodName);
	    	if(CC != null){
	    		request.addProperty("CC", CC.intValue());
	    	}
	    	// The signature is CC followed by token; for example, CC 42 and token "t" hash "42t".
	    	String sginStr = new StringBuffer().append(CC).append(token).toString();
			String sgin = MD5.getMD5Str(sginStr);
	    	envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
		    envelope.headerOut = createHead(sgin);
		    envelope.bodyOut = request;
		    envelope.setOutputSoapObject(request);  
	        MyAndroidHttpTransport ht=new MyAndroidHttpTransport(InterfaceDao.search(methodName),timeout);
	        ht.call(WEBSERVICE_SOAPACION, envelope);
           // As in getAllPublicContent, response headers are not examined here.
           if (envelope.getResponse() != null) {  
                SoapObject soapObject = (SoapObject) envelope.getResponse();  
                // 获取返回的数据  
                result.setCode(Integer.valueOf(soapObject.getPropertyAsString("code")));  
                if (Integer.valueOf(soapObject.getPropertyAsString("code")) == 0) {
	               	 // The body's circleInfoList holds one child SoapObject per circle. The loop
	               	 // keeps the server's order.
	               	 SoapObject dataList = (SoapObject)soapObject.getProperty("circleInfoList");
	               	 for(int i =0;i<dataList.getPropertyCount();i++){
	               		SoapObject circleSoap = (SoapObject)dataList.getProperty(i);
	               		CircleInfoDTO circleInfoDTO = new CircleInfoDTO();
	               		circleInfoDTO.setCircleAdmin(circleSoap.getPropertyAsString("circleAdmin"));
	               		// circleDesc may be missing from an entry. In that case the DTO gets an
	               		// empty string rather than being left unset.
	               		if(circleSoap.hasProperty("circleDesc")){
	               			circleInfoDTO.setCircleDesc(circleSoap.getPropertyAsString("circleDesc"));
	               		}else{
	               			circleInfoDTO.setCircleDesc("");
	               		}
	               		circleInfoDTO.setCircleId(Integer.valueOf(circleSoap.getPropertyAsString("circleId")));
	               		circleInfoDTO.setCircleName(circleSoap.getPropertyAsString("circleName"));
	               		circleInfoDTO.setCircleTypeId(Integer.valueOf(circleSoap.getPropertyAsString("circleTypeId")));
	               		circleInfoDTO.setCircleTypeName(circleSoap.getPropertyAsString("circleTypeName"));
	               		circleInfoDTO.setCreateTime(circleSoap.getPropertyAsString("createTime"));
	               		// Every entry is marked joined, because this list comes from the query for
	               		// circles the user has already joined.
	               		circleInfoDTO.setJoined(true);
	               		circleInfoList.add(circleInfoDTO);
	               	}
	               	if(debug){
	                    // Printed after the loop, so the count shown is the number of circles just
	                    // added.
	                    System.out.println("cirlce的数量"+dataList.getPropertyCount());
	                }
	               	 
	                result.setCircleInfoList(circleInfoList);
                }
	         }
		} catch (SocketTimeoutException e) {
			throw e;
		} catch (IOException e) {  
	           e.printStackTrace();  
	    } catch (XmlPullParserException e) {  
	           e.printStackTrace(); 
	    }
		return result;
	}
	
	/**
	 * 获取圈子分类
	 * @return
	 */
	public CircleTypeResult getCircleTypeList(Integer lanId) throws SocketTimeoutException{
		// Unlike the other list methods, this one sets the type list whenever a body arrives. A
		// non-zero code therefore yields an empty list rather than an unset one.
		CircleTypeResult resType = new CircleTypeResult();
		List<CircleTypeDTO> list = new ArrayList<CircleTypeDTO>();
		String methodName = "getCircleTypeList";
		SoapSerializationEnvelope envelope;
		try {
			SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE,  methodName);
	    	if(lanId != null){
	    		request.addProperty("lanId", lanId);
	    	}
	    	// The signature is lanId followed by token; a null lanId enters as "null".
	    	String sginStr = new StringBuffer().append(lanId).append(token).toString();
			String sgin = MD5.getMD5Str(sginStr);
	    	envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
		    envelope.headerOut = createHead(sgin);
		    envelope.bodyOut = request;
		    envelope.setOutputSoapObject(request);
	        MyAndroidHttpTransport ht=new MyAndroidHttpTransport(InterfaceDao.search(methodName),timeout);
	        ht.call(WEBSERVICE_SOAPACION, envelope);
           if (envelope.getResponse() != null) {
                if(debug){
                    System.out.println(envelope.getResponse().toString());
                }
                SoapObject soapObject = (SoapObject) envelope.getResponse();  
           	    // The code is checked here but stored only after the list below. Both steps are
           	    // skipped if there is no body.
           	    if(Integer.valueOf(soapObject.getPropertyAsString("code")) == 0)
		        {
           		  // circleTypeList holds one child per type. Here circleDesc is read directly,
           		  // with no presence check.
           		  SoapObject soapDataList = (SoapObject)(soapObject.getProperty("circleTypeList"));
           		  for(int i=0; i<soapDataList.getPropertyCount();i++)
           		  {
           			SoapObject soapType = (SoapObject)soapDataList.getProperty(i);
           			CircleTypeDTO typeDTO = new CircleTypeDTO();
           			typeDTO.setCircleDesc(soapType.getPropertyAsString("circleDesc"));
           			typeDTO.setCircleTypeId(Integer.valueOf(soapType.getPropertyAsString("circleTypeId")));
           			typeDTO.setCircleTypeName(soapType.getPropertyAsString("circleTypeName"));
           			typeDTO.setCreateTime(soapType.getPropertyAsString("createTime"));
           			list.add(typeDTO);
           		  }
		        }
           	   // Runs for every code. The list is filled only when the code is 0.
           	   resType.setCircleTypeList(list);
           	   resType.setCode(Integer.valueOf(soapObject.getPropertyAsString("code")));   
            }
	       }catch (SocketTimeoutException e) {
	       	throw e;
	       }catch (IOException e) {  
	              e.printStackTrace();  
	       } catch (XmlPullParserException e) {  
	              e.printStackTrace(); 
	       }
		return resType;
	}
	
	/**
	 * 创建私有社区
	 * @param circleType
	 * @param circleName
	 * @return
	 */
	public WSResult createPrivateCircle(Integer CC,Integer circleType, String circleName,String circleDesc) throws NullPointerException,SocketTimeoutException{
		// Declares NullPointerException in its throws clause. This adds nothing for callers,
		// because unchecked exceptions already propagate without a declaration.
		WSResult res = new WSResult();
	    String methodName = "createPrivateCircle";
	    try{
	    	SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE, methodName);  
	    	if(CC != null){
	    		request.addProperty("CC", CC.intValue());
	    	}
	    	if(circleType != null){
	    		request.addProperty("circleType", circleType.intValue());
	    	}
	    	if(circleName != null){
	    		request.addProperty("circleName", circleName);
	    	}
	    	if(circleDesc != null){
	    		request.addProperty("circleDesc", circleDesc);
	    	}
	    	// The signature order is CC, circleType, circleName, circleDesc, token. For example,
	    	// 42, 1, "a", "b" and token "t" hash "421abt". A null circleDesc is left out of the
	    	// body, but it still appears as "null" in the hash.
	    	StringBuffer sb = new StringBuffer();
	    	sb.append(CC);
	    	sb.append(circleType);
	    	sb.append(circleName);
	    	sb.append(circleDesc);
	    	sb.append(token);
	    	String sgin = MD5.getMD5Str(sb.toString());
	    	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
	        envelope.headerOut = createHead(sgin);
		    envelope.bodyOut = request;
		    envelope.setOutputSoapObject(request);  
	        MyAndroidHttpTransport ht=new MyAndroidHttpTransport(InterfaceDao.search(methodName),timeout);
	        ht.call(WEBSERVICE_SOAPACION, envelope);
	        Element[] headerIn = (Element[]) envelope.headerIn;
	           // A response header overrides the body, with the same parsing and last-header-wins
	           // rule as in getPublicCircleList.
	           if(headerIn!=null&&headerIn.length>0){
	             for(Element e : headerIn) {
	                  String responseHeaderCode = ((Element)e.getChild(0)).getChild(0).toString();
	                  res.setCode(Integer.parseInt(responseHeaderCode)); 
	             }
	           }else{
	        	   if(envelope.getResponse() != null){
	        		   if(debug){
	                     System.out.println(envelope.getResponse().toString()); 
	        		   }
	            	   SoapObject soapObject = (SoapObject)envelope.getResponse();
	            	   // This reads the property object and calls toString on it, rather than
	            	   // using getPropertyAsString. Either way the text is parsed with
	            	   // Integer.valueOf.
	            	   res.setCode(Integer.valueOf(soapObject.getProperty("code").toString()));
	            }
	       }
	    }catch (SocketTimeoutException e) {
	    	throw e;
	    }catch (IOException e) {  
	              e.printStackTrace();  
	    } catch (XmlPullParserException e) {  
	              e.printStackTrace(); 
	    }
		return res;
	}
	
	
	/**
	 * 管理员或者群主公开和私有圈子的群
	 * @param CC
	 * @param circleId
	 * @return
	 */
	public CircleMemberInfoResult isCircleAdmin(String CC,Integer circleId) throws SocketTimeoutException{
		// Here CC is a String, so it is added to the body as text rather than as an int.
		CircleMemberInfoResult res = new CircleMemberInfoResult();
		String methodName = "isCircleAdmin";
		try{
		    	SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE,  methodName);  
		    	if(CC != null){
		    		request.addProperty("CC", CC);
		    	}
		    	if(circleId != null){
		    		request.addProperty("circleId", circleId.intValue());
		    	}
		    	// The signature order is CC, circleId, token; for example, "42", 5 and token "t"
		    	// hash "425t".
		    	String sginStr = new StringBuffer().append(CC).append(circleId).append(token).toString();
				String sgin = MD5.getMD5Str(sginStr);
			    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
				envelope.headerOut = createHead(sgin);
			    envelope.bodyOut = request;
			    envelope.setOutputSoapObject(request);  
		        MyAndroidHttpTransport ht = new MyAndroidHttpTransport(InterfaceDao.search(methodName),timeout);
		        ht.call(WEBSERVICE_SOAPACION, envelope);
		        // There is no header branch here; both values come from the body.
		        if (envelope.getResponse() != null) {  
	                if(debug){
					    System.out.println(envelope.getResponse().toString());
	                }
	                SoapObject soapObject = (SoapObject)(envelope.getResponse());  
	                res.setCode(Integer.valueOf(soapObject.getProperty("code").toString()));  
	                // isAdmin is read whenever a body arrives, whatever the code is, so a body
	                // without isAdmin fails even when only the code is needed.
	                res.setIsAdmin(Integer.valueOf(soapObject.getProperty("isAdmin").toString()));
		       }
		}catch (SocketTimeoutException e) {
			throw e;
		}catch (IOException e) {  
	             e.printStackTrace();  
	    }catch (XmlPullParserException e) {  
	              e.printStackTrace(); 
	    }
		return res;
	}
	
	
	/**
	 * 对私有圈子进行名字和说明的修改
	 * @param CC
	 * @param circleId
	 * @param circleName
	 * @param circleDesc
	 * @return
	 */
	public WSResult modifyPrivateCircleInfo(String CC,Integer circleId,String circleName,String circleDesc) throws SocketTimeoutException{
		// Changes both the name and the description in one call. Fields passed as null are left
		// out of the body.
		WSResult res = new WSResult();
		String methodName = "modifyPrivateCircleInfo";
		try{
		    	SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE,  methodName);  
		    	if(CC != null){
		    		request.addProperty("CC", CC);
		    	}
		    	if(circleId != null){
		    		request.addProperty("circleId", circleId.intValue());
		    	}
		    	if(circleName != null){
		    		request.addProperty("circleName", circleName);
		    	}
		    	if(circleDesc !=  null){
		    		request.addProperty("circleDesc", circleDesc);
		    	}
		    	// The signature order is CC, circleId, circleName, circleDesc, token. Each null
		    	// argument becomes "null" in the hashed string.
		    	String sginStr = new StringBuffer().append(CC).append(circleId).append(circleName).append(circleDesc).append(token).toString();
				String sgin = MD5.getMD5Str(sginStr);
			    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
				envelope.headerOut = createHead(sgin);
			    envelope.bodyOut = request;
			    envelope.setOutputSoapObject(request);  
		        MyAndroidHttpTransport ht = new MyAndroidHttpTransport(InterfaceDao.search(methodName),timeout);
		        ht.call(WEBSERVICE_SOAPACION, envelope);
		        // Only the body's code is read. Response headers are ignored in this method.
		        if (envelope.getResponse() != null) {  
	                if(debug){
					    System.out.println(envelope.getResponse().toString());
	                }
	                SoapObject soapObject = (SoapObject)(envelope.getResponse());  
	                res.setCode(Integer.valueOf(soapObject.getProperty("code").toString())); 
		        }
		}catch (SocketTimeoutException e) {
			throw e;
		}catch (IOException e) {  
	           e.printStackTrace();  
	    }catch (XmlPullParserException e) {  
	           e.printStackTrace(); 
	    }
		return res;
	}
	
	
	
	
	/**
	 * 对私有圈子进行修改名字
	 * @param CC
	 * @param circleId
	 * @param circleByName
	 * @return
	 */
	public WSResult modifyPrivateCircleName(String CC,Integer circleId,String circleByName) throws SocketTimeoutException{
		// Renames a circle only. The new name is sent under the property name circleByName, which
		// must match what the service expects.
		WSResult res = new WSResult();
		String methodName = "modifyPrivateCircleName";
		try{
		    	SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE,  methodName);  
		    	if(CC != null){
		    		request.addProperty("CC", CC);
		    	}
		    	if(circleId != null){
		    		request.addProperty("circleId", circleId.intValue());
		    	}
		    	if(circleByName != null){
		    		request.addProperty("circleByName", circleByName);
		    	}
		    	// The signature order is CC, circleId, circleByName, token; for example, "42", 5,
		    	// "x" and token "t" hash "425xt".
		    	String sginStr = new StringBuffer().append(CC).append(circleId).append(circleByName).append(token).toString();
				String sgin = MD5.getMD5Str(sginStr);
			    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
				envelope.headerOut = createHead(sgin);
			    envelope.bodyOut = request;
			    envelope.setOutputSoapObject(request);  
		        MyAndroidHttpTransport ht = new MyAndroidHttpTransport(InterfaceDao.search(methodName),timeout);
		        ht.call(WEBSERVICE_SOAPACION, envelope);
		        // Only the body's code is read here; there is no header branch.
		        if (envelope.getResponse() != null) {  
	                if(debug){
					    System.out.println(envelope.getResponse().toString());
	                }
	                SoapObject soapObject = (SoapObject)(envelope.getResponse());  
	                res.setCode(Integer.valueOf(soapObject.getProperty("code").toString())); 
		        }
		}catch (SocketTimeoutException e) {
			throw e;
		}catch (IOException e) {  
	           e.printStackTrace();  
	    }catch (XmlPullParserException e) {  
	           e.printStackTrace(); 
	    }
		return res;
	}
	
	/**
	 * 根据关键字进行圈子的搜索
	 * @param CC
	 * @param keyword
	 * @param lanId
	 * @return
	 */
	public CircleInfoResult searchCircleByKeyWord(String CC,String keyword,String lanId) throws NullPointerException,SocketTimeoutException{
		// lanId is a String here, unlike the Integer lanId in getPublicCircleList and
		// getCircleTypeList, so it is sent as text.
		CircleInfoResult res = new CircleInfoResult();
		String methodName = "searchCircleByKeyWord";
		List<CircleInfoDTO> list = new ArrayList<CircleInfoDTO>();
		 try{
		    	SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE,  methodName);
		    	if(CC != null){
		    		request.addProperty("CC", CC);
		    	}
		    	if(keyword != null){
		    		request.addProperty("keyword", keyword);
		    	}
		    	if(lanId != null){
		    		request.addProperty("lanId", lanId);
		    	}
		    	// The signature order is CC, keyword, lanId, token; for example, "42", "car", "1"
		    	// and token "t" hash "42car1t".
		    	String sginStr = new StringBuffer().append(CC).append(keyword).append(lanId).append(token).toString();
				String sgin = MD5.getMD5Str(sginStr);
			    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
				envelope.headerOut = createHead(sgin);
			    envelope.bodyOut = request;
			    envelope.setOutputSoapObject(request);  
		        MyAndroidHttpTransport ht=new MyAndroidHttpTransport(InterfaceDao.search(methodName),timeout);
		        ht.call(WEBSERVICE_SOAPACION, envelope);
		        Element[] headerIn = (Element[]) envelope.headerIn;
		           // A response header overrides the body, as in getPublicCircleList, and the list
		           // is then left unset.
		           if(headerIn!=null&&headerIn.length>0){
		             for(Element e : headerIn) {
		                  String responseHeaderCode = ((Element)e.getChild(0)).getChild(0).toString();
		                  res.setCode(Integer.parseInt(responseHeaderCode)); 
		             }
		           }else{
		        	 if(envelope.getResponse() != null){
		        		  if(debug){
		        			   System.out.println(envelope.getResponse().toString());
		        		  }
		                  SoapObject soapObject = (SoapObject)(envelope.getResponse());  
		                  res.setCode(Integer.valueOf(soapObject.getProperty("code").toString())); 
		                  // Compares the code that was just stored, so the list is built only for
		                  // code 0.
		                  if(res.getCode() == 0){
		                	  SoapObject circleInfo = (SoapObject) (soapObject.getProperty("circleInfoList"));
		                	  if(debug){
		                	      System.out.println(circleInfo.getPropertyCount());
		                	  }
		                	  // Each match is parsed like a public circle, with no circleDesc and
		                	  // no joined flag.
		                	  for(int i =0;i<circleInfo.getPropertyCount();i++){
		  	            			SoapObject circleObject = (SoapObject) circleInfo.getProperty(i);
		  		            		CircleInfoDTO circleDTO = new CircleInfoDTO();
		  	            			circleDTO.setCircleAdmin(circleObject.getPropertyAsString("circleAdmin"));
		  		            		circleDTO.setCircleId(Integer.valueOf(circleObject.getPropertyAsString("circleId")));
		  		            		circleDTO.setCircleName(circleObject.getPropertyAsString("circleName"));
		  		            		circleDTO.setCircleTypeId(Integer.valueOf(circleObject.getPropertyAsString("circleTypeId")));
		  		            		circleDTO.setCircleTypeName(circleObject.getPropertyAsString("circleTypeName"));
		  		            		circleDTO.setCreateTime(circleObject.getPropertyAsString("createTime"));
		  		            		if(debug){
		  		                         System.out.println(circleObject.getPropertyAsString("circleId"));
		  		            		}
		  		            		list.add(circleDTO);
		  	            		}
		                	  res.setCircleInfoList(list);
		                   }
		        	    }
		            }
		}catch (SocketTimeoutException e) {
			throw e;
		}catch (IOException e) {  
	               e.printStackTrace();
	    }catch (XmlPullParserException e) {  
	               e.printStackTrace(); 
	    }
		return res;
	}
	
	
	/**
	 * 通知加入圈子
	 * @param CC
	 * @param circleId
	 * @param messageType
	 * @return
	 */
	public WSResult sendJoinCirlceMessage(String CC,Integer circleId,Integer messageType) throws SocketTimeoutException{
		// The operation name is spelled as the service defines it. The endpoint is looked up with
		// exactly this string, so its spelling must not change.
		WSResult res = new WSResult();
		String methodName = "sendJoinCirlceMessage";
		try{
		    	SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE,  methodName);
		    	if(CC != null){
		    		request.addProperty("CC", CC);
		    	}
		    	if(circleId != null){
		    		request.addProperty("circleId", circleId.intValue());
		    	}
		    	if(messageType != null){
		    		request.addProperty("messageType", messageType.intValue());
		    	}
		    	// The signature order is CC, circleId, messageType, token; for example, "42", 5, 1
		    	// and token "t" hash "4251t".
		    	String sginStr = new StringBuffer().append(CC).append(circleId).append(messageType).append(token).toString();
				String sgin = MD5.getMD5Str(sginStr);
			    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
				envelope.headerOut = createHead(sgin);
			    envelope.bodyOut = request;
			    envelope.setOutputSoapObject(request);  
		        MyAndroidHttpTransport ht=new MyAndroidHttpTransport(InterfaceDao.search(methodName),timeout);
		        ht.call(WEBSERVICE_SOAPACION, envelope);
		        Element[] headerIn = (Element[])(envelope.headerIn);
		           // A response header overrides the body code, as in the other header-aware
		           // methods.
		           if(headerIn!=null&&headerIn.length>0){
		             for(Element e : headerIn) {
		                  String responseHeaderCode = ((Element)e.getChild(0)).getChild(0).toString();
		                  res.setCode(Integer.parseInt(responseHeaderCode)); 
		             }
		           }else{
		        	   if(envelope.getResponse() != null){
		        		   if(debug){
		                    System.out.println(envelope.getResponse().toString());
		        		   }
		            	   SoapObject soapObject = (SoapObject)(envelope.getResponse());   
		            	   res.setCode(Integer.valueOf(soapObject.getProperty("code").toString())); 
		                   }
		        }
		}catch (SocketTimeoutException e) {
			throw e;
		}catch (IOException e) {  
	          e.printStackTrace();  
	    }catch (XmlPullParserException e) {  
	         e.printStackTrace(); 
	    }
		return res;
	}
	
	
	/**
	 * 加入社区
	 * @param CC
	 * @param circleId
	 * @return
	 */
	public WSResult joinCircle(String CC,Integer circleId) throws NullPointerException,SocketTimeoutException{
		// Declares NullPointerException in its throws clause, but the body handles it no
		// differently from the other methods.
		WSResult res = new WSResult();
		String methodName = "joinCircle";
		try{
		    	SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE,  methodName);        
		    	if(CC != null){
		    		request.addProperty("CC", CC);
		    	}
		    	if(circleId != null){
		    		request.addProperty("circleId", circleId.intValue());
		    	}
		    	// The signature order is CC, circleId, token; a null circleId is left out of the
		    	// body but becomes "null" in the hash.
		    	String sginStr = new StringBuffer().append(CC).append(circleId).append(token).toString();
				String sgin = MD5.getMD5Str(sginStr);
			    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
				envelope.headerOut = createHead(sgin);
			    envelope.bodyOut = request;
			    envelope.setOutputSoapObject(request);  
		        MyAndroidHttpTransport ht=new MyAndroidHttpTransport(InterfaceDao.search(methodName),timeout);
		        ht.call(WEBSERVICE_SOAPACION, envelope);
		        Element[] headerIn = (Element[])(envelope.headerIn);
		           // A response code header takes precedence over the body's code.
		           if(headerIn!=null&&headerIn.length>0){
		             for(Element e : headerIn) {
		                  String responseHeaderCode = ((Element)e.getChild(0)).getChild(0).toString();
		                  res.setCode(Integer.parseInt(responseHeaderCode)); 
		             }
		           }else{
		        	   if(envelope.getResponse() != null){
		        		   if(debug){
		                     System.out.println(envelope.getResponse().toString());
		        		   }
		            	   SoapObject soapObject = (SoapObject)(envelope.getResponse());   
		            	   res.setCode(Integer.valueOf(soapObject.getProperty("code").toString())); 
		                   }
		        }
		}catch (SocketTimeoutException e) {
			throw e;
		}catch (IOException e) {  
		         e.printStackTrace();  
	    }catch (XmlPullParserException e) {  
	           e.printStackTrace(); 
	    }
		return res;
	}
	
	
	/**
	 * 退出圈子
	 * @param CC
	 * @param circleId
	 * @return
	 */
	public WSResult exitCircle(String CC,Integer circleId) throws SocketTimeoutException{
		// Same request shape as joinCircle; only the operation name differs, and with it the
		// endpoint lookup.
		WSResult res = new WSResult();
		String methodName = "exitCircle";
		try{
		    	SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE,  methodName);        
		    	if(CC != null){
		    		request.addProperty("CC", CC);
		    	}
		    	if(circleId != null){
		    		request.addProperty("circleId", circleId.intValue());
		    	}
		    	// The signature is built piece by piece but has the same order as joinCircle: CC,
		    	// circleId, token.
		    	StringBuffer sginStr = new StringBuffer();
		    	sginStr.append(CC);
		    	sginStr.append(circleId);
		    	sginStr.append(token);
				String sgin = MD5.getMD5Str(sginStr.toString());
			    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
				envelope.headerOut = createHead(sgin);
			    envelope.bodyOut = request;
			    envelope.setOutputSoapObject(request);  
		        MyAndroidHttpTransport ht=new MyAndroidHttpTransport(InterfaceDao.search(methodName),timeout);
		        ht.call(WEBSERVICE_SOAPACION, envelope);
		        Element[] headerIn = (Element[]) (envelope.headerIn);
		           // Header parsing is identical to the other header-aware methods; the body is
		           // read only when no header came back.
		           if(headerIn!=null&&headerIn.length>0){
		             for(Element e : headerIn) {
		                  String responseHeaderCode = ((Element)e.getChild(0)).getChild(0).toString();
		                  res.setCode(Integer.parseInt(responseHeaderCode)); 
		             }
		           }else {
				        if (envelope.getResponse() != null) {
				        	if(debug){
				            System.out.println(envelope.getResponse().toString());
				        	}
				            SoapObject soapObject = (SoapObject) (envelope.getResponse());  
				            // 获取返回的数据  
				            res.setCode(Integer.valueOf(soapObject.getProperty("code").toString()));  
				        }
		           }
		        
		}catch (SocketTimeoutException e) {
			throw e;
		}catch (IOException e) {  
		         e.printStackTrace();  
	    }catch (XmlPullParserException e) {  
	           e.printStackTrace(); 
	    }
		return res;
	}
	
	/**
	 * 获取分页通知
	 * @param CC
	 * @param pageNo
	 * @param pageSize
	 * @param type
	 * @return
	 */
	public MessagePageResult getMessageListByPage(int CC,int pageNo,int pageSize,int type) throws SocketTimeoutException{
		// All four arguments are primitives, so every one is always added to the body and none is
		// ever skipped as null.
		MessagePageResult res = new MessagePageResult();
		CircleMessageDTO circleMesg = new CircleMessageDTO();
		String methodName = "getMessageListByPage";
		try{
		    		 SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE,  methodName);
		    		 request.addProperty("CC", CC);
		    		 request.addProperty("pageNo", pageNo);
		    		 request.addProperty("pageSize", pageSize);
		    		 request.addProperty("type", type);
		    		 // Only CC and type are signed; pageNo and pageSize are sent but are not part
		    		 // of the hash. For example, CC 100, type 2 and token "t" hash "1002t".
		    		 StringBuffer sginStr = new StringBuffer();
		    		 sginStr.append(CC);
		    		 sginStr.append(type);
		    		 sginStr.append(token);
					 String sgin = MD5.getMD5Str(sginStr.toString());
					 SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
					 envelope.headerOut = createHead(sgin);
					 envelope.bodyOut = request;
					 envelope.setOutputSoapObject(request);
				     MyAndroidHttpTransport ht=new MyAndroidHttpTransport(InterfaceDao.search(methodName),timeout);
				     ht.call(WEBSERVICE_SOAPACION, envelope);
				     Element[] headerIn = (Element[]) (envelope.headerIn);
				         // A header code overrides the body, and the paging fields stay unset in
				         // that case.
				         if(headerIn!=null&&headerIn.length>0){
				              for(Element e : headerIn) {
				                  String responseHeaderCode = ((Element)e.getChild(0)).getChild(0).toString();
				                  res.setCode(Integer.parseInt(responseHeaderCode)); 
				              }
				         }else{
					          if(envelope.getResponse() != null){
					        	if(debug){
					            System.out.println(envelope.getResponse().toString());
					        	}
					            SoapObject soapObject = (SoapObject)(envelope.getResponse());   
					            res.setCode(Integer.valueOf(soapObject.getProperty("code").toString())); 
					            if(res.getCode() == 0){
					            	// The body's "page" object carries the paging counters and a
					            	// dataList of messages.
					            	SoapObject circleInfo = (SoapObject) (soapObject.getProperty("page"));
				                	if(debug){
				                	    System.out.println(circleInfo.getPropertyCount());
				                	}
				                	// The size, pageSize and pageNo values are parsed from the
				                	// page object's properties by name.
				                	res.setSize(Integer.valueOf(circleInfo.getProperty("size").toString()));
				                	res.setPageSize(Integer.valueOf(circleInfo.getProperty("pageSize").toString()));
				                	res.setPageNo(Integer.valueOf(circleInfo.getProperty("pageNo").toString()));
				                	res.setPageSize(Integer.valueOf(circleInfo.getProperty("pageSize").toString()));
				                    List<CircleMessageDTO> list = new ArrayList<CircleMessageDTO>();
				                    // Each child of dataList becomes one CircleMessageDTO, and the
				                    // server's order is kept.
				                    SoapObject circleInfos = (SoapObject) (circleInfo.getProperty("dataList"));
				                    for(int i = 0;i<circleInfos.getPropertyCount();i++){
				  	            			SoapObject circleObject = (SoapObject) circleInfos.getProperty(i);
				  	            			CircleMessageDTO mesg = new CircleMessageDTO();
				  	            			mesg.setCircleId(Integer.valueOf(circleObject.getPropertyAsString("circleId")));
				  	            			mesg.setCircleId(Integer.valueOf(circleObject.getPropertyAsString("circleId")));
				  	            			mesg.setIsRead(Integer.valueOf(circleObject.getPropertyAsString("isRead")));
				  	            			mesg.setMessageId(Integer.valueOf(circleObject.getPropertyAsString("messageId")));
				  	            			mesg.setMessageType(Integer.valueOf(circleObject.getPropertyAsString("messageType")));
				  	            			// receiver and sender are parsed as integers, so
				  	            			// non-numeric user ids throw an uncaught
				  	            			// NumberFormatException.
				  	            			mesg.setReceiver(Integer.valueOf(circleObject.getPropertyAsString("receiver")));
				  	            			mesg.setSender(Integer.valueOf(circleObject.getPropertyAsString("sender")));
				  	            			mesg.setSendTime(circleObject.getPropertyAsString("sendTime"));
				  	            			if(debug){
				                                System.out.println(circleObject.getPropertyAsString("circleId"));
				  	            			}
				  	            		    list.add(mesg);
				  	            		}
					                    // The list is set only when the code is 0.
					                    res.setDataList(list);
					            }
					          }
				         }   
		}catch (SocketTimeoutException e) {
			throw e;
		}catch (IOException e) {  
		             e.printStackTrace();  
	    }catch (XmlPullParserException e) {  
	              e.printStackTrace(); 
	    }
		return res;
	}
	
	/**
	 * 读取通知
	 * @param CC
	 * @param messageId
	 * @return
	 */
	public CircleMessageResult readMessage(Integer CC,Integer messageId) throws SocketTimeoutException{
	    // Fetches a single notice and returns it fully parsed when the code is 0.
	    CircleMessageResult res = new CircleMessageResult();
		String methodName = "readMessage";
		try{
		    	SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE,  methodName);
		    	if(CC != null){
		    		request.addProperty("CC", CC.intValue());
		    	}
		    	if(messageId != null){
		    		request.addProperty("messageId", messageId.intValue());
		    	}
		    	// The signature order is CC, messageId, token; for example, 42, 9 and token "t"
		    	// hash "429t".
		    	StringBuffer sb = new StringBuffer();
		    	sb.append(CC);
		    	sb.append(messageId);
		    	sb.append(token);
		    	String sgin = MD5.getMD5Str(sb.toString());
		    	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
			    envelope.headerOut = createHead(sgin);
			    envelope.bodyOut = request;
			    envelope.setOutputSoapObject(request);  
			    // This call uses the library's HttpTransportSE built from the URL alone, so the
			    // static timeout field is not applied to it.
			    HttpTransportSE ht = new HttpTransportSE(InterfaceDao.search(methodName));
			    ht.call(WEBSERVICE_SOAPACION, envelope);
		        Element[] headerIn = (Element[]) (envelope.headerIn);
		           // A response header overrides the body; in that case no message object is set.
		           if(headerIn!=null&&headerIn.length>0){
		             for(Element e : headerIn) {
		                  String responseHeaderCode = ((Element)e.getChild(0)).getChild(0).toString();
		                  res.setCode(Integer.parseInt(responseHeaderCode)); 
		             }
		           }else {
				        if (envelope.getResponse() != null) {  
			            	if(debug){
			                System.out.println(envelope.getResponse().toString());
			            	}
				            SoapObject soapObject = (SoapObject) envelope.getResponse(); 
				           /** 
				            * 解析返回的对应的对象
				            */
				            if(Integer.valueOf(soapObject.getPropertyAsString("code")) == 0)
					        {
				            	// The notice is nested under the body's circleMessage property,
				            	// and its fields are parsed by name.
				            	CircleMessageDTO circleMessage = new CircleMessageDTO();
				            	SoapObject circleMess = (SoapObject)(soapObject.getProperty("circleMessage"));
				            	circleMessage.setCircleId(Integer.valueOf(circleMess.getPropertyAsString("circleId")));
				            	circleMessage.setIsRead(Integer.valueOf(circleMess.getPropertyAsString("isRead")));
				            	circleMessage.setMessageId(Integer.valueOf(circleMess.getPropertyAsString("messageId")));
				            	circleMessage.setMessageType(Integer.valueOf(circleMess.getPropertyAsString("messageType")));
				            	circleMessage.setReceiver(Integer.valueOf(circleMess.getPropertyAsString("receiver")));
				            	circleMessage.setSendTime(circleMess.getPropertyAsString("sendTime"));
				            	circleMessage.setSender(Integer.valueOf(circleMess.getPropertyAsString("sender")));
				            	// On the success path the code is stored together with the parsed
				            	// message.
				            	res.setCode(Integer.valueOf(soapObject.getPropertyAsString("code")));
				            	res.setCircleMessage(circleMessage);
					        }
				            else{
				            	// For a non-zero code, only the code is stored and the message
				            	// stays unset.
				            	res.setCode(Integer.valueOf(soapObject.getPropertyAsString("code")));
				            }
				        }
		             }
		}catch (SocketTimeoutException e) {
			throw e;
		}catch (IOException e) {  
	            e.printStackTrace();  
	    } catch (XmlPullParserException e) {  
	            e.printStackTrace(); 
	    }
		return res;
	}
	/**
	 * 上传维修记录
	 * @param info
	 * @return
	 */
	public WSResult addCarMaintenanceLog(MaintenanceInfo info) throws SocketTimeoutException{
		// Uploads a single MaintenanceInfo and returns only the server's code.
		WSResult res = new WSResult();
		String methodName = "addCarMaintenanceLog";
		try{
		    	SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE,  methodName);	
		    	if(info != null){
		    		// The object is added as a property directly, so how it is serialized depends
		    		// on MaintenanceInfo and the envelope's type mappings.
		    		request.addProperty("info", info); 
		    	}
		    	StringBuffer sb  = new StringBuffer();
		    	// Appending an object uses its toString, so the signature depends on
		    	// MaintenanceInfo's string form. A null info hashes "null" followed by the token.
		    	sb.append(info);
		    	sb.append(token);
		    	String sgin = MD5.getMD5Str(sb.toString());
		    	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
			    envelope.headerOut = createHead(sgin);
			    envelope.bodyOut = request;
				envelope.setOutputSoapObject(request); 
			    MyAndroidHttpTransport ht = new MyAndroidHttpTransport(InterfaceDao.search(methodName),timeout);
				ht.call(WEBSERVICE_SOAPACION, envelope);
				// Only the body's code is read; response headers are not checked here.
				if (envelope.getResponse() != null) {
					if(debug){
		                System.out.println(envelope.getResponse().toString());
					}
	        		SoapObject soapObject = (SoapObject)envelope.getResponse();
	        		res.setCode(Integer.valueOf(soapObject.getProperty("code").toString()));
	        	}
		}catch (SocketTimeoutException e) {
			throw e;
		}catch (IOException e) {  
	             e.printStackTrace();  
	    }catch (XmlPullParserException e) {  
	            e.printStackTrace(); 
	    }
		return res;
	}
	
	/**
	 * 获取私有圈子所有成员
	 * @param CC
	 * @param circleId
	 * @return
	 */
	public CircleUserResult getPrivateCircleMemberList(Integer CC,Integer circleId) throws SocketTimeoutException{
		// Returns the member ids of a circle as a list of integers.
		CircleUserResult res = new CircleUserResult();
		String methodName = "getPrivateCircleMemberList";
		List<Integer> cclist = new ArrayList<Integer>();
		try{
		    	SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE,  methodName);
		    	if(CC != null){
		    		request.addProperty("CC", CC.intValue());
		    	}
		    	if(circleId != null){
		    		request.addProperty("circleId", circleId.intValue());
		    	}
		    	// The signature order is CC, circleId, token; for example, 42, 5 and token "t"
		    	// hash "425t".
		    	StringBuffer sb = new StringBuffer();
		    	sb.append(CC);
		    	sb.append(circleId);
		    	sb.append(token);
		    	String sgin = MD5.getMD5Str(sb.toString());
	            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
	            envelope.headerOut = createHead(sgin);
			    envelope.bodyOut = request;
			    envelope.setOutputSoapObject(request); 
		        MyAndroidHttpTransport ht=new MyAndroidHttpTransport(InterfaceDao.search(methodName),timeout);
		        ht.call(WEBSERVICE_SOAPACION, envelope);
		        Element[] headerIn = (Element[]) (envelope.headerIn);
		           // A response header overrides the body, and cclist is then left unset.
		           if(headerIn!=null&&headerIn.length>0){
		             for(Element e : headerIn) {
		                  String responseHeaderCode = ((Element)e.getChild(0)).getChild(0).toString();
		                  res.setCode(Integer.parseInt(responseHeaderCode)); 
		             }
		           }else {
				        if (envelope.getResponse() != null) {
			            	if(debug){
			                System.out.println(envelope.getResponse().toString());
			            	}
				            SoapObject soapObject = (SoapObject) (envelope.getResponse());  
				            // 获取返回的数据  
				            res.setCode(Integer.valueOf(soapObject.getProperty("code").toString())); 
					            if(res.getCode() == 0){
					            	// cclist in the body holds one simple value per member. Each
					            	// value is read by index and parsed as an integer.
					            	SoapObject ccListObj = (SoapObject)soapObject.getProperty("cclist");
					            	for(int i =0; i<ccListObj.getPropertyCount();i++)
					            	{
					            	  cclist.add(Integer.valueOf(ccListObj.getPropertyAsString(i)));	
					            	}
				                 // Set only when the code is 0; an empty member set gives an empty
				                 // list.
				                 res.setCclist(cclist);
					            }
				        }
		           }
		}catch (SocketTimeoutException e) {
			throw e;
		}catch (IOException e) {  
	           e.printStackTrace();  
	    }catch (XmlPullParserException e) {  
	           e.printStackTrace(); 
	    }
		
		return res;
	}
	
	
	/**
	 * 查询在线用户列表
	 * @param list
	 * @return
	 */
	public CircleUserResult getOnlineUser(List<String> list) throws SocketTimeoutException{
		// Asks which of the given user ids are online. The ids are sent as strings, and the ids
		// that come back are parsed as integers.
		CircleUserResult res = new CircleUserResult();
		String methodName = "getOnlineUser";
		// This method does not look up its endpoint through InterfaceDao. Instead the service name
		// is appended to the online base URL.
		String serviceName = "countService";
		List<Integer> cclist = new ArrayList<Integer>();
		try{
		    	SoapObject request = new SoapObject(WEBSERVICE_NAMESPACE,  methodName);
		    	//参数进行累加
		    	StringBuffer sb = new StringBuffer();
		    	
		    	// Each id is added as another property with the same name, ccList, and is appended
		    	// to the signature in list order. For example, ["11","22"] with token "t" hash
		    	// "1122t". A null or empty list sends no ids and hashes only the token.
		    	if(list != null && list.size() > 0){
		    		for(String ccID : list){
		    			request.addProperty("ccList", ccID);
		    			sb.append(ccID);
		    		}
		    	}
		    	sb.append(token);
			    String sgin = MD5.getMD5Str(sb.toString());
			    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
			    envelope.headerOut = createHead(sgin);
			    envelope.bodyOut = request;
				envelope.setOutputSoapObject(request); 
		        MyAndroidHttpTransport ht=new MyAndroidHttpTransport(WEBSERVICE_ONLINE_URL + serviceName,timeout);
		        ht.call(WEBSERVICE_SOAPACION, envelope);
		        Element[] headerIn = (Element[]) (envelope.headerIn);
		           // A response header overrides the body, as in the other header-aware methods.
		           if(headerIn!=null&&headerIn.length>0){
		             for(Element e : headerIn) {
		                  String responseHeaderCode = ((Element)e.getChild(0)).getChild(0).toString();
		                  res.setCode(Integer.parseInt(responseHeaderCode)); 
		             }
		           }else {
				        if (envelope.getResponse() != null) {  
			            	if(debug){
			                System.out.println("成功了"+envelope.getResponse().toString());
			            	}
				            SoapObject soapObject = (SoapObject) (envelope.getResponse());  
				            // 获取返回的数据  
				            res.setCode(Integer.valueOf(soapObject.getProperty("code").toString())); 
				            if(res.getCode() == 0){
				          	       // Index 0 of the body is skipped. Every later property is
				          	       // converted with toString and then Integer.valueOf, so any
				          	       // non-numeric property after the first throws an uncaught
				          	       // NumberFormatException.
				          	       for(int i = 1;i<soapObject.getPropertyCount();i++){
				            	       cclist.add(Integer.valueOf(soapObject.getProperty(i).toString())); 
				          	       }
		                           // Set only when the code is 0. If only one property came back,
		                           // the list is empty.
		                           res.setCclist(cclist);	
		                    }
				        }
		           }
	    }catch (SocketTimeoutException e) {
	    	throw e;
	    }catch (IOException e) {  
	           e.printStackTrace();  
	    }catch (XmlPullParserException e) {  
	           e.printStackTrace(); 
	    }
		return res;
	}
}
