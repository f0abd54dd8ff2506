/*
 * Downloads one diagnostic software package for a serial number as a zip, then unpacks it, writes
 * a license file, records its vehicle list in the local database and deletes the zip. onPreExecute
 * shows a progress dialog. doInBackground does the POST, the streaming and the
 * SaveDataForRemoteSoft work, and onPostExecute dismisses the dialog. Request fields and file
 * names come from the X431PadSoftDTO taken by the constructor. The outcome is kept only in
 * isDownloadOK, because doInBackground always returns null.
 */
package com.zenmeno.thread;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.renvenix.x431frame.R;
import com.mibevik.db.DBDao;
import com.mibevik.dbentity.SerialNumber;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.entity.InterfaceConfig;
import com.mibevik.entity.InterfaceDao;
import com.mibevik.entity.X431PadSoftDTO;
import com.mibevik.expedition.ndk.MakeLicense;
import com.mibevik.expeditionphone.MainActivity;
import com.mibevik.md5.MD5;
import com.mibevik.util.FindFiles;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.Unzip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRemoteSoftAsy extends AsyncTask<String, String, String> {

    private String downloadUrl="http://download.example/mobile/softCenter/downloadDiagSoftWs.action";
    private String sotrePath=EasyDiagConstant.UPLOAD_ZIP_PATH;//开启的临时缓存路径
    private String softPackageID;
    private String versionNo;
    private String versionDetailId;
    private String lanId;
    private boolean isDownloadOK=false;
    /**
     * Computed once, when the instance is created, from the stored product path type.
     */
    private String unzipPath = EasyDiagConstant.LOCAL_SERIALNO_PATH+MySharedPreferences.getStringValue(MainActivity.contexts, "SOFT_PRODUCT_PATH_TYPE") + "/";//软件路径
    private Context mContexts;
    private ProgressDialog waitProgressDialog;
    private X431PadSoftDTO dto;
    String serialNo;

    /**
     * The caller may pass an existing dialog to reuse, or null so that onPreExecute creates one.
     * dto must be non-null, because its fields are read here.
     */
    public DownloadRemoteSoftAsy(Context mContexts, X431PadSoftDTO dto, String serialNo,ProgressDialog waitProgressDialog) {
        this.mContexts=mContexts;
        this.waitProgressDialog=waitProgressDialog;
        this.softPackageID=dto.getSoftPackageID();
        this.versionDetailId=dto.getVersionDetailId();
        this.versionNo=dto.getVersionNo();
        this.lanId=dto.getLanId();
        this.dto = dto;
        this.serialNo = serialNo;
    }
    @Override  
    protected void onPreExecute() {  
        super.onPreExecute();
        if(waitProgressDialog==null){
            waitProgressDialog=new ProgressDialog(mContexts);
        }
        waitProgressDialog.setMessage(mContexts.getResources().getString(R.string.lackSoft));
        waitProgressDialog.setCanceledOnTouchOutside(false);
        if(!waitProgressDialog.isShowing()) {
            waitProgressDialog.show();
        }
    }  
    
	@Override
	protected String doInBackground(String... params) {
		String postData="serialNo="+serialNo+"&versionDetailId="+versionDetailId;
		String mcc = MySharedPreferences.getStringValue(mContexts, "CCKey");
		String token = MySharedPreferences.getStringValue(mContexts, "TokenKey");
		// The sign header is the MD5 of serialNo, versionDetailId and the stored token joined in
		// that order, so it changes if any of the three changes.
		String md5 = serialNo+versionDetailId+token;
		String sign=MD5.getMD5Str(md5);
		HttpURLConnection conn = null;
		OutputStreamWriter out = null;
		InputStream is=null;
		OutputStream fos=null;
		try {
	        // The target address is looked up through InterfaceDao under the download-diag-soft
	        // key.
	        String InterfaceUrl = InterfaceDao.search(InterfaceConfig.PUBLICSOFT_DOWNLOAD_DIAG_SOFT);
			URL url1 = new URL(InterfaceUrl);
			conn = (HttpURLConnection) url1.openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("content-type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("cc", mcc);
			conn.setRequestProperty("sign", sign);
			conn.setDoInput(true);
			conn.setDoOutput(true);

			out = new OutputStreamWriter(conn.getOutputStream());
			out.write(postData);
			out.flush();
			// The body must be written and the writer closed before getInputStream(), which sends
			// the request and waits for the response.
			out.close();
			
			is=conn.getInputStream();
			int fileSize=conn.getContentLength();
			int downSize=0;
			// If the response has no Content-Length, getContentLength() returns -1, nothing is
			// saved and isDownloadOK stays false.
			if(fileSize>0){
				byte[] buffer = new byte[1024];
				int len =0;
				File file = new File(sotrePath);
				if(!file.exists()){
					file.mkdirs();
				}
				String lan=null;
				if(lanId.equals("1002")){//简体中文
					lan="CN";
				}else if(lanId.equals("1001")){//英文
					lan="EN";
				}
				// For example, package ABC with version 1.2.3 and lanId 1001 gives
				// ABC_1_2_3_EN.zip in the cache folder.
				String zipFileName = softPackageID+"_"+versionNo.replace(".", "_")+"_"+lan+".zip";
				fos=new FileOutputStream(sotrePath+zipFileName);
				while((len=is.read(buffer))!=-1){
                        fos.write(buffer,0,len);
                        downSize+=len;
                        Message msg=Message.obtain();
                        msg.what=119;
                        // dd is the percentage received so far. For example, 512000 of 1024000
                        // bytes gives 50.0.
                        double dd=((double)downSize)/((double)fileSize)*100;
                        msg.obj=dd;
				}
				// The download counts as complete only when the byte count equals Content-Length.
				// A short stream leaves isDownloadOK false and the zip stays in the cache folder.
				if(downSize==fileSize){
                    // car is the serial number's root folder, where the zip is unpacked. ver is
                    // the package folder below it, from which the license path and vehicle list
                    // are built.
                    String ver = unzipPath + serialNo+"/DIAGNOSTIC/VEHICLES/" + softPackageID + "/";
                    String zip = sotrePath + zipFileName;
                    String car = unzipPath + serialNo+ "/";

                    SaveDataForRemoteSoft( ver, zip, car, dto, fileSize, versionNo, serialNo);
                    isDownloadOK=true;//软件下载成功
				}else{
                    isDownloadOK=false;
				}
			}
		} catch (Exception e) {
			// Any failure inside the try block ends here with isDownloadOK false. This includes
			// network errors and a non-numeric applicable area in the DTO.
			isDownloadOK=false;
			e.printStackTrace();
		} finally {
			// Both streams are closed here whether the download succeeded or not.
			try {
				if(fos!=null){
					fos.close();
				}
				if(is!=null){
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The dialog is dismissed whatever the download outcome was.
        if(waitProgressDialog!=null && waitProgressDialog.isShowing()) {
            waitProgressDialog.dismiss();
        }
    }

    //下载对比数据帮存入到数据库
    private void SaveDataForRemoteSoft(String ver , String zip, String car, X431PadSoftDTO dto, int m, String verNo, String serialNum){
		Object[] obj = new Object[2];
		obj[0] = Unzip.unZip(zip, car, false);
		File f = new File(zip);//缓存文件
		//更新解压成功后的临时数据
		if (!obj[0].equals("success")) {          
        } else {
			// For example, version 1.2.3 gives ver + "1.2.3/LICENSE.DAT". MakeLicense builds it
			// from the zip, so this step must run before the zip is deleted below.
			String licensePath = ver + verNo + "/LICENSE.DAT";
			MakeLicense makeLicense = new MakeLicense();
			makeLicense.autoMakeLicense(zip, licensePath);
		    // A null applicable area falls back to 0. A non-numeric one throws
		    // NumberFormatException, which reaches the catch in doInBackground.
		    int areaId = 0;
			if(dto.getSoftApplicableArea()!=null){
				areaId = Integer.parseInt(dto.getSoftApplicableArea());
			}
			SerialNumber obj1 = FindFiles.getFilePathFromSD(ver, dto.getSoftPackageID(),areaId, serialNum);
	        // The database is updated only when the scan finds at least one vehicle.
	        if((obj1!=null)&&(obj1.getCarList()!=null)&&(obj1.getCarList().size()>0)){
	            DBDao dBDao = DBDao.getInstance(mContexts);
	            dBDao.addToCarVer(obj1, MainActivity.database);
	        }
	    }
		// The cached zip is removed whether or not unpacking succeeded.
		if (f.exists()) {
			f.delete();
		}
	}

	
}
