/*
 * On first launch, tracked by the "FirstLoginBoolean" preference, shows a five-page swipeable
 * guide with a row of page dots; on later launches it goes straight to MainActivity. Either way,
 * onCreate queues a COPY_PDF message so the handler copies a list of asset files into FROMPATH.
 * Swipes pass through MyOnTouch to a GestureDetector, which moves the ViewFlipper, updates the
 * static viewID and sends message 0 so the handler redraws the dots. The static contexts and
 * FROMPATH are set in onCreate and read by forJava.
 */
package com.mibevik.expeditionphone;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.renvenix.x431frame.R;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.expeditionphone.inteface.IGuideActivityInterface;
import com.mibevik.util.AndroidToLan;
import com.mibevik.util.MySharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GuideActivity extends Activity implements IGuideActivityInterface {
	private ImageView[] imagePoint;
	private ImageView[] imageViews = null;
	private ProgressBar mProgressBar;
	private LinearLayout button_jump,goQuickGuide;
	private ViewFlipper mViewFlipper;
	/**
	 * Index of the guide page on screen, kept between 0 and GuidePageNum - 1 by the fling handler;
	 * it is static, so it is reset to 0 when the guide is shown.
	 */
	private static int viewID = 0;
	private GestureDetector mGestureDetector;
	/**
	 * Must match the five dot ids and the five guide images wired up in initPointImage.
	 */
	private static final int GuidePageNum = 5;
	public static final int COPY_PDF = 6;
	/**
	 * Built on the main thread, so gesture, click and copy work queued here runs one message at a
	 * time on that thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what)
			{
				case 0://滚图的handler
				    setImagePoint(viewID);
				    // On the last page (viewID 4) the skip and quick-guide buttons appear and
				    // every dot is hidden.
				    if (viewID == GuidePageNum - 1) {
				    	button_jump.setVisibility(View.VISIBLE);
				    	goQuickGuide.setVisibility(View.VISIBLE);
						for(int m = 0;m<imagePoint.length;m++){
							System.gc();
						    imagePoint[m].setVisibility(View.GONE);
						} 
					}else {
						button_jump.setVisibility(View.INVISIBLE);
						goQuickGuide.setVisibility(View.INVISIBLE);
				        setImagePoint(viewID);
					}
					break;
	
				// Sent by the skip button; the progress bar stays visible while jump waits 500 ms
				// before switching.
				case 1://点击跳过的handler
					mProgressBar.setVisibility(View.VISIBLE);
					jump();
					break;
			
				case 2://切换进度条显示的handler
					mProgressBar.setVisibility(mProgressBar.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
					break;
				case COPY_PDF://拷贝PDF的handler
					// Each entry is an asset name, mostly read from preferences, copied under the
					// same name into FROMPATH.
					listPdf = new ArrayList<String>();
					listPdf.add(MySharedPreferences.getStringValue(GuideActivity.this, "DOWNLOADINFO_EN"));
					listPdf.add(MySharedPreferences.getStringValue(GuideActivity.this, "DOWNLOADINFO_DE"));
					listPdf.add(MySharedPreferences.getStringValue(GuideActivity.this, "DOWNLOADINFO_FR"));
					listPdf.add(MySharedPreferences.getStringValue(GuideActivity.this, "DOWNLOADINFO_IT"));
					listPdf.add(MySharedPreferences.getStringValue(GuideActivity.this, "DOWNLOADINFO_JA"));
					listPdf.add(MySharedPreferences.getStringValue(GuideActivity.this, "DOWNLOADINFO_RU"));
					listPdf.add(MySharedPreferences.getStringValue(GuideActivity.this, "DOWNLOADINFO_CN"));
					listPdf.add(MySharedPreferences.getStringValue(GuideActivity.this, "MANUAL_CN"));
					listPdf.add(MySharedPreferences.getStringValue(GuideActivity.this, "MANUAL_EN"));
					listPdf.add(MySharedPreferences.getStringValue(GuideActivity.this, "MANUAL_ES"));
					listPdf.add(MySharedPreferences.getStringValue(GuideActivity.this, "MANUAL_FR"));
					listPdf.add(MySharedPreferences.getStringValue(GuideActivity.this, "MANUAL_DE"));
					listPdf.add(MySharedPreferences.getStringValue(GuideActivity.this, "MANUAL_RU"));
					listPdf.add("operateInfo_cn.pdf");
					listPdf.add(MySharedPreferences.getStringValue(GuideActivity.this, "USER_MANUAL_CN"));
					listPdf.add(MySharedPreferences.getStringValue(GuideActivity.this, "USER_MANUAL_JA"));
					listPdf.add(MySharedPreferences.getStringValue(GuideActivity.this, "USER_MANUAL_CN"));
					listPdf.add(MySharedPreferences.getStringValue(GuideActivity.this, "ic_launcher"));
					listPdf.add(MySharedPreferences.getStringValue(GuideActivity.this, "FUNCTION_DESCRIPTION_CN"));
					listPdf.add(MySharedPreferences.getStringValue(GuideActivity.this, "FUNCTION_DESCRIPTION_EN"));
					
					// forJava builds its destination from FROMPATH itself rather than from this
					// File.
					File fromFileDir = new File(FROMPATH);
					// forJava catches its own exceptions, so this catch only sees failures in the
					// loop itself, such as toString() on a null entry, and any such failure skips
					// the remaining copies.
					try {
						for(int i =0;i<listPdf.size();i++){
							forJava(listPdf.get(i).toString(), fromFileDir);
					}
					} catch (Exception e1) {  
			            e1.printStackTrace();  
			        } 
					break;
			
			}
		}
	};
	/**
	 * File names are appended to this by plain string concatenation, so any path separator has to
	 * be part of this value.
	 */
	private static String FROMPATH = "";
	/**
	 * Lets the static forJava reach the assets and lets the quick-guide listener read the
	 * language.
	 */
	public static Context contexts;
	private List<String> listPdf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The default of true makes the very first launch show the guide.
		boolean FirstLogin=MySharedPreferences.getBooleanValue(GuideActivity.this, "FirstLoginBoolean", true);
		contexts = GuideActivity.this;
		if(FirstLogin){
			setContentView(R.layout.guide_activity);
			// The flag is cleared at once, so the guide appears only once, even if the user leaves
			// before the last page.
			MySharedPreferences.setBoolean(GuideActivity.this, "FirstLoginBoolean", false);
			viewID = 0;
			hideKeyboard();
			initPointImage();
			initPageImage();
		}else {
			creatView();	
		}
		// Set after the branch but still in time: sendMessage only queues COPY_PDF, and the
		// handler runs after onCreate returns.
		FROMPATH =EasyDiagConstant.LOCAL_SERIALNO_PATH+EasyDiagConstant.PRODUCT_PATH_TYPE;
		Message msg = mHandler.obtainMessage(COPY_PDF);  
		mHandler.sendMessage(msg); 
		try{
			// Creates an empty .nomedia marker so media scanners skip the folder; failures such as
			// a missing directory are ignored.
			File saveFile = new File(EasyDiagConstant.LOCAL_SERIALNO_PATH, ".nomedia");
	        saveFile.createNewFile();
		}catch(Exception e){}
	}
	
	/**
	 * 以最省内存的方式读取本地资源的图片
	 * @param context
	 * @param resId
	 * @return
	 */
	public static Bitmap readBitMap(Context context, int resId){
	        // Purgeable, input-shareable decoding lets the system reclaim the pixel memory of the
	        // decoded ARGB_8888 bitmap.
	        BitmapFactory.Options opt = new BitmapFactory.Options();
	        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
	        opt.inPurgeable = true;
	        opt.inInputShareable = true;
	        //获取资源图片
	        InputStream is = context.getResources().openRawResource(resId);
	        return BitmapFactory.decodeStream(is,null,opt);
	}

	/**
	 * 初始化底部圆点
	 */
	public void initPointImage() {
		int i = 0;
		//获取圆点ImageView组件
		imagePoint = new ImageView[GuidePageNum];
		imagePoint[i++] = (ImageView) findViewById(R.id.imagepoint0);
		imagePoint[i++] = (ImageView) findViewById(R.id.imagepoint1);
		imagePoint[i++] = (ImageView) findViewById(R.id.imagepoint2);
		imagePoint[i++] = (ImageView) findViewById(R.id.imagepoint3);
		imagePoint[i++] = (ImageView) findViewById(R.id.imagepoint4);

		// 创建ImageView对象
		imageViews = new ImageView[GuidePageNum];

		// Relies on the generated ids: image ids step by 2 from guideimage1, and the drawables
		// guidepage_1.. are consecutive, e.g. j = 2 uses guideimage1 + 4 and guidepage_1 + 2.
		for (int j = 0; j < GuidePageNum; j++)
		{
			// 加载ImageView控件
			imageViews[j] = (ImageView) findViewById(R.id.guideimage1 + j * 2);
			imageViews[j].setImageResource(R.drawable.guidepage_1 + j);
		}
		// Page 0 is shown first, so its dot starts red.
		imagePoint[0].setBackgroundResource(R.drawable.guidepoint_red);

		button_jump = (LinearLayout)findViewById(R.id.button_jump);
		button_jump.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(1);
			}
		});
		goQuickGuide = (LinearLayout)findViewById(R.id.quick_guide);
		goQuickGuide.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only the MANUAL_CN file is checked for existence; the language then picks the
				// manual to open, e.g. "de" opens MANUAL_DE.
				File pdf = new File(FROMPATH+MySharedPreferences.getStringValue(GuideActivity.this, "MANUAL_CN"));
				Intent pdfIntent = null;
				if(pdf.exists()){
					String lang = AndroidToLan.getLanguage(contexts);
					if(lang.equals("zh")){	
					   pdfIntent = getPdfFileIntent(FROMPATH+MySharedPreferences.getStringValue(GuideActivity.this, "MANUAL_CN"));
					}
					else if(lang.equals("fr")){
					   pdfIntent = getPdfFileIntent(FROMPATH+MySharedPreferences.getStringValue(GuideActivity.this, "MANUAL_FR"));
					}else if(lang.equals("es")){
					   pdfIntent = getPdfFileIntent(FROMPATH+MySharedPreferences.getStringValue(GuideActivity.this, "MANUAL_ES"));
					}else if(lang.equals("de")){
					   pdfIntent = getPdfFileIntent(FROMPATH+MySharedPreferences.getStringValue(GuideActivity.this, "MANUAL_DE"));
					}else if(lang.equals("ru")){
					   pdfIntent = getPdfFileIntent(FROMPATH+MySharedPreferences.getStringValue(GuideActivity.this, "MANUAL_RU"));
					}else{
					   pdfIntent = getPdfFileIntent(FROMPATH+MySharedPreferences.getStringValue(GuideActivity.this, "MANUAL_EN"));
					}
					// Thrown when no app can view a PDF; the user gets a toast instead.
					try {
						startActivity(pdfIntent);
					} catch (ActivityNotFoundException e) {  
						 Toast.makeText(GuideActivity.this, getResources().getString(R.string.main_tools_pdf),Toast.LENGTH_SHORT).show();
					}
				}else {
				    Toast.makeText(GuideActivity.this, getResources().getString(R.string.main_file_null),Toast.LENGTH_SHORT).show();
				}
			
			}
		});

	}

	@Override
	public void initPageImage() {
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mViewFlipper = (ViewFlipper) findViewById(R.id.guide_view);
		mViewFlipper.setVisibility(View.VISIBLE);
		// 实现OnGestureListener接口
		mGestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {

			// 在手指按压在触摸屏上时立即被触发，它的触发是由一个MotionEvent的ACTION_DOWN触发
			public boolean onDown(MotionEvent arg0) {
				
				return false;
			}

			// Direction is judged only by comparing the start and end x; velocity is ignored. A
			// left fling on page 4 leaves viewID at 4 but still sends message 0.
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				// 下面的fling依靠判断e1.getX()与e2.getX()之间的大小来判断手势动作。
				if (e1.getX() > e2.getX()) { // 向左滑动
					if (viewID < GuidePageNum - 1) {
						mViewFlipper.showNext();
						viewID += 1;
					}
					mHandler.sendEmptyMessage(0);
					
				} else if (e1.getX() < e2.getX()) { // 向右滑动
					if (viewID > 0) {
						// 右滑视图
						mViewFlipper.setInAnimation(GuideActivity.this.getApplicationContext(), R.anim.right_in);
						mViewFlipper.setOutAnimation(GuideActivity.this.getApplicationContext(), R.anim.right_out);
						mViewFlipper.showPrevious();
						viewID -= 1;
						
						// 复原滑动入场的动画
						mViewFlipper.setInAnimation(GuideActivity.this.getApplicationContext(), R.anim.left_in);
						mViewFlipper.setOutAnimation(GuideActivity.this.getApplicationContext(), R.anim.left_out);
					}

					mHandler.sendEmptyMessage(0);
					
				} else {
					// Equal x positions mean no horizontal movement, so the fling is not consumed.
					return false;
				}
				return true;
			}

			// 在手指长按住屏幕后调用
			public void onLongPress(MotionEvent e) {
				
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
				
			}

			@Override
			public boolean onSingleTapUp(MotionEvent arg0) {
				return false;
			}

		});

		// 设置View中一个触摸事件的序列应该被监听
		mViewFlipper.setLongClickable(true);
		// Since onDown returns false, this listener returns false on ACTION_DOWN; being
		// long-clickable lets the flipper consume the down event itself, so later MOVE and UP
		// events still reach the detector.
		mViewFlipper.setOnTouchListener(new MyOnTouch());
		
	
	}

	@Override
	public void creatView() {
		// Opens MainActivity with IfShowDialog 2 and no transition animation on either side, then
		// closes the guide.
		Intent intent = new Intent(GuideActivity.this,MainActivity.class);
		intent.putExtra("IfShowDialog", 2);
    	startActivity(intent);
    	overridePendingTransition(0, 0); 
	    finish();
	    overridePendingTransition(0, 0); 
	}

	@Override
	public void jump() {
		// The Timer runs the task on its own background thread after 500 ms.
		Timer timer = new Timer();
        timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				Intent intent = new Intent(GuideActivity.this,MainActivity.class);
				intent.putExtra("IfShowDialog", 2);
				startActivity(intent);
				overridePendingTransition(0, 0); 
				finish();
				overridePendingTransition(0, 0); 
			}
		}, 500);
	
	}
	
	class MyOnTouch implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
		    // Returns whatever the detector reports, so only handled flings count as consumed.
		    return mGestureDetector.onTouchEvent(event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// imageViews is set only when the guide was built; each drawable is a BitmapDrawable
		// because it came from setImageResource, so its bitmap can be recycled.
		if(imageViews != null && imageViews.length > 0){
		   for(int i = 0;i<imageViews.length;i++){
			  Bitmap image = ((BitmapDrawable)imageViews[i].getDrawable()).getBitmap();
		      image.recycle();				
		   }
		   System.gc();
		}
	
	}

	@Override
	public void hideKeyboard() {
	
	}

	/**
	 * 设置底部的圆点
	 * @param i
	 */
	public void setImagePoint(int i){
		// Marks dot i red and the rest grey; an i outside 0 to 4 leaves all dots grey.
		for(int j = 0;j<imagePoint.length;j++){
			if (i == j) {
				System.gc();
				imagePoint[j].setBackgroundResource(R.drawable.guidepoint_red);
			}else {
				System.gc();
				imagePoint[j].setBackgroundResource(R.drawable.guidepoint_hui);
			}			
		}
		
	}
	
	/**
	 * 打开pdf文件
	 * @param param
	 * @return
	 */
	public Intent getPdfFileIntent(String param ){
		// A VIEW intent with a file Uri and the PDF MIME type; NEW_TASK lets the viewer open in
		// its own task.
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(param ));
		intent.setDataAndType(uri, "application/pdf");
		return intent;
	}
	

	/**
	 * 将assets中的文件拷贝到FROMPATH目录
	 * @param from 
	 * @param to
	 */ 
	public static void forJava(String from,File to) {
		  // Creates FROMPATH if missing, then copies asset from to FROMPATH + from in 1 KB chunks
		  // until read returns -1.
		  File fromdir = new File(FROMPATH);
		  if(!fromdir.exists()){
		    fromdir.mkdirs();
		  }

		try {
			 // Needs contexts set by onCreate; a missing asset or any other error is swallowed, so
			 // that file is just skipped.
			 InputStream is = contexts.getAssets().open(from); 
			 OutputStream os = new FileOutputStream(FROMPATH+from);
			 byte[] buffer = new byte[1024];
			 int length;
			 while ((length = is.read(buffer)) > 0) {
			     os.write(buffer, 0, length);
			 }
			 is.close();
			 os.close();
		}catch (Exception e1){
		}
	}
	
}
