/*
 * Builds OnekeyShare share dialogs from values saved in MySharedPreferences, and resolves the
 * image path those dialogs attach. It also asks the package manager which apps accept text/plain
 * sends or belong to a given package. Static fields are shared by every instance: TEST_IMAGE is
 * set by initImagePath, and mAppShareArray is filled by showShare or showSharePort, then read by
 * isInstall. So initImagePath must run before a share, and a share before isInstall.
 * SoftIdListTask fetches software details and opens ShareMyFriendCircle with the first result.
 * ShareHandle chains an upload result into either a square-share thread or a failure toast.
 */
package com.renvenix.sharesdk.share;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.car.result.DiagSoftIdListResult;
import com.car.result.X431PadSoftListResult;
import com.renvenix.x431frame.R;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.entity.X431PadSoftDTO;
import com.mibevik.expeditionphone.MainActivity;
import com.mibevik.util.AndroidToLan;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.webservice.X431PadDiagSoftService;
import com.zenmeno.thread.ShareCircleThread;

import java.io.File;
import java.io.FileOutputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

// 分享工具类
public class ShareMyApplicationUtil {
	public static final int POPUPWINDOW_SHOW = 0x19f;
	/**
	 * Message code handled by ShareHandle: it runs the upload, then posts PUBLIC_SHARE or
	 * SHARE_FILURE back to the same handler.
	 */
	private final int HANDLE_TYPE_UPDATEFILE = 0x19c;// 上传文件
	/**
	 * Set by initImagePath, either to the fixed launcher-icon path or to the stored "ImagePath"
	 * value.
	 */
	private static String FILE_NAME = ""; // 分享图片文件的路径
	/**
	 * Absolute path passed to OnekeyShare as both image path and file path; it stays null until
	 * initImagePath assigns it.
	 */
	public static String TEST_IMAGE;
	private static String mUrl = "";
	private static String mTexts = "";
	/**
	 * Null after a share if getShareAppList returned null.
	 */
	private static List<AppInfo> mAppShareArray;
	public static final int SHOW_TOAST = 0x03;
	public static final int SHOWFile_TOAST = 0x04;
	
	// 更新时上传的文件
	private String mFileType;
	/**
	 * Written by the HANDLE_TYPE_UPDATEFILE case and read by the PUBLIC_SHARE case, so that
	 * message must come after a successful upload.
	 */
	private TextShare mtextShareFile;
	private UpdateFileUtil mUpdateFile = new UpdateFileUtil();
	private TextShare mTextShare;
	private static Context mContext;
	//联网返回
	public static final int PUBLIC_SHARE = 414;//广场分享
	public static final int SHARE_FILURE = 413;//分享失败
	/**
	 * Passed unchanged to ShareCircleThread; nothing here changes it from 0.
	 */
	int mMode = 0;
	/**
	 * Written by SoftIdListTask.doInBackground from the stored "CCKey" and "TokenKey" values.
	 */
	private String mcc;
	private String mtoken;
	//获取分享的文件后缀名称
	public String tmpExtend = null;
	/**
	 * 软件信息查询结果
	 */
	private X431PadSoftListResult softListRexult;
	/**
	 * 软件ID列表查询结果
	 */
	private DiagSoftIdListResult softIdListRes;

	/**
	 * Reloads the share-app list, URL and text on every call, so preference changes show up in the
	 * next dialog. The title comes from the stored "mSoftNameshare" value.
	 */
	public void showShare(boolean silent, String platform, Context mContext) {
		mAppShareArray = ShareMyApplicationUtil.getShareAppList(mContext);
		final OnekeyShare oks = new OnekeyShare();
		mUrl = MySharedPreferences.getStringValue(mContext, "mUrl");
		mTexts = MySharedPreferences.getStringValue(mContext, "mHTexts");
		// A null or empty stored URL falls back to the fixed site address, and empty text falls
		// back to the share_content string.
		if (mUrl == null || "".equals(mUrl)) {
			mUrl = "http://www.diag-share.example/";
		}
		if (mTexts == null || "".equals(mTexts)) {
			mTexts = mContext.getString(R.string.share_content);
		}

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setAddress("12345678901");
		String mTitleName = MySharedPreferences.getStringValue(mContext,
				"mSoftNameshare");
		oks.setTitle(mTitleName);
		oks.setTitleUrl(mUrl);
		// Text over 120 characters is cut to its first 110 plus six dots: 150 characters become
		// 116. Text of 111 to 120 characters is left whole.
		if (mTexts.length() > 120) {
			mTexts = mTexts.substring(0, 110) + "......";
		}
		oks.setText(mTexts);
		oks.setImagePath(TEST_IMAGE);
		oks.setImageUrl(mUrl);
		oks.setUrl(mUrl);
		oks.setFilePath(TEST_IMAGE);
		oks.setComment(mContext.getString(R.string.share));

		oks.setSite(mContext.getString(R.string.app_name));
		oks.setSiteUrl(mUrl);
		oks.setVenueName("Share SDK");
		oks.setVenueDescription("分享!");

		oks.setLatitude(23.056082f);
		oks.setLongitude(113.38571f);
		oks.setSilent(silent);
		// With a null platform, setPlatform is skipped and the platform stays unset.
		if (platform != null) {
			oks.setPlatform(platform);
		}

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());

		oks.show(mContext);
	}

	/**
	 * Works out TEST_IMAGE in two steps: choose FILE_NAME, then anchor it. With external storage
	 * mounted, FILE_NAME is used as it is. Otherwise it is appended to the app's files directory,
	 * e.g. "/a.png" becomes "<filesDir>/a.png". Any Throwable is caught and printed, so TEST_IMAGE
	 * keeps whatever value it was last given.
	 */
	public static void initImagePath(Context mContext) {
		if (MainActivity.mIsShowImage) {
			FILE_NAME = EasyDiagConstant.LOCAL_SERIALNO_PATH
					+ EasyDiagConstant.PRODUCT_PATH_TYPE + "ic_launcher.png";
		} else {

			String mImagePath = MySharedPreferences.getStringValue(mContext,
					"ImagePath");
			FILE_NAME = mImagePath;
		}
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {

				TEST_IMAGE = FILE_NAME;
			} else {
				TEST_IMAGE = mContext.getApplicationContext().getFilesDir()
						.getAbsolutePath()
						+ FILE_NAME;
			}
			File file = new File(TEST_IMAGE);
			// The bitmap is written only when the file is missing; an existing file is left
			// untouched.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeFile(TEST_IMAGE);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Maps action codes to log names. Codes 3, 4 and any other unlisted value give "UNKNOWN".
	 */
	public static String actionToString(int action) {
		switch (action) {
		case 1:
			return "ACTION_AUTHORIZING";
		case 2:
			return "ACTION_GETTING_FRIEND_LIST";
		case 5:
			return "ACTION_SENDING_DIRECT_MESSAGE";
		case 6:
			return "ACTION_FOLLOWING_USER";
		case 7:
			return "ACTION_TIMELINE";
		case 8:
			return "ACTION_USER_INFOR";
		case 9:
			return "ACTION_SHARE";
		default: {
			return "UNKNOWN";
		}
		}
	}

	/**
	 * 获取应用列表
	 * 
	 * @param context
	 * @return 具有分享功能的应用列表
	 */
	public static List<AppInfo> getShareAppList(Context context) {
		// Turns each ResolveInfo into an AppInfo holding package name, activity class, label and
		// icon. The result is null, not empty, when getShareApps returns null.
		List<AppInfo> shareAppInfos = new ArrayList<AppInfo>();
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> resolveInfos = getShareApps(context);
		if (resolveInfos == null) {
			shareAppInfos = null;
		} else {
			for (ResolveInfo resolveInfo : resolveInfos) {
				AppInfo appInfo = new AppInfo();

				appInfo.setmAppPkgName(resolveInfo.activityInfo.packageName);
				appInfo.setmAppLauncherClassName(resolveInfo.activityInfo.name);
				appInfo.setmAppName(resolveInfo.loadLabel(packageManager)
						.toString());
				appInfo.setmAppIcon(resolveInfo.loadIcon(packageManager));

				shareAppInfos.add(appInfo);
			}
		}
		return shareAppInfos;
	}

	/**
	 * 查询手机内的应用获取具有分享功能的应用的全名
	 * 
	 * @param mContext
	 * @return 能处理文本分享的应用
	 */
	public static List<ResolveInfo> getShareApps(Context mContext) {
		// Matches activities in the default category that accept ACTION_SEND with a text/plain
		// type; flags are 0.
		List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();
		Intent intent = new Intent(Intent.ACTION_SEND, null);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("text/plain");
		PackageManager pManager = mContext.getPackageManager();
		mApps = pManager.queryIntentActivities(intent, 0);
		return mApps;
	}

	/**
	 * Picks one of two long toasts, depending on whether isInstallWandoujia finds the package.
	 */
	public static void tipInstall(Context mContext) {
		if (isInstallWandoujia(mContext)) {
			Toast.makeText(mContext, "您没有安装微信请先下载", Toast.LENGTH_LONG).show();

		} else {
			Toast.makeText(mContext, "您没有安装微信或豌豆荚", Toast.LENGTH_LONG)
					.show();

		}

	}

	/**
	 * Launches an explicit component with the VIEW action through the static
	 * MainActivity.contexts, which must already be set.
	 */
	public static void gotoWandoujia() {
		ComponentName componetName = new ComponentName(
				"com.wandoujia.phoenix2",
				"com.wandoujia.phoenix2.activities.AppSearchActivity");
		Intent intent = new Intent();
		intent.setComponent(componetName);
		intent.setAction("android.intent.action.VIEW");
		MainActivity.contexts.startActivity(intent);
	}

	/**
	 * Scans launcher activities for the package name and stops at the first match. The
	 * display-name sort changes only the scan order, not the result.
	 */
	public static boolean isInstallWandoujia(Context mContext) {
		boolean ischeck = false;

		PackageManager pm = mContext.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		java.util.List<ResolveInfo> pkgAppsList = pm
				.queryIntentActivities(mainIntent,
						PackageManager.MATCH_DEFAULT_ONLY);

		Collections.sort(pkgAppsList,
				new ResolveInfo.DisplayNameComparator(pm));
		for (ResolveInfo reInfo : pkgAppsList) {
			String pkgName = reInfo.activityInfo.packageName;
			if ("com.wandoujia.phoenix2".equals(pkgName)) {
				ischeck = true;
				break;
			} else {
				ischeck = false;
			}
		}
		return ischeck;

	}

	/**
	 * Linear search by package name over the list stored by the last showShare or showSharePort
	 * call; it returns at the first match.
	 */
	public boolean isInstall(String mAppPkgName) {
		boolean isInstall = false;
		for (int i = 0; i < mAppShareArray.size(); i++) {
			if (mAppPkgName.equals(mAppShareArray.get(i).getmAppPkgName())) {
				isInstall = true;
				return isInstall;
			}
		}
		return isInstall;
	}

	/**
	 * Returns the text after the last dot: "a.b.MainActivity" gives "MainActivity", and a name
	 * with no dot comes back whole.
	 */
	public static String getActivityName(String names) {
		String[] name = names.split("\\.");

		return name[name.length - 1];
	}
	/**
	 * Same flow as showShare, except the title is the fixed share string instead of the stored
	 * software name.
	 */
	public void showSharePort(boolean silent, String platform, Context mContext) {
		mAppShareArray = ShareMyApplicationUtil.getShareAppList(mContext);
		final OnekeyShare oks = new OnekeyShare();
		
		mUrl = MySharedPreferences.getStringValue(mContext, "mUrl");
		mTexts = MySharedPreferences.getStringValue(mContext, "mHTexts");
		if (mUrl == null || "".equals(mUrl)) {
			mUrl = "http://www.diag-share.example/";
		}
		if (mTexts == null || "".equals(mTexts)) {
			mTexts = mContext.getString(R.string.share_content);
		}

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setAddress("12345678901");
		oks.setTitle(mContext.getString(R.string.share));
		oks.setTitleUrl(mUrl);
		if (mTexts.length() > 120) {
			mTexts = mTexts.substring(0, 110) + "......";
		}
		oks.setText(mTexts);
		oks.setImagePath(TEST_IMAGE);
		oks.setImageUrl(mUrl);
		oks.setUrl(mUrl);
		oks.setFilePath(TEST_IMAGE);
		oks.setComment(mContext.getString(R.string.share));

		oks.setSite(mContext.getString(R.string.app_name));
		oks.setSiteUrl(mUrl);
		oks.setVenueName("Share SDK");
		oks.setVenueDescription("分享!");

		oks.setLatitude(23.056082f);
		oks.setLongitude(113.38571f);
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());

		oks.show(mContext);
	}

	/**
	 * Shows a non-cancelable progress dialog, queries the software web service in the background,
	 * then acts on the outer fields in onPostExecute. The String result is always null and is not
	 * used.
	 */
	class SoftIdListTask extends AsyncTask<String, String, String> {
		/**
		 * Overwritten in doInBackground with the language id for the default locale's country.
		 */
		int lanId = 1001;
		int softId;
		ProgressDialog progressDialog;
		String icon;
		String mSoftName;
		Context mContext;
		public SoftIdListTask(Context mContexts) {
			mContext = mContexts;
		}

		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = new ProgressDialog(mContext);
			progressDialog.setMessage(mContext.getResources().getString(
					R.string.find_wait));
			progressDialog.setCancelable(false);
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			
			X431PadDiagSoftService softService = new X431PadDiagSoftService();
			mcc = MySharedPreferences.getStringValue(mContext, "CCKey");
			mtoken = MySharedPreferences.getStringValue(mContext, "TokenKey");

			softService.setCc(mcc);
			softService.setToken(mtoken);
			String msoftId = MySharedPreferences.getStringValue(mContext,
					"msoftId_share");
			mSoftName = MySharedPreferences.getStringValue(mContext,
					"savesoftPackageId");
			icon = MySharedPreferences.getStringValue(mContext, "mIcon_share");

			lanId = AndroidToLan.getLanId(Locale.getDefault().getCountry());
			// softId is parsed only when the stored id is non-empty, since "".endsWith(x) is true
			// only for an empty x. Otherwise it stays 0.
			if (!(msoftId == null || "".endsWith(msoftId))) {
				softId = Integer.parseInt(msoftId);
			}

			try {
				String serialNo = MySharedPreferences.getStringValue(mContext,
						"serialNoKey");
				// Serial numbers starting with "96859" use the EzDiag query; all others use the
				// general one, with the same remaining arguments.
				if (serialNo.startsWith("96859")) { // E-易诊断序列号开头
					softListRexult = softService.getDiagSoftInfoBySoftIdForEzDiag(
							serialNo, softId, lanId, 1001, mcc, mtoken);
				} else {
					softListRexult = softService.getDiagSoftInfoBySoftId(serialNo, softId,
							lanId, 1001, mcc, mtoken);
				}	
			} catch (SocketTimeoutException ste) {
			} catch (NullPointerException nul) {

			}
			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Code handling: -1 opens the token dialog, while 401, 500 and 607 each show their own
			// short toast. Other codes only dismiss the progress dialog.
			if (softIdListRes != null) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				switch (softIdListRes.getCode()) {

				case -1:
					SimpleDialog.validTokenDialog(mContext);
					break;
				case 401:
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.notic_null), Toast.LENGTH_SHORT)
							.show();
					break;
				case 500:
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.notic_serv), Toast.LENGTH_SHORT)
							.show();
					break;
				case 607:
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.main_softid_null),
							Toast.LENGTH_SHORT).show();
					break;

				}

			} else {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			// A -1 code from the software query also opens the token dialog. Code 0 with at least
			// one DTO starts ShareMyFriendCircle with the first DTO and the stored package id as
			// "mSoftNameshare".
			if (softListRexult != null && softListRexult.getCode() == -1) {
				SimpleDialog.validTokenDialog(mContext);

			} else if (softListRexult != null && softListRexult.getCode() == 0
					&& softListRexult.getDtoList().size() > 0) {

				List<X431PadSoftDTO> list = softListRexult.getDtoList();
				X431PadSoftDTO dto = list.get(0);
				if (dto != null) {
					Intent mIntent = new Intent(mContext,
							ShareMyFriendCircle.class);
					mIntent.putExtra("dto", dto);
					mIntent.putExtra("mSoftNameshare", mSoftName);
					mContext.startActivity(mIntent);
				}
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

		}

	}
	
	/**
	 * Bound to the looper of the thread that creates the instance, so every case runs there,
	 * including the upload call. ShareCircleThread gets this handler so it can post results back,
	 * such as code 3.
	 */
	Handler ShareHandle = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String mFilePathThumb;
			String mFilePath;
			switch (msg.what) {
			// Same value as SHOW_TOAST; shows the share-completed toast.
			case 3:
				Toast.makeText(MainActivity.contexts,
						MainActivity.contexts.getResources().getString(R.string.share_completed),
						Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_TYPE_UPDATEFILE:// 上传文件

				mFilePathThumb = MySharedPreferences.getStringValue(
								MainActivity.contexts, "mFilePathThumb");
				mFilePath = MySharedPreferences.getStringValue(MainActivity.contexts,
						"mFilePath");
				
				
				// The thumbnail and file paths come from preferences and must be saved before this
				// message is sent. A null result means the upload failed.
				mtextShareFile = mUpdateFile.uploadSuc(mFilePathThumb, mFilePath,
								mFileType);
				
				if(mtextShareFile != null){
					// Posting to itself rather than sharing directly queues the square share after
					// the current message finishes.
					ShareHandle.sendEmptyMessage(PUBLIC_SHARE);
				}
				else{
					ShareHandle.sendEmptyMessage(SHARE_FILURE); 
				}
				break;
				
			case PUBLIC_SHARE:		//上传成功，广场分享
				// Replaces the shared UpdateFileUtil before reading the file extension from the
				// upload result.
				mUpdateFile = new UpdateFileUtil();
				tmpExtend = mUpdateFile.getExtendFromSendShare(mtextShareFile);
				
				// Overwrites the uploaded content with the see_report text before the thread sends
				// it.
				mtextShareFile.setContent(MainActivity.contexts.getResources().getString(R.string.see_report));
				
				new ShareCircleThread(MainActivity.contexts,mtextShareFile,tmpExtend,ShareHandle,mMode).start();
				break;
			case SHARE_FILURE:		//分享失败
				Toast.makeText(MainActivity.contexts, 
						MainActivity.contexts.getResources().getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
				break;	
				
			}
		}
	}; // handler


}
