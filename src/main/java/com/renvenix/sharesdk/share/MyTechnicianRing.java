/*
 * Lets the user pick a vehicle category panel and post a diagnostic software entry to a share
 * circle. On startup a text file on external storage is read, and the tokens in it decide which
 * regional panels stay visible. Tapping a panel records a mode code and runs SoftIdListTask, which
 * fetches details for the software id stored in preferences; on a usable result the first entry is
 * kept in dsoftDTo and mShareHandle fills and shows a popup from it. The popup's share button
 * composes the message and either posts it directly or first uploads an image, and the handler
 * chains those steps and finishes the activity on completion or failure. Preferences carry state
 * between steps, such as the icon resource id written when the popup is filled and read by the
 * share button.
 */
package com.renvenix.sharesdk.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.car.result.DiagSoftIdListResult;
import com.car.result.X431PadSoftListResult;
import com.renvenix.x431frame.R;
import com.mibevik.entity.X431PadSoftDTO;
import com.mibevik.image.AsyncImageView;
import com.mibevik.util.AndroidToLan;
import com.mibevik.util.Common;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.webservice.X431PadDiagSoftService;
import com.zenmeno.thread.ShareCircleThread;

import java.io.File;
import java.io.FileInputStream;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.util.EncodingUtils;

public class MyTechnicianRing extends Activity implements OnClickListener {

	private static final int HANDLE_TYPE_SEND = 0x01;
	private View mContentView;
	public static final int PUBLIC_SHARE = 0;
	public static final int POPUPWINDOW_SHOW = 2;

	private Context mContext;
	private String mSoftName;
	public static final int SHOW_TOAST = 3;
	public static final int SHOWFile_TOAST = 4;

	private TextShare mTextShare;
	/**
	 * Static, so these panel references outlive the instance and are replaced by each creatView
	 * call.
	 */
	private static LinearLayout mEuropeancars;
	private static LinearLayout mUnitedStatescars;
	private static LinearLayout mChinacars;
	private static LinearLayout mJapanesecars;
	private static LinearLayout mKoreancars;
	private static LinearLayout mMaintenancecars;
	private static LinearLayout mNoRing;
	private Button mCanclecar;
	private Button mCancle;
	private Button mShare;
	private PopupWindow mPopupWindow;

	private TextView mCarName;
	private TextView mCarNameText;
	private AsyncImageView softImage;
	private Typeface mTypeface;
	private EditText mEditText;
	private TextView mVersion;
	private TextView mLanguage;
	private TextView mSize;
	private TextView mUpdateTime;
	private UpdateFileUtil mUpdateFile;
	private TextShare mtextShareFile;
	private View mParent;
	/**
	 * Serialized attachment passed to ShareCircleThread; stays null until an upload has produced
	 * mtextShareFile.
	 */
	public String tmpExtend = null;
	private String softVersion = "";
	private X431PadSoftDTO dsoftDTo;
	/**
	 * File type passed to upLoadFile and uploadSuc; it is set to "1" again at the upload call.
	 */
	private String mFileType = "1";
	private String mtoken;
	
	private String mcc;
	private String icon;//图标资源名
	/**
	 * Category code chosen in onClick and handed to ShareCircleThread; stays 0 until a panel is
	 * tapped.
	 */
	int mMode=0;
	private final int HANDLE_TYPE_UPDATEFILE = 412;
	private List<String> reminderRecord;
	private X431PadSoftListResult softListRexult;
	/**
	 * Base folder on external storage; share.txt inside it filters the regional panels.
	 */
	private String sdCardDir = Environment.getExternalStorageDirectory() +"/renvenix/" ;
	String TextContent = "";  
	String pathtext = "";
	private DiagSoftIdListResult softIdListRes = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carcirclelist_popup_window);
		mContext = this;
		MyApplication.getInstance().addActivity(this);
		pathtext = sdCardDir + "share.txt";
		// readFileShareRingSdcard returns "" when the file is missing or unreadable, so
		// TextContent is never null.
		TextContent = readFileShareRingSdcard(pathtext);
		mTextShare = new TextShare();
		creatView();
	}
	

	private String softNameStr = "";

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	private void creatView() {
		mContentView = getLayoutInflater().inflate(R.layout.technicianring, null);

		mMaintenancecars = (LinearLayout) findViewById(R.id.car_list_Maintenance);
		mEuropeancars = (LinearLayout) findViewById(R.id.car_list_European);
		mUnitedStatescars = (LinearLayout) findViewById(R.id.car_list_United);
		mKoreancars = (LinearLayout) findViewById(R.id.car_list_Korean);
		mJapanesecars = (LinearLayout) findViewById(R.id.car_list_Japanese);
		mChinacars = (LinearLayout) findViewById(R.id.car_list_China);
		mNoRing = (LinearLayout) findViewById(R.id.no_ring);
		
		// Each regional panel is hidden when its token is absent from the file, using a plain
		// substring test: "Eur,Jp" keeps the European and Japanese panels and hides the US, Korean
		// and China ones. The maintenance and no-ring panels are not filtered.
		if(!"".equals(TextContent)){
			if(TextContent.indexOf("Us") == -1){
				mUnitedStatescars.setVisibility(View.GONE);
			}
			if(TextContent.indexOf("Eur") == -1){
				mEuropeancars.setVisibility(View.GONE);
			}
			if(TextContent.indexOf("Jp") == -1){
				mJapanesecars.setVisibility(View.GONE);
			}
			if(TextContent.indexOf("Kur") == -1){
				mKoreancars.setVisibility(View.GONE);
			}
			if(TextContent.indexOf("Cn") == -1){
				mChinacars.setVisibility(View.GONE);
			}
			
		}else if("".equals(TextContent)){
			// An empty but existing file leaves the panels as the layout declares them; only a
			// missing file forces all five regional panels visible.
			File files = new File(pathtext);
			if(files.exists()){
				
			}else{
				mUnitedStatescars.setVisibility(View.VISIBLE);
				mEuropeancars.setVisibility(View.VISIBLE);
				mJapanesecars.setVisibility(View.VISIBLE);
				mKoreancars.setVisibility(View.VISIBLE);
				mChinacars.setVisibility(View.VISIBLE);
			}
		}
		
		
		
		
		mCanclecar = (Button) findViewById(R.id.cancle_car_Button);

		// The popup content comes from the separately inflated technicianring layout, so its views
		// must be looked up through mContentView, not the activity.
		mPopupWindow = new PopupWindow(mContentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		
		// A non-null background lets the focusable popup be dismissed by an outside touch or the
		// back key.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mParent = findViewById( R.layout.technicianring );
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		mShare = (Button) mContentView.findViewById(R.id.share);
		mCancle = (Button) mContentView.findViewById(R.id.cancle_share);
		reminderRecord = new ArrayList<String>();
		mMaintenancecars.setOnClickListener(this);
		mEuropeancars.setOnClickListener(this);
		mUnitedStatescars.setOnClickListener(this);
		mKoreancars.setOnClickListener(this);
		mJapanesecars.setOnClickListener(this);
		mChinacars.setOnClickListener(this);
		mCanclecar.setOnClickListener(this);

		mShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String mUrl;
				// mEditText and the other popup text views are only assigned in the
				// POPUPWINDOW_SHOW case, so this listener relies on the popup having been filled
				// first.
				String shareContentTmp = mEditText.getText().toString();
					mUrl = MySharedPreferences.getStringValue(mContext, "mUrl");
					if (mUrl != null && "".equals(mUrl)) {
					}

						// The user's text is followed by the car name, platform label, version,
						// size, language and update date copied from the popup fields.
						shareContentTmp = shareContentTmp + "\n"
								+ mCarNameText.getText().toString() + "\t  "
								+ mContext.getString(R.string.share_platform)
								+ mContext.getString(R.string.share_platformcontent)+"\n"
								+ mContext.getString(R.string.soft_checked_version1)
								+ mVersion.getText().toString()+"\n"
								+ mContext.getString(R.string.soft_checked_size)
								+ mSize.getText().toString()+"\n"
								+ mContext.getString(R.string.soft_checked_lanuage)
								+ mLanguage.getText().toString() + "\n"
								+ mContext.getString(R.string.soft_checked_uptdate)
								+ mUpdateTime.getText().toString();

				// 获取分享内容
				if (shareContentTmp.length() != 0) {
					if (shareContentTmp.length() > 0) {
						mTextShare.setContent(shareContentTmp);
					}
					// The owner id is the stored CC key, the same value SoftIdListTask sends to
					// the service.
					mTextShare.setOwnerId(MySharedPreferences
							.getStringValue(mContext, "CCKey"));
					mUpdateFile = new UpdateFileUtil(mContext, mTextShare);
	 int Image_tech =	MySharedPreferences.getIntValue(mContext, "image_technic");
					// Only the Chinese popup resolves the soft's icon; without one the text is posted alone.
					if (Image_tech == 0) {
						mShareHandle.sendEmptyMessage(PUBLIC_SHARE);
						return;
					}
					// The icon resource id saved under "image_technic" is passed as a string, and
					// mShareHandle is handed over to receive the outcome.
					mUpdateFile.upLoadFile(Image_tech+"",
							mFileType = "1",
							mShareHandle);
				}
			}
		});
		mCancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mPopupWindow.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		
		// Each panel sets its own mode code before starting a new lookup task; the task does not
		// read the code, which is only carried through to ShareCircleThread.
		if (v.getId() == R.id.car_list_Maintenance) {
			mMode = 3;
			new SoftIdListTask(mContext).execute();
		} else if (v.getId() == R.id.car_list_European) {
			mMode = 7;
			new SoftIdListTask(mContext).execute();
		} else if (v.getId() == R.id.car_list_United) {
			mMode = 6;
			new SoftIdListTask(mContext).execute();
		} else if (v.getId() == R.id.car_list_Korean) {
			mMode = 9;
			new SoftIdListTask(mContext).execute();
		} else if (v.getId() == R.id.car_list_Japanese) {
			mMode = 8;
			new SoftIdListTask(mContext).execute();
		} else if (v.getId() == R.id.car_list_China) {
			mMode = 10;
			new SoftIdListTask(mContext).execute();
		} else if (v.getId() == R.id.cancle_car_Button) {
			this.finish();
		}
	}

	/**
	 * Created on the main thread as a field initializer, so every case runs on the UI thread,
	 * including the messages the activity posts to itself from onPostExecute and from within this
	 * handler.
	 */
	Handler mShareHandle = new Handler() {

		// 消息处理队列
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PUBLIC_SHARE: // 分享
				
				// A fresh UpdateFileUtil is used only to turn the uploaded file record into the
				// extend string; without an upload, tmpExtend keeps its previous value.
				mUpdateFile = new UpdateFileUtil();
				if (mtextShareFile != null) {// 文件转字符串
					tmpExtend = mUpdateFile.getExtendFromSendShare(mtextShareFile);
				}
				new ShareCircleThread(mContext, mTextShare, tmpExtend,
						mShareHandle, mMode).start();
				break;
			case POPUPWINDOW_SHOW:
				
				if (dsoftDTo != null) {
					
					// The name and icon name come from preferences, while version, date, size and
					// language come from the fetched DTO.
					mSoftName = MySharedPreferences.getStringValue(mContext, "mSoftNameshare");
					softVersion = dsoftDTo.getVersionNo();
					icon = MySharedPreferences.getStringValue(mContext, "mIcon_share");
					mVersion = (TextView) mContentView.findViewById(R.id.version_content);
					mVersion.setText(softVersion);
					softImage = (AsyncImageView) mContentView.findViewById(R.id.softFalg);
					mCarName = (TextView) mContentView.findViewById(R.id.carName);
					mCarNameText = (TextView) mContentView.findViewById(R.id.carNameText);
					mEditText = (EditText) mContentView
							.findViewById(R.id.editText_content);
					mUpdateTime = (TextView) mContentView
							.findViewById(R.id.time_content);
					String time = dsoftDTo.getSoftUpdateTime();
					// Only the text before the first space is shown, so "A B" displays "A"; a
					// value without a space is shown whole.
					String[] splitTime = time.split(" ");
					String update = splitTime[0];
					mUpdateTime.setText(update);
					mSize = (TextView) mContentView.findViewById(R.id.size_content);
					// The size is treated as bytes and shown in megabytes with two decimals:
					// "3145728" gives 3145728 / 1024 / 1024 = 3.0, displayed as "3.00M". The size
					// and the language id must parse as numbers, or this handler throws.
					double size = Double.parseDouble(dsoftDTo.getFileSize());
					DecimalFormat df = new DecimalFormat("0.00");
					mSize.setText(df.format(size / 1024 / 1024).toString() + "M");
					mLanguage = (TextView) mContentView.findViewById(R.id.language_content);
					mLanguage.setText(Common.getLanguageName(mContext,Integer.parseInt(dsoftDTo.getLanId())));
					String language = Locale.getDefault().getLanguage();	
					
					
					// The icon image is used only for a Chinese locale with the stored PORT_START
					// value matching; otherwise the package id is rendered as large text instead
					// of an image.
					if("zh".equals(language) && MySharedPreferences.getStringValue(mContext, "PORT_START").equals("96579")){
						Class drawable=R.drawable.class;
						try {
							// Resolves the drawable id from the icon name through reflection. An
							// unknown name throws into the catch, leaving the image, the name text
							// and the stored "image_technic" id unchanged.
							int image = drawable.getDeclaredField(icon).getInt(null);
							MySharedPreferences.setInt(mContext, "image_technic", image);
							softImage.setImageResource(image);
							mCarName.setVisibility(View.GONE);
							mCarNameText.setText(mSoftName);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}else{
						mTypeface = Typeface.createFromAsset(mContext.getAssets(), "impact.ttf");
						mCarName = (TextView) mContentView.findViewById(R.id.carName);
						mCarName.setTypeface(mTypeface);
						// The package id is upper-cased, and "EOBD2" is shown as "EOBD".
						String tempCarName = dsoftDTo.getSoftPackageID().toUpperCase();
						if(tempCarName.equals("EOBD2")){
							tempCarName = "EOBD";
						}
						mCarName.setText(tempCarName);
						mCarNameText.setText(tempCarName);
						softImage.setVisibility(View.GONE);
						
					}
					
					
					// The panel only supplies a window token for anchoring; the popup is centered
					// in the window.
					mPopupWindow.showAtLocation(mEuropeancars, Gravity.CENTER, 0, 0);
				}
				break;
			// Success and failure both close the popup and the activity; the two cases differ only
			// in the toast.
			case SHOW_TOAST:
				mPopupWindow.dismiss();
				MyTechnicianRing.this.finish();
				Toast.makeText(mContext, R.string.share_completed, Toast.LENGTH_SHORT)
						.show();
				break;
			case SHOWFile_TOAST:
				mPopupWindow.dismiss();
				MyTechnicianRing.this.finish();
				Toast.makeText(mContext, R.string.share_failed, Toast.LENGTH_SHORT)
						.show();
				break;
				
			// Builds the attachment from the thumbnail and file paths saved in preferences; a null
			// result ends with the failure toast instead of posting.
			case HANDLE_TYPE_UPDATEFILE:// 上传文件
				mUpdateFile = new UpdateFileUtil();
				
			String	mFilePathThumb = MySharedPreferences.getStringValue(mContext,
						"mFilePathThumb");
				// 文件路径
			String mFilePath = MySharedPreferences.getStringValue(mContext,
						"mFilePath");
				mtextShareFile = mUpdateFile.uploadSuc(
						mFilePathThumb,
						mFilePath, mFileType);
				
				if (mtextShareFile != null) {
					
					mShareHandle.sendEmptyMessage(PUBLIC_SHARE);
				} else {
					mShareHandle.sendEmptyMessage(SHOWFile_TOAST);
				}
				break;
			}
		}
	};



	// 读取文件
	private String readFileShareRingSdcard(String pathTxt) {
		
		// Any failure, such as a missing file, is printed and yields "".
		String res = "";
		try {
			FileInputStream fin = new FileInputStream(pathTxt);
			// available() on a file stream gives the remaining byte count, so the whole file is
			// read into one buffer and decoded as UTF-8.
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;

	}	
	/**
	 * Fetches software details for the id saved in preferences while a non-cancelable progress
	 * dialog is shown, then hands the first result to the popup through mShareHandle. It writes
	 * mcc, mtoken, icon and softListRexult on the worker thread for onPostExecute and the handler
	 * to read.
	 */
	class SoftIdListTask extends AsyncTask<String, String, String> {
		/**
		 * Default language id, replaced in doInBackground by the one mapped from the device
		 * country.
		 */
		int lanId=1001;
		Context mContext;
		ProgressDialog progressDialogs;
		int softId;
		
		public SoftIdListTask(Context mContexts)  {
			this.mContext = mContexts;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialogs = new ProgressDialog(mContext);
			progressDialogs.setMessage(mContext.getResources().getString(
					R.string.find_wait));
			progressDialogs.setCancelable(false);
			if (!progressDialogs.isShowing()) {
				progressDialogs.show();
			}

		}
		protected String doInBackground(String... params) {
		X431PadDiagSoftService softService=new X431PadDiagSoftService();
		
		mcc = MySharedPreferences.getStringValue(mContext, "CCKey");
		mtoken = MySharedPreferences.getStringValue(mContext, "TokenKey");
		softService.setCc(mcc);
		softService.setToken(mtoken);
			
			String msoftId = MySharedPreferences.getStringValue(mContext, "msoftId_share");
			icon = MySharedPreferences.getStringValue(mContext, "mIcon_share");
			String country=Locale.getDefault().getCountry();
			lanId=AndroidToLan.getLanId(country);
			// softId is parsed only when the stored id is non-null and non-empty, otherwise it
			// stays 0; a non-numeric value throws outside the try.
			if (msoftId != null && !"".endsWith(msoftId)) {
				softId = Integer.parseInt(msoftId);
			}
			try{
				String serialNo = MySharedPreferences.getStringValue(mContext,
						"serialNoKey");
				// Serial numbers with this prefix use the EzDiag variant of the lookup; both
				// variants take the same arguments.
				if(serialNo.startsWith("96859")){
				
					softListRexult=softService.getDiagSoftInfoBySoftIdForEzDiag(serialNo, softId, lanId, 1001, mcc, mtoken);
					
				}else{	
				
				softListRexult=softService.getDiagSoftInfoBySoftId(serialNo, softId, lanId, 1001, mcc, mtoken);
				}
			
			}
			catch (SocketTimeoutException e) {
			}catch(NullPointerException e){}
		
			
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
				if (softIdListRes != null) {
					if (progressDialogs != null && progressDialogs.isShowing()) {
						progressDialogs.dismiss();
					}
					switch (softIdListRes.getCode()) {
						case -1:
							SimpleDialog.validTokenDialog(mContext);
							break;
						case 401:// 没有数据
							Toast.makeText(mContext,
									mContext.getResources().getString(R.string.notic_null),
									Toast.LENGTH_SHORT).show();
							break;
						case 500:// 服务器异常
							Toast.makeText(mContext,
									mContext.getResources().getString(R.string.notic_serv),
									Toast.LENGTH_SHORT).show();
							break;
						case 607:
							Toast.makeText(mContext,
									mContext.getResources().getString(R.string.main_softid_null),
									Toast.LENGTH_SHORT).show();
							break;
			
						}
				
				} else {
					if (progressDialogs != null && progressDialogs.isShowing()) {
						progressDialogs.dismiss();
					}

				}
				// A -1 code opens the token dialog, and a 0 code with at least one entry shows the
				// popup; any other code posts nothing, and the dialog is closed on both the
				// softIdListRes branches above.
				if (softListRexult != null && softListRexult.getCode() == -1) {
					SimpleDialog.validTokenDialog(mContext);
				}else if (softListRexult != null && softListRexult.getCode() == 0
						&& softListRexult.getDtoList().size() > 0) {
					List<X431PadSoftDTO> list = softListRexult.getDtoList();
					// Only the first entry is used; the rest of the list is ignored.
					X431PadSoftDTO dto = list.get(0);
					if (dto != null) {
						dsoftDTo = dto;
						progressDialogs.dismiss();
						mShareHandle.sendEmptyMessage(POPUPWINDOW_SHOW);
					}

					if (progressDialogs != null && progressDialogs.isShowing()) {
						progressDialogs.dismiss();
					}
				}
			
			
		}
	
	}
}
