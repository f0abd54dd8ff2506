/*
 * Posts to a share service signed by a token kept in preferences. publishSharedInfo sends a text
 * post as a form, and shareUpdateFile sends a text file or a picture as multipart. Both take the
 * endpoint from InterfaceDao and derive the action from it with getAction. They sign a map of the
 * request fields with SignUtils and append app_id, user_id, ver and sign to the URL with
 * getAllUrl. Replies are JSON objects whose "code" and "data" fields fill a SharedInfo. The form
 * post goes through sendPost and one static client, and the raw reply is stored in the static
 * field result.
 */
package com.renvenix.sharesdk.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.renvenix.x431frame.R;
import com.mibevik.entity.InterfaceConfig;
import com.mibevik.entity.InterfaceDao;
import com.mibevik.expeditionphone.MainActivity;
import com.mibevik.headpick.HttpClientManager;
import com.mibevik.mine.DecodeException;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SignUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpInfoProvideShare {
	public static final int JSON_ERROR = -2;
	/**
	 * Written by each publishSharedInfo call before parsing, so concurrent calls share and
	 * overwrite it.
	 */
	public static String result;
	public static String code;
	public static String APP_VERSION = "1.0";
	/**
	 * Reused by every sendPost call. shareUpdateFile uses HttpClientManager's client instead.
	 */
	static HttpClient client = new DefaultHttpClient();
	/**
	 * 分享
	 * @param context
	 * @param user_id 用户id
	 * @param content
	 * @param extend
	 * @param visible
	 * @param users
	 * @param ring
	 * @throws DecodeException
	 */
	public static SharedInfo publishSharedInfo(Context context,String user_id,String sign,String app_id,String content,String extend,String visible,String users,String ring) 
			throws DecodeException
	{
		String PublishUrl = InterfaceDao.search(InterfaceConfig.POST_PUBLISH);
		Map<String, String> map = new HashMap<String, String>();
		// The action is whatever getAction cuts from the endpoint URL, and it only enters the
		// signed map, not the request itself.
		String tempAction = getAction(PublishUrl);
		
		map.put("action", tempAction);
		map.put("user_id", user_id);
		map.put("app_id", "2013122400000003");
		map.put("ver", "1.0");
		map.put("content", content);
		
		// An empty extend is left out of the signed map here but is still posted below whenever it
		// is non-null.
		if (extend!=null&&!"".equals(extend)) {
			map.put("extends", extend);
		}
		if (visible!=null) {
			map.put("visible", visible);
		}
		if (users!=null) {
			map.put("users", users);
		}
		if (ring!=null) {
			map.put("ring", ring);
		}
		String TokenKey = MySharedPreferences.getStringValue(context, "TokenKey");
		// The sign argument is replaced by the signature computed from the stored TokenKey and the
		// fields above.
		sign = SignUtils.getSign(TokenKey,map);
		SharedInfo share = new SharedInfo();
		//发送post请求 
		Map<String,String> paramsMap=new HashMap<String,String>();
	    paramsMap.put("content",content);
		if (extend!=null) {
			paramsMap.put("extends", extend);
		}
		if (visible!=null) {
			paramsMap.put("visible", visible);
		}
		if (users!=null) {
			paramsMap.put("users", users);
		}
		if (ring!=null) {
			paramsMap.put("ring", ring);
		}
	    
		 // The URL carries app_id, user_id, ver and sign, while the body carries the content
		 // fields.
		 StringBuilder allUrl = getAllUrl(PublishUrl, user_id, "2013122400000003", sign);
		 
		try {
			result=sendPost(allUrl.toString() , paramsMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// sendPost reports failures as strings such as "-1" or "404". These are not JSON objects,
		// so code stays unset and the "data" parse below throws DecodeException.
		if (result == null)
		{
			throw new DecodeException(JSON_ERROR);
		} else
		{
			try {
				JSONObject jsJsonObject = new JSONObject(result);
				String code = jsJsonObject.getString("code");

				share.setCode(code);
			} catch (JSONException e) {

				e.printStackTrace();
			}
			
			try {
				// Parses result a second time, and requires data.id and data.created to be
				// present.
				JSONObject jsObject = new JSONObject(result).getJSONObject("data");
				String id2 = jsObject.getString("id");
				String created = jsObject.getString("created");
				
				share.setId(id2);
				share.setCreated(created);	
				
			} catch (JSONException e) {
				throw new DecodeException(JSON_ERROR);
			}	
			
		}
		return share;
	
	}
	
	/**
	 * 上传文件
	 * @param context
	 * @param user_id 用户id
	 * @param type 文件类型; 0:文本 1:图片
	 * @param file 要上传的文件，本地路径或图片资源id
	 * @throws DecodeException
	 */
	public static SharedInfo shareUpdateFile(Context context,String user_id,String sign,String app_id,String type,String file)
			throws DecodeException
	{
		String UpdateFileURl = InterfaceDao.search(InterfaceConfig.FILE_UPLOAD);
		
		String tempAction = getAction(UpdateFileURl);
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("action", tempAction);
		map.put("user_id", user_id);
		map.put("app_id", "2013122400000003");
		map.put("ver", "1.0");	
		map.put("type", type);
		
		String TokenKey = MySharedPreferences.getStringValue(context, "TokenKey");
		// Only the type is signed. The file bytes are not part of the signature.
		sign = SignUtils.getSign(TokenKey,map);
		
		
		HashMap<String, String> params = new HashMap<String, String>();
		SharedInfo result = new SharedInfo();
		try {
			HttpPost httpPost;
			MultipartEntity entity = new MultipartEntity();	
			FileBody image;
			entity.addPart("type", new StringBody(type));
			
			StringBuilder allUrl = getAllUrl(UpdateFileURl, user_id, "2013122400000003", sign);
			String url = allUrl.toString();
			
			httpPost = new HttpPost(url);
			// Type 1 is sent as compressed JPEG bytes, and any other number sends the file as it
			// is. A non-numeric type throws NumberFormatException, which the outer catch swallows,
			// so an empty SharedInfo is returned.
			switch (Integer.parseInt(type)) {
				case 1:{
					Bitmap bitmap;
					byte[] bmpData;
					// Paths containing "renvenix" are read as files. Anything else must parse as a
					// drawable resource id.
					if(file.indexOf("renvenix") != -1){
						// Caps the longer side near 480 or 800 pixels before compression. The
						// result is then squeezed under 1024 KB.
						bitmap = BitmapTool.decodeBitmap(file, 480, 800);
					}else{
						int drawable = Integer.parseInt(file);
						bitmap = BitmapFactory.decodeResource(context.getResources(), drawable);
					}
					bmpData = BitmapTool.compressBitmap(bitmap,1024);
					
					// The JPEG bytes are already copied into bmpData, so the bitmap's pixel memory
					// can be released before the request is built.
					bitmap.recycle();
					entity.addPart("file", new ByteArrayBody(bmpData,"image/jpeg",  "image"));
					break;
				}
				default:{
					image = new FileBody(new File(file));
					entity.addPart("file", image);
					break;
				}
			}
		
			httpPost.setEntity(entity);
			
			HttpResponse response;
			try {
				response = HttpClientManager.getHttpClient().execute(httpPost);
				// Any status other than 200 falls through silently and returns the SharedInfo with
				// no code set.
				if (200 == response.getStatusLine().getStatusCode()) {
					String body = EntityUtils.toString(response.getEntity());
					try {
						JSONObject jObject = new JSONObject(body);
						int rs = jObject.getInt("code");
						// A code of 0 means success. Only then are url and the optional thumb
						// copied, and the code is set to "0".
						if (rs == 0) {
							JSONObject temp = jObject.getJSONObject("data");
							result.setCode("0");
							result.setUrl(temp.getString("url"));
							//获取缩略图
							if(temp.has("thumb")){
								result.setThumb(temp.getString("thumb"));
							}
							return result;
						}else{
							// A non-zero code or a malformed body shows the failure toast through
							// MainActivity.contexts and returns the unfilled result.
							Toast.makeText(MainActivity.contexts, R.string.share_failed, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Toast.makeText(MainActivity.contexts, R.string.share_failed, Toast.LENGTH_SHORT).show();
					}
					
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
		
	}
	
	 /**
	  * Returns the UTF-8 body on HTTP 200, the status code as a string on any other status, and
	  * "-1" on an IOException. Other exceptions propagate to the caller.
	  */
	 public static String sendPost(String url,Map<String,String> paramsMap) throws Exception {
		 String tvs = null;
		   	try {
				HttpPost post=new HttpPost(url);//建立http post联机
				List <BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				// With a null map, the post is sent with no body.
				if(paramsMap!=null){
				    Iterator<Entry<String, String>> iterator =paramsMap.entrySet().iterator();			
				    while (iterator.hasNext()) {
				    	Entry<String, String> mapentry =iterator.next();
				    	BasicNameValuePair param = new BasicNameValuePair(mapentry.getKey(),mapentry.getValue());
				    	params.add(param);
				    }
	                HttpEntity entity=new UrlEncodedFormEntity(params, HTTP.UTF_8);
	                post.setEntity(entity);
				}
				HttpResponse httpResponse = client.execute(post);//发出post上传参数
				if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				    String strResult=EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
				    tvs=strResult;
				    Log.i("yb", tvs);

				}else
				{
					tvs = ""+httpResponse.getStatusLine().getStatusCode();
				}		
			} catch (IOException e) {
				tvs = "-1";
		}
	  return tvs;
	}
	 private static StringBuilder getAllUrl(String url,String userId,String appId,String sign) {
			StringBuilder allUrl = new StringBuilder(url);

			Map<String, String> allParams = new HashMap<String, String>();
			allParams.put("app_id", appId);
			allParams.put("user_id", userId);
			allParams.put("ver", "1.0");
			allParams.put("sign", sign);

			// Pairs come in HashMap iteration order, so the parameter order in the URL is not
			// fixed. Values are appended as given, without escaping.
			List<String> keyset = new ArrayList<String>(allParams.keySet());

			// The "&" assumes url already has a query string. The loop drops the separator after
			// the last pair, so the result looks like base&app_id=..&ver=..&user_id=..&sign=...
			allUrl.append("&");
			for ( int i = 0; i < keyset.size(); i++ ) {
				String key = keyset.get(i);
				String val = allParams.get(key);
				if ( i == (keyset.size() - 1) ) {
					allUrl = allUrl.append(key+"="+val);
				} else {
					allUrl = allUrl.append(key+"="+val+"&");
				}
			}

			return allUrl;
		}
	 public static String getAction(String url){
			int index = url.indexOf("?");
			// Skips the "?" and the next seven characters, which matches "?action=". For example,
			// ".../api?action=post.add" gives "post.add". With no "?" in the url, index is -1 and
			// the first seven characters are dropped.
			String action = url.substring(index + 8);	
			return action;
		}
}
