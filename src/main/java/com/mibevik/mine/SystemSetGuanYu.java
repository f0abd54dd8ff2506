/*
 * Android activity for the app's "about" screen. onCreate reads the installed version name into
 * verLocal and only then calls creatView, which puts that version in the header and sets the
 * update badge from a stored flag. onClick dispatches on row ids: most rows open a local PDF whose
 * file name comes from a preference key chosen by the current language, and the rest run an update
 * check, show a version dialog, or open help. The update check is given mHandler, whose ISNEW and
 * NONEW messages are what later hide or show the badge and close the shared progress dialog.
 */
package com.mibevik.mine;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.x431frame.R;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.expeditionphone.ChildBaseActivity;
import com.mibevik.util.Common;
import com.mibevik.util.Files;
import com.mibevik.util.MyApkUpdate;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;

import java.io.File;

public class SystemSetGuanYu extends ChildBaseActivity implements View.OnClickListener {
	private RelativeLayout verUpGrade, about_btn, ksrm_btn,download_btn,user_shouce_btn,help_feedback;
	private Context context;
	private TextView version, show_apk_new;
	private TextView image_headtext;
	private String language;
	/**
	 * Directory prefix for every document path; each PDF path is this prefix joined directly to a
	 * file name stored in preferences, so the stored names must carry no leading directory of
	 * their own.
	 */
	private static final String FROMPATH = EasyDiagConstant.LOCAL_SERIALNO_PATH
			+ EasyDiagConstant.PRODUCT_PATH_TYPE;
	protected LinearLayout car_maintain;
	private TextView versionTopText;// Ver.Info text at the top
	private View aboutDialogView, verInfoView;// Pop-up View
	AlertDialog aboutDialog;// About Pop-up
	private Button aboutKnowBtn;
	private TextView versionText, Update_content;
	private Button okBtn, cancelBtn;
	private PackageInfo info;// Use local app version number
	private Intent intent;
	private RelativeLayout versionInfo;
	private String verLocal;
	/**
	 * Message codes that mHandler understands; the handler is passed to the update checker in
	 * onClick, so any sender must use these exact values.
	 */
	private static final int ISNEW=100;
	private static final int NONEW=101;
	/**
	 * Static, so it is shared across instances and outlives the activity; the ISNEW branch of
	 * mHandler closes it only if it is still showing.
	 */
	public static ProgressDialog mProgressDialog;
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ISNEW:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				Toast.makeText(context,R.string.isnew, Toast.LENGTH_SHORT).show();
				show_apk_new.setVisibility(View.GONE);
				break;
			case NONEW:
				show_apk_new.setVisibility(View.VISIBLE);
			}
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_set_guanyu);
		MyApplication.getInstance().addActivity(this);
		this.context = SystemSetGuanYu.this;
		// language is assigned before the package lookup, so it is set even when getPackageInfo
		// throws; in that case verLocal stays null.
		try {
			language = Files.getLanguage();
			String  pkName= context.getPackageName();
			info=context.getPackageManager().getPackageInfo(pkName, 0);
			this.verLocal= info.versionName;//Application version number
		} catch (PackageManager.NameNotFoundException e2) {
			e2.printStackTrace();
		}
		// Must run after verLocal is set, because the header text concatenates it.
		creatView();
	}
	private void creatView(){
		setTitle(R.string.more_about);
		btn_right.setVisibility(View.GONE);
		versionInfo=(RelativeLayout) findViewById(R.id.re_sset_guanyu11);
		versionInfo.setOnClickListener(this);
		ksrm_btn = (RelativeLayout) findViewById(R.id.re_sset_guanyu21);
		ksrm_btn.setOnClickListener(this);
		user_shouce_btn=(RelativeLayout)findViewById(R.id.re_sset_guanyu22);
		user_shouce_btn.setOnClickListener(this);
		verUpGrade = (RelativeLayout) findViewById(R.id.re_sset_guanyu12);
		verUpGrade.setOnClickListener(this);
		download_btn= (RelativeLayout) findViewById(R.id.re_sset_guanyu3);
		download_btn.setOnClickListener(this);
		about_btn = (RelativeLayout) findViewById(R.id.re_sset_guanyu13);
		about_btn.setOnClickListener(this);
		show_apk_new = (TextView) findViewById(R.id.tv_sset_guanyu12);
		image_headtext=(TextView)findViewById(R.id.image_headtext);
		// The returned preference strings are dereferenced directly, so PRODUCT_TYPE and, in that
		// branch, CUSTOME_IDIAG must return non-null. The inner check overrides the text just set,
		// so the app name appears only for the matching customer value.
		if(MySharedPreferences.getStringValue(context, "PRODUCT_TYPE").equals("X431ADiag")){
			image_headtext.setText("X431 iDiag"+" "+"V"+verLocal);
			if(MySharedPreferences.getStringValue(context, "CUSTOME_IDIAG").equals("iCarScan")){
				image_headtext.setText(getResources().getString(R.string.app_name)+" "+"V"+verLocal);
			}
		}else{
			image_headtext.setText(getResources().getString(R.string.app_name)+" "+"V"+verLocal);
		}
		help_feedback=(RelativeLayout)findViewById(R.id.re_sset_guanyu4);
		// INVISIBLE, not GONE, so the help row keeps its space in the layout.
		help_feedback.setVisibility(View.INVISIBLE);
		help_feedback.setOnClickListener(this);
		// The badge shows only for the exact value "YES"; null, empty or any other value hides it.
		if(MySharedPreferences.getStringValue(context, "apkshownew") != null
				&& !MySharedPreferences.getStringValue(context, "apkshownew").equals("")){
			if(MySharedPreferences.getStringValue(context, "apkshownew").equals("YES")){
				show_apk_new.setVisibility(View.VISIBLE);
			}else{
				show_apk_new.setVisibility(View.GONE);
			}
		}else{
			show_apk_new.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.re_sset_guanyu21){
			// The existence check always tests the MANUAL_CN file, whatever the language. For
			// example, with language "fr" the check is on MANUAL_CN but the MANUAL_FR path is what
			// gets opened.
			if (new File(FROMPATH + MySharedPreferences.getStringValue(context, "MANUAL_CN")).exists()) {
				// Comparisons here are case-sensitive, unlike the download-info row, which uses
				// equalsIgnoreCase and accepts either "JP" or "JA".
				if(language.equals("zh")){
					intent = getPdfFileIntent(FROMPATH + MySharedPreferences.getStringValue(context, "MANUAL_CN"));
				}else if(language.equals("fr")){
					intent = getPdfFileIntent(FROMPATH + MySharedPreferences.getStringValue(context, "MANUAL_FR"));
				}else if(language.equals("es")){
					intent = getPdfFileIntent(FROMPATH + MySharedPreferences.getStringValue(context, "MANUAL_ES"));
				}else if(language.equals("de")){
					intent = getPdfFileIntent(FROMPATH + MySharedPreferences.getStringValue(context, "MANUAL_DE"));
				}else if(language.equals("ru")) {
					intent = getPdfFileIntent(FROMPATH + MySharedPreferences.getStringValue(context, "MANUAL_RU"));
				}else{
					intent = getPdfFileIntent(FROMPATH +  MySharedPreferences.getStringValue(context, "MANUAL_EN"));
				}
				// ActivityNotFoundException means no installed app handles application/pdf; the
				// user gets a toast instead of a crash.
				try {
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(context, context.getResources().getString(R.string.main_tools_pdf), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.main_file_null), Toast.LENGTH_SHORT).show();
			}
		}else if (v.getId() == R.id.re_sset_guanyu22) {
			// As with the first manual, only the USER_MANUAL_CN file is tested for existence
			// before the language-specific file is chosen.
			if (new File(FROMPATH + MySharedPreferences.getStringValue(context, "USER_MANUAL_CN")).exists()) {
				if(language.equals("zh")){
					intent = getPdfFileIntent(FROMPATH + MySharedPreferences.getStringValue(context, "USER_MANUAL_CN"));
				}else if(language.equals("ja")){
					intent = getPdfFileIntent(FROMPATH + MySharedPreferences.getStringValue(context, "USER_MANUAL_JA"));
				}else{
					intent = getPdfFileIntent(FROMPATH +  MySharedPreferences.getStringValue(context, "USER_MANUAL_EN"));
				}
				try {
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(context, context.getResources().getString(R.string.main_tools_pdf), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.main_file_null), Toast.LENGTH_SHORT).show();
			}
			
		}else if(v.getId() == R.id.re_sset_guanyu12){
			// Without a network nothing is started and only the network toast appears.
			if(Common.isNetworkAvailable(context)) {
				mProgressDialog = new ProgressDialog(context);
				mProgressDialog.setMessage(context.getResources().getString(R.string.getting_version_info));
				mProgressDialog.show();
				// If the download service is already running, no second check starts; the dialog
				// is closed and the user is told to wait.
				if(!isMyServiceRunning()) {
					MyApkUpdate.getMyApkUpdate(context, mHandler).checkUpdateAsync();
					// The progress dialog is closed as soon as checkUpdateAsync returns, so
					// mHandler later finds it not showing and skips its own dismiss.
					mProgressDialog.dismiss();
				} else{
					mProgressDialog.dismiss();
					Toast.makeText(context, getResources().getString(R.string.imWait) + "." + getResources().getString(R.string.download_now), Toast.LENGTH_SHORT).show();
				}
			} else{
				Toast.makeText(context, R.string.network_exception, Toast.LENGTH_SHORT).show();
			}
		}else if(v.getId() == R.id.re_sset_guanyu3){
			// No file-existence check on this row; a missing file is left to the viewer, and only
			// a missing viewer is caught.
			if(language.equals("zh")){
				intent=getPdfFileIntent(FROMPATH + MySharedPreferences.getStringValue(context, "DOWNLOADINFO_CN"));
			}else if(language.equalsIgnoreCase("JP") || language.equalsIgnoreCase("JA")){
				intent=getPdfFileIntent(FROMPATH +  MySharedPreferences.getStringValue(context, "DOWNLOADINFO_JA"));
			}else if(language.equalsIgnoreCase("DE")){
				intent=getPdfFileIntent(FROMPATH +  MySharedPreferences.getStringValue(context, "DOWNLOADINFO_DE"));
			}else if(language.equalsIgnoreCase("FR")){
				intent=getPdfFileIntent(FROMPATH +  MySharedPreferences.getStringValue(context, "DOWNLOADINFO_FR"));
			}else if(language.equalsIgnoreCase("RU")){
				intent=getPdfFileIntent(FROMPATH +  MySharedPreferences.getStringValue(context, "DOWNLOADINFO_RU"));
			}else if(language.equalsIgnoreCase("IT")){
				intent=getPdfFileIntent(FROMPATH +  MySharedPreferences.getStringValue(context, "DOWNLOADINFO_IT"));
			}else{
				intent=getPdfFileIntent(FROMPATH + MySharedPreferences.getStringValue(context, "DOWNLOADINFO_EN"));
			}
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(context, context.getResources().getString(R.string.main_tools_pdf), Toast.LENGTH_SHORT).show();
			}

		}else if(v.getId() == R.id.re_sset_guanyu13){
			if(language.equals("zh")){
				intent=getPdfFileIntent(FROMPATH +  MySharedPreferences.getStringValue(context, "FUNCTION_DESCRIPTION_CN"));
			}else{
				intent=getPdfFileIntent(FROMPATH + MySharedPreferences.getStringValue(context, "FUNCTION_DESCRIPTION_EN"));
			}
			
			// Unlike the other rows, a missing viewer here is only logged, with no message to the
			// user.
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}else if(v.getId() == R.id.re_sset_guanyu11){
			aboutDialog = new AlertDialog.Builder(context).create();
			// show() comes before setContentView so the dialog's own content is installed first
			// and then replaced by the custom view.
			aboutDialog.show();
			aboutDialog.setCancelable(true);
			aboutDialog.setContentView(versionInfoDialog(), new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
		}else if(v.getId() == R.id.re_sset_guanyu4){
			// Help requires a stored CCKey; null or empty sends the user to the login prompt
			// instead.
			String cc= MySharedPreferences.getStringValue(context, "CCKey");
			if (TextUtils.isEmpty(cc)) {
				SimpleDialog.ToastToLogin(context);
			} else {
				Intent intent = new Intent(context, HelpActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * Builds the about pop-up from about_pop2; its button closes aboutDialog, the same field the
	 * version dialog uses, so it works only once aboutDialog has been assigned.
	 */
	private View AboutDialog() {
		aboutDialogView = LayoutInflater.from(context).inflate(R.layout.about_pop2,null, false);
		version = (TextView) aboutDialogView.findViewById(R.id.about_text);
		String info = context.getResources().getString(R.string.about_app_text);
		version.setText(info) ;
		aboutKnowBtn = (Button) aboutDialogView.findViewById(R.id.ikonwBtn);
		aboutKnowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aboutDialog.dismiss();
			}
		});
		return aboutDialogView;
	}

	/**
	 * Reuses the download_pop layout as a plain version display: the update text is hidden and the
	 * OK button removed, leaving only cancel, which closes aboutDialog.
	 */
	private View versionInfoDialog() {
		verInfoView = LayoutInflater.from(context).inflate(R.layout.download_pop,null, false);
		versionText = (TextView) verInfoView.findViewById(R.id.Download_title);
		versionText.setText(context.getResources().getString(R.string.now_ver_is)+"V"+verLocal);
		versionTopText = (TextView) verInfoView.findViewById(R.id.Download_top_title);
		versionTopText.setText(context.getResources().getString(R.string.version_imformation));
		Update_content = (TextView) verInfoView.findViewById(R.id.Update_content);
		Update_content.setVisibility(View.INVISIBLE);
		okBtn = (Button) verInfoView.findViewById(R.id.Update_ok_button);
		okBtn.setVisibility(View.GONE);
		cancelBtn = (Button) verInfoView.findViewById(R.id.Update_cancel_button);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aboutDialog.dismiss();
			}
		});
		return verInfoView;
	}

	public Intent getPdfFileIntent(String path) {
		Intent i = new Intent("android.intent.action.VIEW");
		i.addCategory("android.intent.category.DEFAULT");
		// NEW_TASK lets the intent start from any Context, not only an activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(path));
		i.setDataAndType(uri, "application/pdf");
		return i;
	}
	/** Whether the download service is running. */
	private boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service; the loop returns true at the first
		// service whose class name matches exactly, and false if none does.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.mibevik.service.DownLoadService".equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
