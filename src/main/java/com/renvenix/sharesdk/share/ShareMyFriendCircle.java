/*
 * Shows the details of one software package, passed in as the "dto" extra, and lets the user add
 * text and post it to a share circle together with those details and a stored link. onCreate fills
 * the views. The Share button builds the post into mTextShare and either posts it at once or first
 * uploads a stored image id through UpdateFileUtil. The Handler runs the later steps on the main
 * thread: an upload result leads to PUBLIC_SHARE, which starts ShareCircleThread, and each toast
 * case closes the activity with a success or failure message.
 */
package com.renvenix.sharesdk.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.x431frame.R;
import com.mibevik.entity.X431PadSoftDTO;
import com.mibevik.image.AsyncImageView;
import com.mibevik.util.AndroidToLan;
import com.mibevik.util.Common;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;
import com.zenmeno.thread.ShareCircleThread;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ShareMyFriendCircle extends Activity implements View.OnClickListener {

    private UpdateFileUtil mUpdateFile;
    private Context mContext;
    private TextView mVersion;
    private TextView mSize;
    private TextView mLanguage;
    private TextView mUpdateTime;
    private static Button mCanclecar;
    private static Button mShare;
    private TextView mCarName;
    private TextView mCarNameText;
    private Typeface mTypeface;
    private String softNameStr = "";
    private String softVersion = "";
    private EditText mEditText;
    private TextShare mTextShare;
    private static String mUrl= "";
    private List<String> reminderRecord;
    private static final int HANDLE_TYPE_UPDATEFILE = 412;
    private int mMode = 0;
    private AsyncImageView softImage;
    private X431PadSoftDTO dsoftDTo;
    private String icon;
    private TextShare mtextShareFile;
    private String mFileType = "1";
    public final int PUBLIC_SHARE = 2;
	public final int SHOW_TOAST = 3;
	public final int SHOWFile_TOAST = 4;
	/**
	 * Extra data derived from the upload result; when PUBLIC_SHARE runs without one, it stays null
	 * or keeps its earlier value.
	 */
	public  String tmpExtend = null;
	Handler ShareHandle=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what)
			{
			// A fresh UpdateFileUtil turns the file and thumbnail paths stored in preferences into
			// an upload result; a null result closes the activity with the failure toast.
			case HANDLE_TYPE_UPDATEFILE:
				mUpdateFile = new UpdateFileUtil();
				String mFilePathThumb =MySharedPreferences.getStringValue(mContext,"mFilePathThumb");
				String mFilePath= MySharedPreferences.getStringValue(mContext,"mFilePath");
				mtextShareFile=mUpdateFile.uploadSuc(mFilePathThumb,mFilePath,mFileType);
				if(mtextShareFile!=null){
					this.sendEmptyMessage(PUBLIC_SHARE);
				}else{
					this.sendEmptyMessage(SHOWFile_TOAST);
				}
			       break;
			 case PUBLIC_SHARE:
					// The same mUpdateFile that produced mtextShareFile gets the extend value from
					// it.
					if(mtextShareFile!=null){
						tmpExtend=mUpdateFile.getExtendFromSendShare(mtextShareFile);
					}
					// mTextShare already holds the content and owner id set by the Share button,
					// and this handler is passed to the thread.
					new ShareCircleThread(mContext,mTextShare,tmpExtend, ShareHandle,mMode).start();
					break;// 启动分享线程
				case SHOW_TOAST:
	                finish();
                    Toast.makeText(mContext, R.string.share_completed,
							Toast.LENGTH_SHORT).show();
					
					break;
				case SHOWFile_TOAST:
	                finish();

                    Toast.makeText(mContext, R.string.share_failed,
							Toast.LENGTH_SHORT).show();
					
					break;
				
			}
		}
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.technicianring);

        mContext = this;
        MyApplication.getInstance().addActivity(this);
        Intent intent = getIntent();
        softNameStr = MySharedPreferences.getStringValue(mContext, "mSoftNameshare");
        if (intent != null) {
            dsoftDTo = (X431PadSoftDTO) intent.getSerializableExtra("dto");
            // dsoftDTo is used without a null check here and in creatView, so the "dto" extra must
            // be present.
            softVersion = dsoftDTo.getVersionNo();
            icon = MySharedPreferences.getStringValue(mContext, "mIcon_share");;
        }
        mTextShare= new TextShare();
        creatView();
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    private void creatView() {
        mVersion = (TextView) findViewById(R.id.version_content);
        mVersion.setText(softVersion);
        mShare= (Button) findViewById(R.id.share);
        mCanclecar = (Button) findViewById(R.id.cancle_share);
        softImage = (AsyncImageView) findViewById(R.id.softFalg);
        mCarName = (TextView) findViewById(R.id.carName);
        mCarNameText = (TextView) findViewById(R.id.carNameText);
        mEditText =(EditText) findViewById(R.id.editText_content);
        mUpdateTime = (TextView) findViewById(R.id.time_content);
        // Only the text before the first space of the update time is shown.
        String update = dsoftDTo.getSoftUpdateTime().split(" ")[0];
        mUpdateTime.setText(update);
        mSize = (TextView) findViewById(R.id.size_content);
        // The file size is divided by 1024 twice and shown with two decimals: "3145728" gives
        // 3145728 / 1024 / 1024 = 3.00, shown as "3.00M".
        double size = Double.parseDouble(dsoftDTo.getFileSize());
        DecimalFormat df = new DecimalFormat("0.00");
        mSize.setText(df.format(size / 1024 / 1024) + "M");
        mLanguage = (TextView) findViewById(R.id.language_content);
        mLanguage.setText(Common.getLanguageName(mContext, Integer.parseInt(dsoftDTo.getLanId())));
        String language = AndroidToLan.getLanguage(mContext);
        reminderRecord = new ArrayList<String>();
            // Here the icon preference names a field of R.drawable; its id is found by reflection,
            // shown, and saved as "softImage" for the Share button. A missing field is only
            // logged, and the image and name views are not set.
            if ("zh".equals(language) && MySharedPreferences.getStringValue(this, "PORT_START").equals("96579")) {
                Class<R.drawable> cls = R.drawable.class;
                try {
                    int image = cls.getDeclaredField(icon).getInt(null);
                    MySharedPreferences.setInt(mContext, "softImage", image);
                    softImage.setImageResource(image);
                    mCarName.setVisibility(View.GONE);
                    mCarNameText.setText(softNameStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // This branch shows the package id in upper case in the impact.ttf font, with
                // "EOBD2" shown as "EOBD", and hides the image. It does not write "softImage", so
                // an id saved on an earlier visit stays in preferences.
                mTypeface = Typeface.createFromAsset(mContext.getAssets(), "impact.ttf");
                mCarName = (TextView) findViewById(R.id.carName);
                mCarName.setTypeface(mTypeface);
                String tempCarName = dsoftDTo.getSoftPackageID().toUpperCase();
				    if(tempCarName.equals("EOBD2"))
				    	tempCarName = "EOBD";
                mCarName.setText(tempCarName);
                mCarNameText.setText(softNameStr);
                softImage.setVisibility(View.GONE);
            }
       mShare.setOnClickListener(this);
       mCanclecar.setOnClickListener(this);
    }

	public  void onClick(View v) {
		if (v.getId() == R.id.share) {
			String shareContentTmp =mEditText.getText().toString();
			 // A null stored link becomes an empty string, so the post does not end in "null".
			 mUrl = MySharedPreferences.getStringValue(mContext,"mUrl");
			 if(mUrl==null||"".equals(mUrl)){
				 mUrl = "";
			 }
			// The post is the user's text, then the package name and platform strings, then one
			// line each for version, size, language and update time taken from the views set in
			// creatView, and finally the link.
			shareContentTmp +="\n"+mCarNameText.getText().toString()
					+ "\t   " + mContext.getString(R.string.share_platform)
					+ mContext.getString(R.string.share_platformcontent)
					+ "\n" + mContext.getString(R.string.soft_checked_version1)
					+ mVersion.getText().toString()
					+ "\n"
					+ mContext.getString(R.string.soft_checked_size)
					+ mSize.getText().toString()
					+ "\n"
					+ mContext.getString(R.string.soft_checked_lanuage)
					+ mLanguage.getText().toString()
					+ "\n"
					+ mContext.getString(R.string.soft_checked_uptdate)
					+ mUpdateTime.getText().toString()
					+ "\n" + mUrl;
			if (shareContentTmp.length() != 0) {
				if (shareContentTmp.length() > 0) {
					mTextShare.setContent(shareContentTmp);
				}
				// The owner id is the stored CCKey; a new mUpdateFile is built around the same
				// mTextShare on every tap.
				mTextShare.setOwnerId(MySharedPreferences.getStringValue(mContext,"CCKey"));
				mUpdateFile = new UpdateFileUtil(mContext,mTextShare);
				int Image_sharecircle = MySharedPreferences.getIntValue(mContext,"softImage");
				// The saved drawable id is sent as text. Without one (the reflection branch never
				// ran) the text is posted alone.
				if (Image_sharecircle == 0) {
					ShareHandle.sendEmptyMessage(PUBLIC_SHARE);
					return;
				}
				// The drawable id is sent as a decimal string, for example 42 becomes "42", with
				// file type "1", and ShareHandle is passed along with it.
				mUpdateFile.upLoadFile(""+Image_sharecircle, mFileType,ShareHandle);
			}
		} else if (v.getId() == R.id.cancle_share) {
			finish();
		}
	}
	
    /**
     * Returns the text after the last dot, such as "Foo" for "a.b.Foo"; a name with no dot comes
     * back whole.
     */
    public static String getActivityName(String names) {
        String name[] = names.split("\\.");
        return name[name.length - 1];
    }
}
