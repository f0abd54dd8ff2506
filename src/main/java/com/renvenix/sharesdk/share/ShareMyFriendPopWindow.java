/*
 * Loads the details of one diagnostic software package from a web service and lets the user share
 * a text summary of it with a list of contacts passed in the launching intent. onCreate reads the
 * contacts, starts SoftIdListTask and wires the two buttons. When the task succeeds, it stores the
 * first returned DTO in dsoftDTo and posts POPUPWINDOW_SHOW, whose handler branch binds and fills
 * the detail views. The share button builds a message from those views and posts PUBLIC_SHARE,
 * which broadcasts the text and contacts and then closes the activity. Until POPUPWINDOW_SHOW has
 * run, the share button does nothing, because mEditText is still null.
 */
package com.renvenix.sharesdk.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.car.result.DiagSoftIdListResult;
import com.car.result.X431PadSoftListResult;
import com.renvenix.x431frame.R;
import com.mibevik.db.DBDao;
import com.mibevik.entity.X431PadSoftDTO;
import com.mibevik.expeditionphone.MainActivity;
import com.mibevik.image.AsyncImageView;
import com.mibevik.mine.Contact;
import com.mibevik.util.AndroidToLan;
import com.mibevik.util.Common;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.webservice.X431PadDiagSoftService;

import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShareMyFriendPopWindow extends Activity {
	/**
	 * Replaced in onCreate by the "listItems" extra, and sent back out in the broadcast as
	 * "listItems_Name".
	 */
	private List<Contact> listItems = new ArrayList<Contact>();

	private Button mShare;
	private Button mCancle;
	private TextShare mTextShare;
	private EditText mEditText;
	private TextView mLanguage;
	private TextView mVersion;
	private TextView mSize;
	private TextView mUpdateTime;
	private String softNameStr = "";
	private TextView mCarName;
	private TextView mCarNameText;
	private Context mContext;

	private String softVersion = "";
	private X431PadSoftListResult softListRexult;
	public String tmpExtend = null;
	private static final int HANDLE_TYPE_SEND = 0x01;
	/**
	 * Static, so it is shared by every instance; creatView reloads it from the "mUrl" preference,
	 * and it becomes the last line of the shared text.
	 */
	private static String mUrl = "";

	private String mSoftName;
	private String mcc;
	private String mtoken;
	/**
	 * Set only by SoftIdListTask.onPostExecute from the first result DTO; the POPUPWINDOW_SHOW
	 * branch reads every detail from it except the name and icon.
	 */
	private X431PadSoftDTO dsoftDTo;
	private AsyncImageView softImage;
	private String icon;
	private Typeface mTypeface;
	private DiagSoftIdListResult softIdListRes = null;

	private String msoftId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.technicianring);
		 mContext = this;
		MyApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
		if (intent != null) {
			// getSerializableExtra returns null when the extra is absent, so the empty list set
			// above is then replaced by null.
			listItems = (List<Contact>) intent.getSerializableExtra("listItems");

		}

		mTextShare = new TextShare();
 
		// execute() runs onPreExecute at once on this thread, so the progress dialog appears
		// before the views are wired; the result comes back later on the UI thread.
		new SoftIdListTask(mContext).execute();

		creatView();
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	private void creatView() {
		mShare = (Button) findViewById(R.id.share);
		mCancle = (Button) findViewById(R.id.cancle_share);
		mUrl = MySharedPreferences.getStringValue(mContext, "mUrl");
		// Both null and empty become "", so the message ends with an empty line rather than the
		// word null.
		if (mUrl == null || "".equals(mUrl)) {
			mUrl = "";
		}
		mShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mEditText and the detail views are looked up only in the POPUPWINDOW_SHOW
				// branch, so clicks are ignored until the software info has loaded.
				if (mEditText == null) {
					return;
				}
				// The message is the user's text, then the name line, the platform, version, size,
				// language and update time, each as a string resource label followed by its view's
				// text, and finally the URL.
				String shareContentTmp = mEditText.getText().toString();
				shareContentTmp = shareContentTmp + "\n" + mCarNameText.getText().toString()
						+ "\n" + mContext.getString(R.string.share_platform)
						+ mContext.getString(R.string.share_platformcontent) + "\n"
						+ mContext.getString(R.string.soft_checked_version1)
						+ mVersion.getText().toString() + "\n"
						+ mContext.getString(R.string.soft_checked_size)
						+ mSize.getText().toString() + "\n"
						+ mContext.getString(R.string.soft_checked_lanuage)
						+ mLanguage.getText().toString() + "\n"
						+ mContext.getString(R.string.soft_checked_uptdate)
						+ mUpdateTime.getText().toString() + "\n" + mUrl;

				if (shareContentTmp.length() != 0) {
					if (shareContentTmp.length() > 0) {
						mTextShare.setContent(shareContentTmp);
					}
					// The owner id is the "CCKey" preference, the same value SoftIdListTask sends
					// as cc.
					mTextShare.setOwnerId(MySharedPreferences.getStringValue(
							mContext, "CCKey"));
					// The broadcast and finish happen in the handler, on a later pass of the main
					// looper rather than inside the click.
					mShareHandle.sendEmptyMessage(PUBLIC_SHARE);
				}
			}
		});

		mCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareMyFriendPopWindow.this.finish();
			}
		});
	}

	public static final int PUBLIC_SHARE = 0;
	public static final int POPUPWINDOW_SHOW = 2;
	public static final int SHOW_TOAST = 3;
	public static final int SHOWFile_TOAST = 4;
	/**
	 * Created on the activity's thread with no explicit looper, so every branch runs on the UI
	 * thread and may touch views.
	 */
	Handler mShareHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOWFile_TOAST:
				Toast.makeText(mContext, R.string.share_failed, Toast.LENGTH_SHORT)
						.show();
				break;
			case PUBLIC_SHARE:
				String editable = mTextShare.getContent();
				// The receiver of this action gets the contacts, the message text and share type
				// "2".
				Intent sharIntent = new Intent("X431_SOFT_SHARE_TEXT");
				sharIntent.putExtra("listItems_Name", (Serializable) listItems);
				sharIntent.putExtra("SOFT_CONTENT", editable);
				sharIntent.putExtra("SHARE_TTYPE", "2");
				sendBroadcast(sharIntent);
				// SHOW_TOAST is queued after finish(), so the completed toast is handled on a
				// later pass of the looper.
				ShareMyFriendPopWindow.this.finish();
				mShareHandle.sendEmptyMessage(SHOW_TOAST);
				break;
			case POPUPWINDOW_SHOW:
				if (dsoftDTo != null) {

					// The name and icon come from the preferences "mSoftNameshare" and
					// "mIcon_share"; the version, date, size and language come from the DTO.
					mSoftName = MySharedPreferences.getStringValue(mContext,
							"mSoftNameshare");
					softVersion = dsoftDTo.getVersionNo();
					icon = MySharedPreferences.getStringValue(mContext, "mIcon_share");
					mVersion = (TextView) findViewById(R.id.version_content);
					mVersion.setText(softVersion);
					softImage = (AsyncImageView) findViewById(R.id.softFalg);
					mCarName = (TextView) findViewById(R.id.carName);
					mCarNameText = (TextView) findViewById(R.id.carNameText);
					mEditText = (EditText) findViewById(R.id.editText_content);
					mUpdateTime = (TextView) findViewById(R.id.time_content);
					// Keeps only the text before the first space, which drops any time part; a
					// value with no space is kept whole.
					String update = dsoftDTo.getSoftUpdateTime().split(" ")[0];
					mUpdateTime.setText(update);
					mSize = (TextView) findViewById(R.id.size_content);
					// The size is divided by 1024 twice and printed with two decimals, e.g.
					// "5242880" gives 5.0, shown as "5.00M", and "1572864" gives "1.50M". A
					// non-numeric value throws NumberFormatException.
					double size = Double.parseDouble(dsoftDTo.getFileSize());
					DecimalFormat df = new DecimalFormat("0.00");
					mSize.setText(df.format(size / 1024 / 1024) + "M");
					mLanguage = (TextView) findViewById(R.id.language_content);
					mLanguage.setText(Common.getLanguageName(mContext,
							Integer.parseInt(dsoftDTo.getLanId())));
					String language = AndroidToLan.getLanguage(mContext);
					// 中文环境且端口前缀为 96579 时显示软件图标，否则显示车型名称
					if ("zh".equals(language)
							&& MySharedPreferences.getStringValue(mContext, "PORT_START")
									.equals("96579")) {
										int image;
										try {
											// Looks up the drawable id by reflection using the
											// icon string as the field name; if no such field
											// exists, the exception is printed and the image and
											// name views keep their layout defaults.
											image = R.drawable.class.getDeclaredField(icon).getInt(null);
											// The resolved id is also saved as "image_technic" for
											// later use.
											MySharedPreferences.setInt(mContext, "image_technic", image);
											softImage.setImageResource(image);
											mCarName.setVisibility(View.GONE);
											mCarNameText.setText(mSoftName);
										} catch (Exception e) {
											e.printStackTrace();
										}
					} else {
						// Otherwise the image is hidden and the package id is shown in the
						// impact.ttf font from assets.
						mTypeface = Typeface.createFromAsset(mContext.getAssets(),
								"impact.ttf");
						mCarName = (TextView) findViewById(R.id.carName);
						mCarName.setTypeface(mTypeface);
						String tempCarName = dsoftDTo.getSoftPackageID().toUpperCase();
						// The package id is upper-cased first, so "eobd2" becomes "EOBD2" and is
						// then shown as "EOBD".
						if (tempCarName.equals("EOBD2")) {
							tempCarName = "EOBD";
						}
						mCarName.setText(tempCarName);
						mCarNameText.setText(tempCarName);
						softImage.setVisibility(View.GONE);
					}
				}
				break;
			case SHOW_TOAST:
				Toast.makeText(mContext, R.string.share_completed,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Fetches the software info off the UI thread. doInBackground writes the outer fields mcc,
	 * mtoken, msoftId and softListRexult, which onPostExecute reads back on the UI thread.
	 */
	class SoftIdListTask extends AsyncTask<String, String, String> {
		ProgressDialog progressDialogs;
// 软件版本ID
		int softId;
		// 语言id
		int lanId = 1001;
		Context mContext;

		public SoftIdListTask(Context mContexts) {
			mContext = mContexts;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialogs = new ProgressDialog(mContext);
			progressDialogs.setMessage(mContext.getResources().getString(R.string.find_wait));
			// Not cancelable, so the user waits until onPostExecute dismisses it.
			progressDialogs.setCancelable(false);
			if (!progressDialogs.isShowing())
				progressDialogs.show();

		}

		@Override
		protected String doInBackground(String... params) {
			X431PadDiagSoftService softService = new X431PadDiagSoftService();
			mcc = MySharedPreferences.getStringValue(mContext, "CCKey");
			mtoken = MySharedPreferences.getStringValue(mContext, "TokenKey");
			softService.setCc(mcc);
			softService.setToken(mtoken);
			msoftId = MySharedPreferences.getStringValue(mContext, "msoftId_share");
			String softPackageId = MySharedPreferences.getStringValue(mContext,
					"savesoftPackageId");
			// The language id is derived from the locale's country code, not its language code.
			Locale locale = Locale.getDefault();
			String countryStr = locale.getCountry();
			lanId = AndroidToLan.getLanId(countryStr);
			// A missing or "0" preference falls back to the local database lookup by the saved
			// package id; any other value is parsed as an int.
			if (msoftId == null || "0".equals(msoftId)) {
				softId = DBDao.getInstance(mContext).querySoftId(softPackageId,
						MainActivity.database);
			} else {
				softId = Integer.parseInt(msoftId);
			}

			try {
				String serialNo = MySharedPreferences.getStringValue(mContext,
						"serialNoKey");
				// A serial number starting with "96859" selects the EzDiag variant; both calls
				// take the same arguments.
				if (serialNo.startsWith("96859")) {
					softListRexult = softService.getDiagSoftInfoBySoftIdForEzDiag(
							serialNo, softId, lanId, 1001, mcc,
							mtoken);
				} else {
					softListRexult = softService.getDiagSoftInfoBySoftId(serialNo,
							softId, lanId, 1001, mcc,
							mtoken);
				}
			} catch (SocketTimeoutException e) {
			} catch (NullPointerException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (softIdListRes != null) {

				if (progressDialogs != null && progressDialogs.isShowing())
					progressDialogs.dismiss();

				// Codes 401, 500 and 607 each show their own toast, and -1 opens the token dialog;
				// other codes are ignored.
				switch (softIdListRes.getCode()) {
				case 401:
					Toast.makeText(mContext, mContext.getResources().getString(R.string.notic_null),
							Toast.LENGTH_SHORT).show();
					break;
				case 500:
					Toast.makeText(mContext, mContext.getResources().getString(R.string.notic_serv),
							Toast.LENGTH_SHORT).show();
					break;
				case 607:
					Toast.makeText(mContext, mContext.getResources().getString(R.string.main_softid_null),
							Toast.LENGTH_SHORT).show();
					break;
				case -1:
					SimpleDialog.validTokenDialog(mContext);
					break;
				default:
					break;
				}
			} else {
				if (progressDialogs != null && progressDialogs.isShowing())
					progressDialogs.dismiss();
			}

			// Code -1 opens the token dialog; code 0 with a non-empty list uses the first DTO. Any
			// other outcome leaves the views unfilled.
			if (softListRexult != null && softListRexult.getCode() == -1) {
				SimpleDialog.validTokenDialog(mContext);
			} else if (softListRexult != null && softListRexult.getCode() == 0) {
				if (softListRexult.getDtoList().size() > 0) {
					List<X431PadSoftDTO> list = softListRexult.getDtoList();
					X431PadSoftDTO dto = list.get(0);
					if (dto != null) {
						dsoftDTo = dto;
						progressDialogs.dismiss();
						mShareHandle.sendEmptyMessage(POPUPWINDOW_SHOW);
					}
					if (progressDialogs != null && progressDialogs.isShowing())
						progressDialogs.dismiss();
				}
			}

		}
	}
}
