/*
 * Shows the first recorded row of a stored data-stream file as a checkable list, read in init
 * through the JniX431FileTest native reader, and lets the user open the checked rows as text or as
 * graphs, or delete the report. Checked state lives in the static isSelected map, keyed by list
 * position. The item-click and select-all handlers keep graphicNum and allgraphicNum up to date
 * and post messages 911, 913 and 914 to mHandler, which redraws the badge on the graph button.
 * onClick dispatches on view id: text and graph launches pass the id, path and reportCarName
 * extras on, and delete removes the database record and the file, then broadcasts
 * CURRENTMODE_DEL_OK_BACK. onCreate must run initBottmMeun before init, because init's listener
 * uses the bottom-bar views it finds.
 */
package com.mibevik.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.mycar.jni.JniX431FileTest;
import com.renvenix.x431frame.R;
import com.mibevik.adapter.SpaceDataStreamAdapter;
import com.mibevik.db.DBDao;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.entity.SpaceInfoRecord;
import com.mibevik.entity.SptExDataStreamIdItem;
import com.mibevik.expedition.BluetoothChat.DataStreamUtils;
import com.mibevik.expeditionphone.BadgeView;
import com.mibevik.expeditionphone.BaseActivity;
import com.mibevik.expeditionphone.MainActivity;
import com.mibevik.expeditionphone.SpaceDataRecord;
import com.mibevik.expeditionphone.SpaceDataStreamActivity;
import com.mibevik.util.CustomerDialog;
import com.mibevik.util.MyApplication;
import com.mibevik.util.Tools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the top buttons and for most bottom-bar layouts; the select-all
 * layout has its own anonymous listener.
 */
public class My_CurrentModeActivity extends BaseActivity implements
		View.OnClickListener {
	/** 图形界面*/
	private RelativeLayout graphic_lay;
	private TextView graphic_text;
	/**
	 * Badge anchored on graphic_lay; it shows how many checked rows can be graphed and is hidden
	 * when that count is zero.
	 */
	private BadgeView bv;
	/** 全选或取消*/
	private RelativeLayout select_all_lay;
	private TextView select_all_text;
	/** 文字或数值界面*/
	private RelativeLayout text_aa_value_lay;
	private TextView text_aa_value_text;
	/**删除*/
	private RelativeLayout ds_delete_lay;
	private TextView ds_delete_text;

	/**
	 * In onClick, font behaves like text_aa_value_lay, pic like ds_graphic_lay, and del like
	 * ds_delete_lay.
	 */
	private LinearLayout font, pic, edit, del;
	Context context;
	private SpaceDataStreamAdapter adapter;
	private ListView listview;
	/**
	 * Keys run from 0 to the row count minus one, with one entry per row. onClick loops i below
	 * size() and unboxes get(i), so the keys must stay contiguous from 0.
	 */
	public static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	/**
	 * One entry per column name of the file's group; it holds name, unit (stored as the stream
	 * state) and first-row value.
	 */
	private ArrayList<SptExDataStreamIdItem> streamLists = new ArrayList<SptExDataStreamIdItem>();

	private String sdCardDir = EasyDiagConstant.DST_FILE;
	/**
	 * Report id from the "id" extra. It is used to delete or rename the database record and is
	 * passed to both launched screens.
	 */
	private int id_2;
	private String path;
	private String name = null;
	private List<Integer> selectedItem;
	private ArrayList<SptExDataStreamIdItem> filterLists;

	private int fileId;
	private int grp;
	private int cols;
	private String[] namestrs;
	private String[] unitstrs;
	private String[] textStrs;
	private int item;
	/**
	 * Handle returned by jnitest.init(); it is passed to openFile and readEndCloseFile.
	 */
	private int hlsx;
	private JniX431FileTest jnitest = new JniX431FileTest();
	private Button toright;
	private LayoutInflater inflater = null;
	/**
	 * Number of checked rows that have a non-empty unit and a numeric value; the graph button
	 * needs it above zero.
	 */
	private int graphicNum = 0;
	/**
	 * Graphable-row count worked out by select-all, then copied into graphicNum.
	 */
	private int allgraphicNum = 0;
	/**
	 * Scratch flag, set during one item click when any row is checked and cleared at the end of
	 * that click.
	 */
	private boolean ifSelectFlag = false;
	private RelativeLayout menu;
	private String reportCarName;
	/**
	 * Starts at -1 and is passed into Tools.distinguishBetweenProjects, which returns the graph
	 * limit before the +1.
	 */
	private int showgraphicNumMax = -1;
	
	/**
	 * Runs on the main thread, so badge and background changes posted from click handlers happen
	 * in order after the current click finishes.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 更新已选图形数
			case 911:
				// For example, graphicNum 3 shows a badge reading "3"; 0 or a negative value hides
				// the badge.
				if (graphicNum > 0) {
					bv.setText(String.valueOf(graphicNum));
					bv.setGravity(Gravity.CENTER_HORIZONTAL);
					bv.setTextSize(12);
					bv.setBadgePosition(2);
					bv.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.data_stream_point));
					bv.show();
				}else
				{
					bv.setVisibility(View.GONE);
				}
				
				break;
			// 全选
			case 913:
				graphic_lay.setBackgroundResource(R.drawable.ds_bottom_selected);
				text_aa_value_lay.setBackgroundResource(R.drawable.ds_bottom_selected);
				if (allgraphicNum > 0) {
					bv.setText(String.valueOf(allgraphicNum));
					bv.setGravity(Gravity.CENTER_HORIZONTAL);
					bv.setTextSize(12);
					bv.setBadgePosition(2);
					bv.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.data_stream_point));
					bv.show();
				}else
				{
					bv.setVisibility(View.GONE);
				}
				break;
			// 取消全选
			case 914:
				// Clearing all selections also resets the graph count, so the graph button then
				// refuses with the pleaseselect toast.
				graphicNum = 0;
				graphic_lay.setBackgroundResource(R.drawable.ds_bottom_select);
				text_aa_value_lay.setBackgroundResource(R.drawable.ds_bottom_select);
				bv.setText(String.valueOf("0"));
				bv.setGravity(Gravity.CENTER_HORIZONTAL);
				bv.setTextSize(12);
				bv.setBadgePosition(2);
				bv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.data_stream_point));
				bv.show();
				bv.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		changeLanguage();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_data_flow);
		// Must come before init: init's item listener uses graphic_lay, select_all_lay and bv,
		// which are found here.
		initBottmMeun();
		MyApplication.getInstance().addActivity(this);
		context = this;

		Intent intent = getIntent();
		// The "path" extra is a precondition: init builds new File(path), which throws a
		// NullPointerException when path is null.
		if (intent != null) {
			id_2 = intent.getIntExtra("id", 0);
			path = intent.getStringExtra("path");
			reportCarName = intent.getStringExtra("reportCarName");
		}
		
		init();

	}

	private void init() {

		font = (LinearLayout) findViewById(R.id.font);
		pic = (LinearLayout) findViewById(R.id.pic);
		edit = (LinearLayout) findViewById(R.id.edit);
		del = (LinearLayout) findViewById(R.id.del);
		toright = (Button) findViewById(R.id.toright);
		font.setOnClickListener(this);
		pic.setOnClickListener(this);
		edit.setOnClickListener(this);
		del.setOnClickListener(this);
		toright.setOnClickListener(this);
		File file = new File(path);
		
		graphic_text=(TextView)findViewById(R.id.ds_graphic_text);
		select_all_text=(TextView)findViewById(R.id.select_or_unselect_text);
		text_aa_value_text=(TextView)findViewById(R.id.text_aa_value_text);
		ds_delete_text=(TextView)findViewById(R.id.ds_delete_text);
		ds_delete_text.setCompoundDrawablePadding(20);
		
		// isSelected is static, so it is cleared to drop selections left by an earlier instance.
		isSelected.clear();
		if (file.exists()) {
			// The native calls must run in this order: init, open, group id, column count, names
			// and units, then first-item count and data, then close.
			hlsx = jnitest.init();
			fileId = jnitest.openFile(path, hlsx);
			grp = jnitest.readGroupId(fileId);
			cols = jnitest.readGroupItemColCount(grp);
			namestrs = jnitest.readDsNames(grp, cols);
			unitstrs = jnitest.readDsunitstrs(grp, cols);
			item = jnitest.readDsDataFirstItemCount(grp);
			// Only the first record is read. When it has no items, no rows are added and
			// isSelected stays empty, so the text and graph buttons do nothing.
			if (item != 0) {
				textStrs = jnitest.readDsDataFirstItemData(grp, cols, item);
				// The loop is sized by namestrs, so unitstrs and textStrs must be at least as long
				// as namestrs.
				for (int i = 0; i < namestrs.length; i++) {
					SptExDataStreamIdItem sSptStreamSelectIdItem = new SptExDataStreamIdItem();
					sSptStreamSelectIdItem.setStreamTextIdContent(namestrs[i]);
					sSptStreamSelectIdItem.setStreamState(unitstrs[i]);
					sSptStreamSelectIdItem.setStreamStr(textStrs[i]);

					streamLists.add(sSptStreamSelectIdItem);
					isSelected.put(i, false);
				}
			} else {
				Toast.makeText(context, R.string.main_file_null,
						Toast.LENGTH_SHORT).show();
			}
			
			// The file is closed whether or not rows were read.
			jnitest.readEndCloseFile(fileId, hlsx);
		} else {
			Toast.makeText(context, R.string.main_file_null, Toast.LENGTH_LONG).show();
		}

		listview = (ListView) findViewById(R.id.listview);
		adapter = new SpaceDataStreamAdapter(streamLists, context);
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row's view holder is in its tag. Its checkbox is toggled first, and the new
				// state is then stored under the clicked position.
				SpaceDataStreamAdapter.Item item = (SpaceDataStreamAdapter.Item) arg1.getTag();
				item.checkBox.toggle();
				isSelected.put(arg2, item.checkBox.isChecked());
				
				// Scans every row so that ifSelectFlag says whether any row, not only this one, is
				// still checked.
				Iterator<Map.Entry<Integer, Boolean>> iter = isSelected.entrySet().iterator();  
				while (iter.hasNext()) {  
				    Map.Entry<Integer,Boolean> entry = (Map.Entry<Integer,Boolean>) iter.next();  
				    Object key = entry.getKey();  
				    Object val = entry.getValue();
				    if((Boolean) val)
				    	ifSelectFlag =true;
				}
				// A row is graphable only if its unit is non-null and non-empty and its value
				// passes DataStreamUtils.isNumeric. Other rows only show a hint when checked and
				// leave graphicNum alone.
				if (streamLists.get(arg2).getStreamState() == null
						|| "".equals(streamLists.get(arg2).getStreamState())||!DataStreamUtils.isNumeric(streamLists.get(arg2).getStreamStr())) {
					if (item.checkBox.isChecked()) {
						Toast.makeText(My_CurrentModeActivity.this,getResources().getString(R.string.data_stream_item_select_show_info), Toast.LENGTH_SHORT).show();
					}
				
				}else {
					if (item.checkBox.isChecked()) {
						// For example, checking two numeric rows gives 2, and unchecking one gives
						// 1; message 911 then redraws the badge.
						graphicNum++;
						graphic_lay.setBackgroundResource(R.drawable.ds_bottom_selected);
					} else {
						graphicNum--;
						if(graphicNum <= 0)
							graphic_lay.setBackgroundResource(R.drawable.ds_bottom_select);
					}
					mHandler.sendEmptyMessage(911);
				}
				// The text/value button is highlighted whenever the clicked row ends up checked,
				// and goes back to normal only when no row remains checked.
				if (item.checkBox.isChecked()) {
					text_aa_value_lay.setBackgroundResource(R.drawable.ds_bottom_selected);
				}else if(!ifSelectFlag)
				{
					text_aa_value_lay.setBackgroundResource(R.drawable.ds_bottom_select);
					select_all_lay.setBackgroundResource(R.drawable.ds_bottom_select);
				}
				ifSelectFlag = false;
			}
		});
	}

	/**初始化底部菜单 */
	private void initBottmMeun() {
		/** 图形界面*/
		graphic_lay = (RelativeLayout) findViewById(R.id.ds_graphic_lay);
		graphic_text = (TextView) findViewById(R.id.ds_graphic_text);
		// The badge starts at "0" and is not shown until message 911 or 913 calls show().
		bv = new BadgeView(this, graphic_lay);
		bv.setGravity(Gravity.CENTER_HORIZONTAL);
		bv.setText("0");
		bv.setTextSize(12);
		bv.setBadgePosition(2);
		bv.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.data_stream_point));
		graphic_lay.setOnClickListener(this);
		/** 全选或者取消*/
		select_all_lay = (RelativeLayout) findViewById(R.id.select_or_unselect_lay);
		select_all_text = (TextView) findViewById(R.id.select_or_unselect_text);
		// The tag holds a Boolean select-all state, read and flipped on each click.
		select_all_lay.setTag(false);
		select_all_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The true tag means everything is selected, so this branch clears every row,
				// resets allgraphicNum and lets message 914 reset graphicNum.
				if ((Boolean) select_all_lay.getTag()) {
					select_all_lay.setTag(false);
					select_all_text.setText(context.getResources().getString(R.string.check_all));
					
					select_all_lay.setBackgroundResource(R.drawable.ds_bottom_select);
						for (int i = 0; i < streamLists.size(); i++) {
							allgraphicNum = 0;
							isSelected.put(i, false);
						}
					mHandler.sendEmptyMessage(914);
				} else {
					select_all_lay.setTag(true);
					select_all_text.setText(context.getResources().getString(R.string.invert));
					
					select_all_lay.setBackgroundResource(R.drawable.ds_bottom_selected);
					// For example, with 5 rows of which 3 have a unit and a numeric value, all 5
					// are checked, allgraphicNum becomes 3 and the badge shows 3.
					for (int i = 0; i < streamLists.size(); i++) {
						isSelected.put(i, true);
						if (streamLists.get(i).getStreamState() == null
								|| "".equals(streamLists.get(i).getStreamState())||!DataStreamUtils.isNumeric(streamLists.get(i).getStreamStr())) {
						}else
						{
							allgraphicNum++;
						}
					}
					graphicNum = allgraphicNum;
					mHandler.sendEmptyMessage(913);
				}
				// Redraws the rows after isSelected has been changed in bulk.
				adapter.notifyDataSetChanged();
			}
		});
		/** 数值或AA*/
		text_aa_value_lay = (RelativeLayout) findViewById(R.id.text_aa_value_lay);
		text_aa_value_text = (TextView) findViewById(R.id.text_aa_value_text);
		text_aa_value_lay.setOnClickListener(this);
		/** 删除*/
		ds_delete_lay = (RelativeLayout) findViewById(R.id.ds_delete_lay);
		ds_delete_lay.setOnClickListener(this);
		
	}
	
	public void onClick(View v) {
		if (v.getId() == R.id.font || v.getId() == R.id.text_aa_value_lay) {
			if (isSelected.size() > 0) {
				selectedItem = new ArrayList<Integer>();
				filterLists = new ArrayList<SptExDataStreamIdItem>();

				// The text view gets every checked row, graphable or not, along with its position.
				for (int i = 0; i < isSelected.size(); i++) {
					if (isSelected.get(i)) {
						selectedItem.add(i);
						filterLists.add(streamLists.get(i));
					}
				}
				// 传条目
				if (selectedItem.size() > 0) {
					Intent intent = new Intent(context,
							SpaceDataStreamActivity.class);
					intent.putExtra("id", id_2);
					intent.putExtra("path", path);
					intent.putExtra("filterLists", filterLists);
					intent.putExtra("reportCarName", reportCarName);
					intent.putIntegerArrayListExtra("selectedItem",
							(ArrayList<Integer>) selectedItem);
					context.startActivity(intent);
				} else {
					Toast.makeText(context, R.string.pleaseselect,
							Toast.LENGTH_LONG).show();
				}
			}
		} else if (v.getId() == R.id.pic || v.getId() == R.id.ds_graphic_lay) {
			if (isSelected.size() > 0) {
				selectedItem = new ArrayList<Integer>();
				filterLists = new ArrayList<SptExDataStreamIdItem>();
				for (int i = 0; i < isSelected.size(); i++) {
					if (isSelected.get(i)) {
						selectedItem.add(i);
					}
				}
				// Needs at least one checked row and at least one graphable checked row; otherwise
				// the pleaseselect toast is shown.
				if (selectedItem.size() > 0 && graphicNum > 0) {

					// Rebuilds the list with only the checked rows whose value passes
					// DataStreamUtils.isNum and whose unit is non-empty; filterLists is filled in
					// step with it.
					selectedItem.clear();
					for (int i = 0; i < isSelected.size(); i++) {
						if (isSelected.get(i) && streamLists.get(i).getStreamStr() != null && DataStreamUtils.isNum(streamLists.get(i).getStreamStr())
								&& streamLists.get(i).getStreamState() != null && !"".equals(streamLists.get(i).getStreamState()) ) {
							selectedItem.add(i);

							filterLists.add(streamLists.get(i));
						}
					}
				
					// For example, if Tools returns 3 the limit is 4, and 5 graphable selections
					// give the max-item toast formatted with 4.
					showgraphicNumMax = Tools.distinguishBetweenProjects(this, showgraphicNumMax);
			        showgraphicNumMax = showgraphicNumMax + 1;
			        
			        if(selectedItem.size() <= showgraphicNumMax) {
						Intent intent = new Intent((Activity) context,
								SpaceDataRecord.class);
						// The rows and positions travel as one Serializable SpaceInfoRecord under
						// the "info" key instead of as separate extras.
						SpaceInfoRecord info = new SpaceInfoRecord();
						Bundle bundle = new Bundle();
						info.setId(id_2);
						info.setPath(path);
						info.setFilterLists(filterLists);
						info.setSeletedId(selectedItem);
						bundle.putSerializable("info", info);
						intent.putExtras(bundle);
						intent.putExtra("reportCarName", reportCarName);
						((Activity) context).startActivity(intent);
						((Activity) context).overridePendingTransition(0, 0);
			        } else {
			        	String streamMaxItemFormat = getResources().getString(R.string.data_stream_max_item_info);
						String streamMaxItem = String.format(streamMaxItemFormat, showgraphicNumMax);
						Toast.makeText(this, streamMaxItem, Toast.LENGTH_SHORT).show();
			        }
				} else {
					Toast.makeText(context, R.string.pleaseselect, Toast.LENGTH_LONG).show();
				}
			}
		} else if (v.getId() == R.id.del || v.getId() == R.id.ds_delete_lay) {
			// 删除
			new CustomerDialog.Builder(context).setTitle(R.string.alertmessage)
					.setMessage(R.string.is_del)
					.setPositiveButton(R.string.enter,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// deleteReport returns a count, and the success toast needs it
									// above zero; file deletion below runs even when it is zero.
									int del = DBDao.getInstance(context)
											.deleteReport(id_2,
													MainActivity.database);
									if (del > 0) {
										Toast.makeText(context,
												R.string.log_succcess, Toast.LENGTH_SHORT)
												.show();
									}
									// A folder is emptied but not removed, while a single file
									// is deleted itself. The broadcast and
									// finish run only if no IOException is thrown.
									try {
										deleteFolderFile(path, !new File(path).isDirectory());
										Intent infoBackIntent = new Intent();
										infoBackIntent
												.setAction("CURRENTMODE_DEL_OK_BACK");
										sendBroadcast(infoBackIntent);
										dialog.dismiss();
										finish();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}).setNegativeButton(R.string.cancel, null)
					.create().show();
		} else if (v.getId() == R.id.toright) {
			finish();
		}
	}

	/**
	 * 删除文件
	 */
	public void deleteFolderFile(String filePath, boolean deleteThisPath)
			throws IOException {

		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.isDirectory()) {// 处理目录
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFolderFile(files[i].getAbsolutePath(), true);
				}
			}
			if (deleteThisPath) {
				if (!file.isDirectory()) {// 如果是文件，删除
					file.delete();
				} else {// 目录
					// A directory is deleted only when it has no entries left, so one child that
					// could not be deleted keeps its parent.
					if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * Renames the report file and updates its database record. The local TextView named context
	 * hides the field, so the dialog code uses this.context.
	 */
	private void showEditDialog() {
		View view = ((Activity) context).getLayoutInflater().inflate(R.layout.diagnose, null);
		TextView title = (TextView)view.findViewById(R.id.title);
		title.setVisibility(View.GONE);
		TextView context = (TextView)view.findViewById(R.id.context);
		context.setVisibility(View.GONE);
		
		final EditText infos = (EditText) view.findViewById(R.id.info);
		AlertDialog.Builder buidler = new AlertDialog.Builder(this.context);
		buidler.setTitle(this.context.getResources().getText(R.string.edit));
		// The rename title replaces the edit title set just before it.
		buidler.setTitle(R.string.rename);
		buidler.setView(view);
		// Not cancelable, so the dialog can only be closed with its two buttons.
		buidler.setCancelable(false);
		buidler.setPositiveButton(this.context.getResources()
				.getText(R.string.sure),
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						File file = new File(path);
						name = infos.getText().toString();
						// For example, the name trip gives DST_FILE plus "trip.x431"; an existing
						// file with that name is refused.
						String newPath = sdCardDir + name + ".x431";
						File files = new File(newPath);
						if (files.exists()) {
							Toast.makeText(My_CurrentModeActivity.this.context,
									R.string.renaem_error, Toast.LENGTH_SHORT).show();
						} else {
							// Names of up to 20 characters are accepted; 21 or more show the
							// out_of_Length toast and rename nothing.
							if(name.length() < 21){
								System.out.println(newPath.toString());
							file.renameTo(new File(newPath));
							file.delete();
							dialog.dismiss();
								// The record id goes in as a string, with the new file name and
								// full path.
								int uf = DBDao.getInstance(
										My_CurrentModeActivity.this.context)
										.UpdateReport("" + id_2, name + ".x431",
												newPath, MainActivity.database);
								if (uf > 0) {
									Toast.makeText(
											My_CurrentModeActivity.this.context,
											R.string.log_succcess, Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(
										My_CurrentModeActivity.this.context,
										R.string.out_of_Length, Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
		buidler.setNegativeButton(this.context.getResources().getText(
				R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		buidler.show();
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			Intent infoBackIntent = new Intent();
			infoBackIntent.setAction("CURRENTMODE_DEL_OK_BACK");
			sendBroadcast(infoBackIntent);
			finish();
		}
		return true;

	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Orientation 2 is landscape and 1 is portrait in Configuration; the text-to-icon padding
		// of the bottom-bar labels is set to match.
		if (getResources().getConfiguration().orientation == 2) {// 横屏时
			graphic_text.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.stream_reports_padding_landscape));
			select_all_text.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.stream_reports_padding_landscape));
			text_aa_value_text.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.stream_reports_padding_landscape));
			ds_delete_text.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.stream_reports_padding_landscape));
		} else if(getResources().getConfiguration().orientation == 1) {
			graphic_text.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.stream_reports_padding_portrait));
			select_all_text.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.stream_reports_padding_portrait));
			text_aa_value_text.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.stream_reports_padding_portrait));
			ds_delete_text.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.stream_reports_padding_portrait));
		}
	}

	@Override
	protected void onResume() {
		
		// Language is applied again on each resume, as in onCreate, before the base class resumes.
		changeLanguage();
		super.onResume();
	}
	
}
