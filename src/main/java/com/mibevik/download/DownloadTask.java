/*
 * Downloads one diagnostic software package as a zip over a signed HTTP POST, writes it to local
 * storage, and hands the finished file to SaveDataRunnable. Progress and outcome go to the
 * caller's Handler: what=7 carries the total size, what=1 each progress step, what=2 completion,
 * and what=0 failure, which is also followed by a "show" broadcast. The softId is attached to the
 * progress, completion and failure messages so the receiver can tell tasks apart.
 */
package com.mibevik.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.mibevik.db.SaveDataRunnable;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.entity.InterfaceConfig;
import com.mibevik.entity.InterfaceDao;
import com.mibevik.entity.X431PadSoftDTO;
import com.mibevik.md5.MD5;
import com.mibevik.util.MySharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask implements Runnable {
	
	private String versionDetailId;
	private String versionNo;
	private String lanId;
	
	private Context context;	
	/**文件Id*/
	private String softId;
	private String softPackageID;
	private Handler handler;
	/**
	 * File names are appended to this path directly, so it must end with a separator.
	 */
	private String sotrePath = EasyDiagConstant.UPLOAD_ZIP_PATH;
	private String unzipPath = EasyDiagConstant.LOCAL_SERIALNO_PATH+EasyDiagConstant.PRODUCT_PATH_TYPE ;

	private X431PadSoftDTO dto;
	
	String serialNo ;
	
	/**
	 * The ids are copied out of dto up front; dto itself is kept for its soft name and to pass on
	 * to SaveDataRunnable.
	 */
	public DownloadTask(Context context,Handler handler,X431PadSoftDTO dto, String serialNo){
		this.context = context;
		this.softId = dto.getSoftId();
		this.softPackageID = dto.getSoftPackageID();
		this.handler = handler;
		this.versionDetailId = dto.getVersionDetailId();
		this.versionNo = dto.getVersionNo();
		this.lanId = dto.getLanId();
		this.dto = dto;
		// 序列号取自本地保存的值，不使用传入参数
		this.serialNo = MySharedPreferences.getStringValue(context, "serialNoKey");
	}

	@Override
	public void run() {
		
		// 请求参数
		String data = "easySystem=" + "1" + "&serialNo=" + serialNo + "&versionDetailId=" + versionDetailId;
		String cc = MySharedPreferences.getStringValue(context, "CCKey");
		String token = MySharedPreferences.getStringValue(context,
				"TokenKey");
		// The signature hashes the same values sent in the form body plus the stored token, in
		// that order; the token itself is never sent.
		String sign = MD5.getMD5Str("1" + serialNo + versionDetailId + token);
		
		URL url;
		HttpURLConnection con;
		InputStream in = null ;
		int contentLength ;
		OutputStream fout = null;
		
		try {
			String addr = InterfaceDao.search(InterfaceConfig.PUBLICSOFT_DOWNLOAD_DIAG_SOFT);
			url = new URL(addr);	
			con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(20 * 1000);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("content-type", "application/x-www-form-urlencoded");
			con.setRequestProperty("cc", cc);
			con.setRequestProperty("sign", sign);
			con.setDoInput(true);
			con.setDoOutput(true);
			OutputStreamWriter osw = new OutputStreamWriter(con
					.getOutputStream());
			// The body must be written and closed before getInputStream(), which sends the request
			// and reads the response.
			osw.write(data);
			osw.flush();
			osw.close();
			in = con.getInputStream();
			// HttpURLConnection returns -1 when the length is unknown, so a response without a
			// Content-Length is also treated as an invalid file.
			contentLength = con.getContentLength();
			if(contentLength <= 0){//无效文件
				handler.obtainMessage(0, this.softId).sendToTarget();
				Intent intent2 = new Intent("show");
				context.sendBroadcast(intent2);
				return;
			}else{
				handler.obtainMessage(7, contentLength,0,dto.getSoftName()).sendToTarget();
			}
			
			byte[] bytes = new byte[1024];
			int len ;
			int count = 0;
			File storeFile = new File(sotrePath);
			if (!storeFile.exists()) {//不存在 创建
				storeFile.mkdirs();
			}
			String lan = null;
			if(lanId.equals("1002")){
				lan = "CN";
			}else if(lanId.equals("1001")){
				lan = "EN";
			}
			/**下载软件压缩包的名字*/
			String localSoftName = softPackageID+"_"+versionNo.replace(".", "_")+"_"+lan+".zip";
			
			// FileOutputStream truncates any earlier file with the same name.
			fout = new FileOutputStream(sotrePath + localSoftName);
			
			while((len = in.read(bytes)) != -1){
				fout.write(bytes, 0, len);
				count += len;
				// Pending what=1 messages are dropped before the new one is posted, so at most one
				// progress update waits in the queue.
				if(handler.hasMessages(1)){
					handler.removeMessages(1);
				}				
				handler.obtainMessage(1, count, contentLength, this.softId).sendToTarget();
				// Completion is detected only when the byte count equals the Content-Length
				// exactly; a stream that ends short is reported as failed after the loop and its
				// partial zip deleted.
				if(count == contentLength){
					handler.obtainMessage(2,count, contentLength, this.softId).sendToTarget();
					// With serialNo "S1" and softPackageID "X", this is unzipPath +
					// "S1/DIAGNOSTIC/VEHICLES/X/".
					String targetDiagPath = unzipPath+ serialNo +"/"+"DIAGNOSTIC/VEHICLES/"+ softPackageID+ "/";
					 
					
					//开始保存数据库，存放文件
					new SaveDataRunnable(context, targetDiagPath, sotrePath + localSoftName, unzipPath+ serialNo +"/", dto, handler, contentLength,versionNo, serialNo).start();

				}
			}
			if(count != contentLength){
				// The stream is closed before the delete so the file is no longer held open; the
				// second close in finally has no further effect.
				fout.close();
				new File(sotrePath + localSoftName).delete();
				handler.obtainMessage(0, this.softId).sendToTarget();
				Intent intent2 = new Intent("show");
				context.sendBroadcast(intent2);
			}
			
		} catch (Exception e) {
			handler.obtainMessage(0, this.softId).sendToTarget();
			Intent intent2 = new Intent("show");
			context.sendBroadcast(intent2);
			e.printStackTrace();
		} finally {
			try {
				if (fout != null) {
					fout.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns softId, the same value carried in this task's handler messages.
	 */
	public String getFileId(){
		return this.softId;
	}

}
