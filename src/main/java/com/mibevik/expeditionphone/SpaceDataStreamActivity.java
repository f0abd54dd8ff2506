/*
 * Plays back a recorded data-stream file one frame at a time and can save a cropped screenshot of
 * the screen. init opens the file through the native jnitest calls, reads the first frame and
 * copies the selected columns into streamLists. Frames then advance from the Next button or from a
 * 1500 ms Timer, which runs on its own thread. Both paths only change shared state (currentFrame,
 * item, streamLists) and post handler messages: message 0 redraws the visible rows and the frame
 * counter on the UI thread, and message 1 rewinds to frame 1 and stops playback.
 */
package com.mibevik.expeditionphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.mycar.jni.JniX431FileTest;
import com.renvenix.x431frame.R;
import com.mibevik.adapter.SpaceCurrentModeAdapter;
import com.mibevik.db.DBDao;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.entity.SptExDataStreamIdItem;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 航天航空定制车系数据流界面
 */
public class SpaceDataStreamActivity extends BaseActivity implements View.OnClickListener{
	private Context context;
	private ImageView suspended;
	private ImageView showNextFrame;
	private ImageView toright;
	private ListView listview;
	private JniX431FileTest jnitest = new JniX431FileTest();
	private int frameCount = 0;
	/**
	 * One-based index of the frame on screen, kept between 1 and itemcount; reaching itemcount is
	 * what triggers the wrap or the end of playback.
	 */
	private int currentFrame = 1;
	private int hlsx;
	private int fileId;
	private int grp;
	private int cols;
	/**
	 * Item count from the last first-frame read, passed back to every next-frame read; when it is
	 * 0 no frame data is read.
	 */
	private int item;
	private Timer timer;
	/**
	 * Written on the UI thread and read by the timer thread on each tick.
	 */
	private boolean play = false;
	ImageView jietu;
	TextView current_frame_number;
	TextView total_number_of_frames;
	private SpaceCurrentModeAdapter adapter;
	private int id_2;
	private String path;
	private int itemcount;
	/**
	 * Column indices into each frame's string array; entry i fills streamLists entry i, so
	 * streamLists must have at least as many entries as this list.
	 */
	private List<Integer> selectedItem;
	private String reportCarName;
	private String softPackageId;
	private String serialNo;
	/**
	 * Default file-name prefix taken while the activity is constructed; onCreate replaces it when
	 * an intent is present, and saveBitmaps uses it for the JPEG name.
	 */
	String name = MySharedPreferences.getStringValue(mContexts,
			"saveSoftName");
	DBDao dao;
	private int k = 1;
	private String sdCardDir;
	private ArrayList<SptExDataStreamIdItem> streamLists;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	changeLanguage();
        super.onCreate(savedInstanceState);
        context = this;
        softPackageId = MySharedPreferences.getStringValue(
                context, "savesoftPackageId");
        serialNo = MySharedPreferences.getStringValue(context,
                "serialNoKey");
        dao = DBDao.getInstance(context);
        setContentView(R.layout.space_current_mode);
        MyApplication.getInstance().addActivity(this);
        Intent intent = getIntent();
        if (intent != null) {
            id_2 = intent.getIntExtra("id", 0);
            path = intent.getStringExtra("path");
            reportCarName = intent.getStringExtra("reportCarName");
            streamLists = (ArrayList<SptExDataStreamIdItem>) intent.getSerializableExtra("filterLists");
            selectedItem = intent.getIntegerArrayListExtra("selectedItem");
            // Drops the last 25 characters, so a 30-character reportCarName keeps its first 5; the
            // extra must be at least 25 characters long.
            name = reportCarName.substring(0,reportCarName.length() -25);
        }
        init();
    }
    
    private void init() { 
    	suspended = (ImageView)findViewById(R.id.suspended);
    	showNextFrame = (ImageView)findViewById(R.id.down);
    	toright = (ImageView)findViewById(R.id.toright);
    	suspended.setOnClickListener(this);
    	showNextFrame.setOnClickListener(this);
    	toright.setOnClickListener(this);
    	listview = (ListView)findViewById(R.id.listview);
    	current_frame_number = (TextView)findViewById(R.id.current_frame_number);
    	total_number_of_frames = (TextView)findViewById(R.id.total_number_of_frames);
    	jietu = (ImageView)findViewById(R.id.jietu);
    	jietu.setOnClickListener(this);
    	// The native calls must run in this order, since each one takes the handle the previous
    	// one returned. If the file is missing, only a toast appears and the counters show 1 of 0,
    	// because itemcount keeps its default.
    	if(new File(path).exists()){
            hlsx = jnitest.init();
            fileId = jnitest.openFile(path, hlsx);
            grp=jnitest.readGroupId(fileId);
            // Total frame count, shown as the total and used as the bound for Next and for timed
            // playback.
            itemcount=jnitest.readGroupItemCount(grp);
            cols = jnitest.readGroupItemColCount(grp);//读通道个数
            item = jnitest.readDsDataFirstItemCount(grp);//有多少项
            if(item !=0){//如果第一帧有数据
                String[] textStrs = jnitest.readDsDataFirstItemData(grp,cols,item);//读第一帧数据
                System.out.println("第一帧");
				for (int i = 0; i < selectedItem.size(); i++) {
					// Each selected index must be below the length of the frame's string array.
					String streamStr = textStrs[selectedItem.get(i)];
					SptExDataStreamIdItem streamItem = streamLists.get(i);
					streamItem.setStreamStr(streamStr);
				}
    			// Posted rather than applied directly, so the refresh runs after init returns,
    			// when the adapter has been set on the list.
    			handler.obtainMessage(0).sendToTarget();
    		}
    	}else{
    		Toast.makeText(context, R.string.main_file_null, Toast.LENGTH_LONG).show();
    	}
    	current_frame_number.setText(String.valueOf(currentFrame));
    	total_number_of_frames.setText(String.valueOf(itemcount));
    	adapter = new SpaceCurrentModeAdapter(context,streamLists);
    	listview.setAdapter(adapter);
    }
	
	@Override
	public void onClick(View v) {
 		if (v.getId() == R.id.suspended) {
			if (play == false) {// 播放
				suspended.setImageResource(R.drawable.start);
				play = true;
				// While playing, Next and exit are hidden, so frames are read only from the timer
				// task.
				showNextFrame.setVisibility(View.GONE);
				toright.setVisibility(View.INVISIBLE);
				if (timer == null) {
					timer = new Timer();
					// The timer is created only on the first play and is not cancelled on pause;
					// the task keeps firing every 1500 ms and does nothing while play is false. It
					// is cancelled and cleared when message 1 handles the end of playback, or in onDestroy.
					timer.schedule(new MyTimerTask(), 1500, 1500);
				}
			} else if (play == true) {
				suspended.setImageResource(R.drawable.up);
				play = false;
				showNextFrame.setVisibility(View.VISIBLE);
				toright.setVisibility(View.VISIBLE);
			}
 		} else if (v.getId() == R.id.down) {
			// At the last frame Next wraps by re-reading the first frame; with itemcount 3 the
			// counter goes 1, 2, 3, 1.
			if (currentFrame == itemcount) {// 如果在最后一帧，按下一帧
				currentFrame = 1;
				item = jnitest.readDsDataFirstItemCount(grp);// 有多少项
				if (item != 0) {// 如果第一帧有数据
					String[] textStrs = jnitest.readDsDataFirstItemData(grp,
							cols, item);// 读第一帧数据
					System.out.println("第一帧");
					
					for (int i = 0; i < selectedItem.size(); i++) {
						String streamStr = textStrs[selectedItem.get(i)];
						SptExDataStreamIdItem streamItem = streamLists.get(i);
						streamItem.setStreamStr(streamStr);
					}
					
					handler.obtainMessage(0).sendToTarget();
				}
			} else {// 如果不在最后一帧
				if (item != 0) {
					String[] textStrs = jnitest.readDsDataNextItemData(grp,
							cols, item);// 读下一帧数据
					
					for (int i = 0; i < selectedItem.size(); i++) {
						String streamStr = textStrs[selectedItem.get(i)];
						SptExDataStreamIdItem streamItem = streamLists.get(i);
						streamItem.setStreamStr(streamStr);
					}
					
					handler.obtainMessage(0).sendToTarget();
				}
				currentFrame++;
			}
		} else if (v.getId() == R.id.toright) {
			finish();
		} else if (v.getId() == R.id.jietu) {
			k = 1;
			saveImage();
		}
	}
	
	/**
	 * 
	 * @Description 功能描述：截图 
	 */
	private void saveImage() {
		// The decor view covers the whole window, including the status bar that zoomBitmap later
		// crops away.
		View cv = ((Activity) context).getWindow().getDecorView();
		// 设置是否可以进行绘图缓存
		cv.setDrawingCacheEnabled(true);
		// 获取屏幕
		Bitmap bitmap = cv.getDrawingCache();
		// 保存图片，自定义图片的名称
		Bitmap cd = zoomBitmap(bitmap);
		saveBitmaps(cd);
		// Shown after saveBitmaps returns, even when writing failed and only a stack trace was
		// printed.
		Toast.makeText(context, getResources().getString(R.string.devfinish), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 
	 * @Description 功能描述：裁掉截图顶部（状态栏及其下100像素）
	 * @param target
	 * @return
	 */
	public Bitmap zoomBitmap(Bitmap target) {
		// New size equals old size, so both scale factors are 1 and the matrix leaves size
		// unchanged; only the crop below has an effect.
		int viewWidth = target.getWidth();
		int viewHeight = target.getHeight();
		int newWidth = viewWidth; // 这里可以改变你想要的尺寸
		int newHeight = viewHeight;
		float scaleWidth = 0;
		float scaleHeight = 0;
		scaleWidth = (float) newWidth / viewWidth;
		scaleHeight = (float) newHeight / viewHeight;
		// 计算缩放比例
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Rect frame = new Rect();
		((Activity) context).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The top of the visible display frame is the status bar height; 100 more pixels are
		// removed. With a top of 50 on a 1080x1920 capture, the crop starts at y 150 and keeps
		// 1770 rows.
		int statusBarHeight = frame.top;
		statusBarHeight = statusBarHeight + 100;
		System.out.println("头部的高度" + statusBarHeight);
		// 计算新的图片
		Bitmap newBitmap = Bitmap.createBitmap(target, 0, statusBarHeight, viewWidth,
				viewHeight - statusBarHeight, matrix, true);
		return newBitmap;

	}
	
	/**
	 * 
	 * @Description 功能描述：保存图片到本地 
	 * @param bitmap
	 */
	public void saveBitmaps(Bitmap bitmap) {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			File file;
			sdCardDir = EasyDiagConstant.DST_FILE;
			File dirFile = new File(sdCardDir);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			// The compact stamp goes into the file name, and the minute-level stamp is stored with
			// the report row.
			DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
			String date = df.format(new Date());
			DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String date2 = df2.format(new Date());
			file = new File(sdCardDir, name + date + ".jpg");
			// Two saves within the same second map to the same name: the old file is deleted and
			// overwritten, and no second report row is added. Only a new name adds a row.
			if (file.exists()) {
				file.delete();
				file = new File(sdCardDir, name + date + ".jpg");
			} else {
				String path = sdCardDir + name + date + ".jpg";
				// The report entry's name puts "_local" between the prefix and the stamp, unlike
				// the file name itself.
				dao.addReport(name+"_local"+date+".jpg",date2,serialNo,path,"0",MainActivity.database);
			}
			try {
				FileOutputStream out = new FileOutputStream(file);
				// Quality 100 is the highest JPEG setting; exceptions are only printed, so the
				// caller cannot tell whether the write succeeded.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();	
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(context, getResources().getString(R.string.sdcard),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Created while the activity is constructed, so messages are handled on the UI thread; the
	 * timer thread changes views only through this handler.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				current_frame_number.setText(String.valueOf(currentFrame));
				// Only the rows currently attached to the ListView are refreshed, and child i is
				// paired with streamLists entry first visible position plus i.
				int first = listview.getFirstVisiblePosition();
				for (int i = 0; i < listview.getChildCount(); i++) {
					View itemView = listview.getChildAt(i);
					SpaceCurrentModeAdapter.Item item = (SpaceCurrentModeAdapter.Item) itemView
							.getTag();
					// Relies on the adapter storing a SpaceCurrentModeAdapter.Item as each row's
					// tag and exposing its jietu text view.
					item.jietu.setText(streamLists.get(first + i).getStreamStr());
				}
				break;
			// End of playback, sent by the timer task once currentFrame reaches itemcount: reloads
			// frame 1, stops the timer and restores the paused controls.
			case 1: {
				item = jnitest.readDsDataFirstItemCount(grp);// 有多少项
				if (item != 0) {// 如果第一帧有数据
					String[] textStrs = jnitest.readDsDataFirstItemData(grp,
							cols, item);// 读第一帧数据
					System.out.println("第一帧");
					
					for (int i = 0; i < selectedItem.size(); i++) {
						String streamStr = textStrs[selectedItem.get(i)];
						SptExDataStreamIdItem streamItem = streamLists.get(i);
						streamItem.setStreamStr(streamStr);
					}
					
					// Queued behind the current message, so it runs after currentFrame has been
					// reset to 1 below and shows the correct counter.
					handler.obtainMessage(0).sendToTarget();
				}
				play = false;
				// Clearing the field lets the next play press create and schedule a fresh Timer.
				timer.cancel();
				timer = null;
				currentFrame = 1;
				suspended.setImageResource(R.drawable.up);
				showNextFrame.setVisibility(View.VISIBLE);
				toright.setVisibility(View.VISIBLE);
				current_frame_number.setText(String.valueOf(currentFrame));
				total_number_of_frames.setText(String.valueOf(itemcount));
			}
				break;
			}
		}
	};
	
	/**
	 * Runs on the Timer's background thread, so it only changes data and posts messages for the UI
	 * work.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			if (play) {
				// With itemcount 3, starting at frame 1, the ticks at 1500 ms and 3000 ms show
				// frames 2 and 3, and the tick at 4500 ms sends message 1.
				if (currentFrame < itemcount) {
					if (item != 0) {
						String[] textStrs = jnitest.readDsDataNextItemData(
								grp, cols, item);// 读下一帧数据
						System.out.println("下一帧");
						for (int i = 0; i < selectedItem.size(); i++) {
							String streamStr = textStrs[selectedItem.get(i)];
							SptExDataStreamIdItem streamItem = streamLists.get(i);
							streamItem.setStreamStr(streamStr);
						}
						currentFrame++;
						handler.obtainMessage(0).sendToTarget();
					}
				} else {
					handler.obtainMessage(1).sendToTarget();
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		changeLanguage();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clearing play makes any tick already in progress skip its work, and removing queued
		// messages stops the handler from touching views after the activity is destroyed.
		play = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
