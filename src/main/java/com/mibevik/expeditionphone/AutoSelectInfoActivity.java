/*
 * Shows details of one diagnostic software package passed in through the Intent, then fetches that
 * package's PDF documents. onCreate binds the views, setData reads the DiagSoftDesc extra and
 * stored credentials, and GetSoftwareDetailInfoTask queries the software service off the UI
 * thread. On a successful result it shows the language and package id, fills the document paths
 * through setFileData, and starts a thread that looks up the document id, downloads the zip and
 * unzips it. The three document buttons open whichever of those PDF paths exists, and download
 * timeouts reach the UI through mHandler.
 */
package com.mibevik.expeditionphone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.car.result.X431PadSoftListResult;
import com.renvenix.x431frame.R;
import com.mibevik.entity.DiagSoftDesc;
import com.mibevik.entity.DiagSoftDocResult;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.entity.InterfaceConfig;
import com.mibevik.entity.InterfaceDao;
import com.mibevik.entity.X431PadSoftDTO;
import com.mibevik.md5.MD5;
import com.mibevik.util.AndroidToLan;
import com.mibevik.util.Common;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.ToastTools;
import com.mibevik.util.Unzip;
import com.mibevik.webservice.DocumentService;
import com.mibevik.webservice.X431PadDiagSoftService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Locale;

/*
 * 自动识别-软件信息界面
 * */
@SuppressLint({"HandlerLeak", "DefaultLocale" })
public class AutoSelectInfoActivity extends Activity implements View.OnClickListener {

	private Context mContext;
	private static final String TAG = AutoSelectSoftwareActivity.class
			.getSimpleName();
	private TextView mVersionView, mLanguageView, mSoftwareNameView,
			mCarNameView;
	private Button returnBtn, softShuomingBtn, softJiesBtn, softZhuyiBtn;// 返回按钮
	private ProgressBar mProgressBar, mGetNameBar;

	// Numeric language id derived from the device language; sent with both the software query and
	// the document lookup.
	private int mLanId;
	private int mSoftId;
	private String language;
	private String serialNo;
	private String mSoftVersion;
	// String form of the newest version detail id, used as the key for the document lookup.
	private String mVersionDetailId;
	// cc and token come from shared preferences; both services receive them and token also feeds
	// the download signature.
	private String cc;
	private String token;
	private String downloadUrl = "http://softcenter.example/mobile/softCenter/downloadDocumentWs.action";
	// Zip and unzip directories, assigned only by setFileData once the software query succeeds.
	private String docZip = "", docUnzip = "";
	// Absolute PDF paths opened by the three document buttons, likewise filled only by
	// setFileData.
	private String update = "", introduction = "", attention = "";
	// Package id of the first returned DTO; it names both the downloaded zip and the document
	// folder.
	private String mSoftPackageId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		MyApplication.getInstance().addActivity((Activity)mContext);

		setContentView(R.layout.auto_select_info);

		// Order matters: setData writes into views that initView binds, and the task reads
		// serialNo, mSoftId, cc and token that setData sets.
		initView();

		setData();

		getSoftwareDetailInfo();

	}

	private void getSoftwareDetailInfo() {
		GetSoftwareDetailInfoTask task = new GetSoftwareDetailInfoTask();
		task.execute();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}

	private void setData() {
		language = AndroidToLan.getLanguage(mContext);
		// The caller must supply this extra; the next lines dereference it without a check.
		DiagSoftDesc diagSoftDesc = (DiagSoftDesc) getIntent()
				.getSerializableExtra("diagSoftDesc");

		mLanId = AndroidToLan.getLanId(language);
		mSoftId = diagSoftDesc.getSoftId();
		mSoftVersion = diagSoftDesc.getMaxVersionNo();
		mVersionDetailId = String.valueOf(diagSoftDesc.getMaxVersionDetailId());

		mSoftwareNameView.setText(diagSoftDesc.getSoftName());
		// A max version of "10.2" is shown as "V10.2".
		mVersionView.setText("V" + diagSoftDesc.getMaxVersionNo());
		
		cc = MySharedPreferences.getStringValue(mContext, "CCKey");
		serialNo = MySharedPreferences.getStringValue(mContext, "serialNoKey");
		token = MySharedPreferences.getStringValue(mContext, "TokenKey");


	}

	private void initView() {
		returnBtn = (Button) findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(this);
		softShuomingBtn = (Button) findViewById(R.id.softShuoming);
		softShuomingBtn.setOnClickListener(this);
		softJiesBtn = (Button) findViewById(R.id.softJies);
		softJiesBtn.setOnClickListener(this);
		softZhuyiBtn = (Button) findViewById(R.id.softZhuyi);
		softZhuyiBtn.setOnClickListener(this);
		
		mSoftwareNameView = (TextView) findViewById(R.id.tv_software_name);
		mLanguageView = (TextView) findViewById(R.id.tv_launguage);
		mVersionView = (TextView) findViewById(R.id.tv_version);
		mCarNameView = (TextView) findViewById(R.id.tv_carname);

		mProgressBar = (ProgressBar) findViewById(R.id.pb_get_lan);
		mGetNameBar = (ProgressBar) findViewById(R.id.pb_get_name);
	}

	// Runs the software-info query in doInBackground and handles the result and the document
	// download from onPostExecute.
	class GetSoftwareDetailInfoTask extends
			AsyncTask<String, String, X431PadSoftListResult> {

		private X431PadSoftListResult softListResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected X431PadSoftListResult doInBackground(String... params) {

			X431PadDiagSoftService softService = new X431PadDiagSoftService();
			softService.setCc(cc);
			softService.setToken(token);
			try {
				// Serials with this prefix go to a different service method; both calls take the
				// same arguments, including the fixed 1001.
				if (serialNo.startsWith("96859")) {
					softListResult = softService.getDiagSoftInfoBySoftIdForEzDiag(
							serialNo, mSoftId, mLanId, 1001, cc, token);
				} else {
					softListResult = softService.getDiagSoftInfoBySoftId(serialNo,
							mSoftId, mLanId, 1001, cc, token);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any exception is printed and swallowed, leaving softListResult null so onPostExecute
			// shows the failure toast.
			return softListResult;
		}

		@Override
		protected void onPostExecute(final X431PadSoftListResult result) {
			super.onPostExecute(result);
			// Both spinners are hidden whatever the outcome.
			mProgressBar.setVisibility(View.GONE);
			mGetNameBar.setVisibility(View.GONE);
			if (result != null) {

				// A non-zero code or an empty list leaves the fields blank without any toast.
				if (result.getCode() == 0) {
					// 成功
					if (result.getDtoList().size() > 0) {
						// Only the first DTO is used.
						X431PadSoftDTO dto = result.getDtoList().get(0);
						
						mLanguageView.setText(Common.getLanguageName(mContext,
								Integer.parseInt(dto.getLanId())));
						mSoftPackageId = dto.getSoftPackageID();
						// A package id "abc" is displayed as "ABC".
						mCarNameView.setText(mSoftPackageId.toUpperCase(Locale.getDefault()));
						
						// Must run before the thread starts, because downloadDocumentWs and the
						// unzip step read docZip and docUnzip.
						setFileData(mSoftPackageId);
									
						// onPostExecute runs on the UI thread, so the document lookup and download
						// are moved to a plain background thread.
						Thread t = new Thread(new Runnable() {

							@Override
							public void run() {
									DocumentService documentService = new DocumentService();
									documentService.setCc(cc);
									documentService.setToken(token);
									try {
										DiagSoftDocResult softDocResult = documentService
												.getDiagSoftDoc(mVersionDetailId,
														"" + mLanId);
										if (softDocResult != null) {
											if (softDocResult.getCode() == 0) {
												int docId = softDocResult.getDocId();

												// Document type "1" is requested for the id the
												// lookup returned.
												boolean isSuccess = downloadDocumentWs(
														cc, token, "1", "" + docId);

												if (isSuccess) {
													// Unzips only after a download whose byte count
													// matched the declared length.
													Unzip.unZip(docZip + mSoftPackageId + ".zip", docUnzip, false);

												}
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

							}
						});
						t.start();
										
					}
				}
			} else {
				ToastTools.showToast(mContext, 
						getResources().getString(R.string.get_info_failed));
			}
		}

		/**
		 * With package "abc" and version "1.0", update becomes docUnzip +
		 * "DOCUMENT/abc/1.0/UPDATE.PDF".
		 */
		private void setFileData(String softPackageID) {
			docZip = EasyDiagConstant.DOC_ZIP;
			docUnzip = EasyDiagConstant.DOC_UNZIP;
			update = docUnzip + "DOCUMENT/" + softPackageID + "/" + mSoftVersion + "/UPDATE.PDF";
			introduction = docUnzip + "DOCUMENT/" + softPackageID + "/" + mSoftVersion + "/INTRODUCTION.PDF";
			attention = docUnzip + "DOCUMENT/" + softPackageID + "/" + mSoftVersion + "/ATTENTION.PDF";
		}
		
		/**
		 * POSTs form parameters signed with an MD5 of docId, docType and token, streams the reply
		 * into docZip/<package>.zip, and returns true only if the bytes read equal the
		 * Content-Length.
		 */
		public boolean downloadDocumentWs(String cc, String token, String docType, String docId) {
			boolean isSuccess = false;
			InputStream is = null;
			OutputStream fos = null;
			HttpURLConnection con = null;
			String lenStr = "docId={0}&docType={1}";
			// docId 57 and type "1" give the body "docId=57&docType=1".
			String params = lenStr.replace("{0}", "" + docId).replace("{1}",
					docType);
			// For the same values the signed text is "571" followed by the token.
			String strToSign = docId + docType + token;
			String sign1 = MD5.getMD5Str(strToSign);

			try {
				URL website = new URL(InterfaceDao.search(InterfaceConfig.PUBLICSOFT_DOWNLOAD_PHONE_SOFT));

				con = (HttpURLConnection) website.openConnection();
				con.setRequestMethod("POST");
				con.setRequestProperty("Connection", "Keep-Alive");
				con.setRequestProperty("Charset", "UTF-8");
				con.setRequestProperty("content-type",
						"application/x-www-form-urlencoded");
				con.setRequestProperty("cc", cc);
				con.setRequestProperty("sign", sign1);
				con.setDoInput(true);
				con.setDoOutput(true);
				OutputStreamWriter out = new OutputStreamWriter(
						con.getOutputStream());

				out.write(params);
				out.flush();
				out.close();

				is = con.getInputStream();
				int fileSize = con.getContentLength();
				int downLoadFileSize = 0;
				// A missing (-1) or zero length returns false before any file is written.
				if (fileSize <= 0) {
					return false;
				}
				byte[] bs = new byte[1024];
				int len;
				String fileName = null;
				File file = new File(docZip);
				if (!file.exists()) {
					file.mkdirs();
				}
				fileName = docZip + mSoftPackageId + ".zip";
				// Rejects a package id that would resolve outside docZip, for example one
				// containing "../".
				if (!isInsideFolder(file, new File(fileName))) {
					return false;
				}
				 
				fos = new FileOutputStream(fileName);
				 
				// Copies in 1024-byte chunks.
				while ((len = is.read(bs)) != -1) {

					fos.write(bs, 0, len);
					downLoadFileSize += len;

					// Success is set when the running total reaches the declared length; a stream
					// that ends short leaves it false.
					if (downLoadFileSize == fileSize){
						isSuccess = true;
						
					}
					
				}
			} catch (SocketTimeoutException e) {
				// A timeout posts message 0, which mHandler turns into a toast on the main thread;
				// the method then returns false.
				mHandler.obtainMessage(0).sendToTarget();
			} catch (Exception e) {
				isSuccess = false;
			} finally {
				// fos is closed before is; a failure while closing is only printed.
				try {
					if (null != fos) {
						fos.close();
					}
					if (null != is) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return isSuccess;
		}

		/**
		 * Compares canonical paths, so symlinks and ".." are resolved first. The appended
		 * separator keeps base "/docs" from matching "/docs2/a.zip", because the prefix checked is
		 * "/docs/".
		 */
		private boolean isInsideFolder(File base, File target) throws IOException {
			String basePath = base.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return target.getCanonicalPath().startsWith(basePath);
		}

	}

	// Created while the activity is constructed on the main thread, so its toasts show there even
	// when messages come from the download thread; what 0 means timeout and 1 means data failure.
	private final Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(mContext, R.string.timeout, Toast.LENGTH_SHORT).show();
				break;

			case 1:
				Toast.makeText(mContext, R.string.get_data_fail, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		// Each document button follows the same pattern: open the PDF if its file exists,
		// otherwise toast that it is missing.
		int id = v.getId();
		if (id == R.id.return_btn) {
			finish();
		}else if (id == R.id.softShuoming) {// 说明
			File file = new File(update);
			if (file.exists()) {
				Intent intent = getPdfFileIntent(update);
				try {
					// Without an app that handles PDFs this throws ActivityNotFoundException,
					// caught below.
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.main_tools_pdf), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.main_file_null),
						Toast.LENGTH_SHORT).show();
			}

		}
		else if (id == R.id.softJies) {// 介绍
			File file = new File(introduction);
			if (file.exists()) {
				Intent intent = getPdfFileIntent(introduction);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.main_tools_pdf), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.main_file_null),
						Toast.LENGTH_SHORT).show();
			}

		}
		else if (id == R.id.softZhuyi) {// 注意
			File file = new File(attention);
			if (file.exists()) {
				Intent intent = getPdfFileIntent(attention);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.main_tools_pdf), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.main_file_null),
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	// Builds a VIEW intent with a file URI and the PDF MIME type; FLAG_ACTIVITY_NEW_TASK puts the
	// viewer in its own task.
	public Intent getPdfFileIntent(String path) {
		Intent i = new Intent("android.intent.action.VIEW");
		i.addCategory("android.intent.category.DEFAULT");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(path));
		i.setDataAndType(uri, "application/pdf");
		return i;

	}

}
