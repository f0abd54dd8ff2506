/*
 * Lets the user keep a list of up to three vehicle specialities, each with its selected systems,
 * and uploads the list when the screen closes. The list and the isUpdate flag are static, so they
 * outlive any one instance of the screen. Entries are added from a picker screen's result and
 * removed through a per-row delete button that a horizontal swipe shows or hides. Each change sets
 * isUpdate and rebuilds the car_info JSON in getCarInfo. On back, ChangeInfoThread sends that JSON
 * with the intent's introduce, work unit and level values, and the Handler closes the screen only
 * after the server accepts it.
 */
package com.mibevik.mine;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.renvenix.x431frame.R;
import com.mibevik.adapter.SystemProfessionalAdapter;
import com.mibevik.expeditionphone.ChildBaseActivity;
import com.mibevik.http.HttpInfoProvider;
import com.mibevik.mine.model.BaseCode;
import com.mibevik.mine.model.ExpertInfo;
import com.mibevik.mine.model.ExpertSkill;
import com.mibevik.mine.model.Professional;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.Tools;
import com.tencent.mm.sdk.platformtools.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;

public class SystemProfessional extends ChildBaseActivity {
	private ExpandableListView expand_listview;
	private SystemProfessionalAdapter mAdapter;
	/**
	 * Static, so entries from setProfessionalList or earlier visits stay here until this class
	 * removes them; the adapter is given this same list object.
	 */
	private static List<Professional> professionalList = new ArrayList<Professional>();
	public final static String PROFESSIONALLIST_CACHE_KEY = "professionalList";
	private Context context;
	//true:表示有新增或删除车系；false：表示无新增或删除车系
	private static boolean isUpdate = false;
	/**
	 * JSON array of ExpertInfo objects built by getCarInfo; it is sent to the server and put in
	 * the success broadcast.
	 */
	private String car_info;
	private String introduce;
	private String work_unit;
	private String maintenance_leve;
	/**
	 * Display text of all speciality names, each followed by "、", rebuilt from scratch on every
	 * getCarInfo call.
	 */
	private StringBuilder car_info_text = new StringBuilder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_professional_layout);
		MyApplication.getInstance().addActivity(this);
		context = this;
		init();
	}

	private void init() {
		setTitle(R.string.profeskills);
		progressDialog = new ProgressDialog(context);
		expand_listview = (ExpandableListView) findViewById(R.id.expand_listview);
		mAdapter = new SystemProfessionalAdapter(context);
		expand_listview.setAdapter(mAdapter);
		//设置一次只展开一个列表项
		expand_listview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < mAdapter.getGroupCount(); i++) {
					if (groupPosition != i) {
						expand_listview.collapseGroup(i);
					}
				}
			}
		});
        //listView的滑动删除事件
        expand_listview.setOnTouchListener(new View.OnTouchListener() {
            //移动开始位置
            float x, y;
            //移动结束位置
            float upx, upy;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    x = event.getX();
                    y = event.getY();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    upx = event.getX();
                    upy = event.getY();
                    // pointToPosition turns the press and release coordinates into flat list
                    // positions, so both ends of the gesture can be checked against the same row.
                    int position1 = ((ExpandableListView)v).pointToPosition((int)x, (int)y);
                    int position2 = ((ExpandableListView)v).pointToPosition((int)upx, (int)upy);
                    //判断手指位置  position1与position2相等为同一行 否则开始位置行与结束位置行不同
                    if(position1 == position2) {
                        // A horizontal movement of more than 10 pixels counts as a swipe; smaller
                        // moves fall through to normal click handling.
                        if((upx - x) > 10 ) { //向右划//表示关闭
                            // getChildAt only indexes rows now on screen, so the first visible
                            // position is subtracted. For example, with position 7 and first
                            // visible 5, the row view is child 2.
                            View v2 = ((ExpandableListView)v).getChildAt(position1 - ((ExpandableListView)v).getFirstVisiblePosition());
                            removeListItem(v2, ExpandableListView.getPackedPositionGroup(((ExpandableListView)v).getExpandableListPosition(position1)), View.GONE);
                            return true;
                        } else if((x - upx) > 10) {//向左划//表示显示
                            View v2 = ((ExpandableListView)v).getChildAt(position1 - ((ExpandableListView)v).getFirstVisiblePosition());
                            removeListItem(v2, ExpandableListView.getPackedPositionGroup(((ExpandableListView)v).getExpandableListPosition(position1)), View.VISIBLE);
                            return true;
                        }
                    }
                }
                // Returning false for everything else lets the list still scroll, expand groups
                // and handle clicks.
                return false;
            }
        });
		//判断是否是发送修改信息
		boolean sendFlag = getIntent().getBooleanExtra("sendFlag", false);
		introduce = getIntent().getStringExtra("introduce");
		work_unit = getIntent().getStringExtra("work_unit");
		maintenance_leve = getIntent().getStringExtra("maintenance_leve_Code");
		// Only when the caller sets sendFlag does the adapter show the stored static list.
		// Otherwise it starts with no rows.
		if (sendFlag) {
			if (professionalList != null && professionalList.size() > 0) {
				mAdapter.setList(professionalList);
				mAdapter.notifyDataSetChanged();
			}
		}
		btn_right.setBackgroundResource(R.drawable.btn_com_add);
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Caps the list at three entries; when it is full, the picker is not opened and a
				// tip is shown.
				if (professionalList == null || professionalList.size() < 3) {
					Intent intent = new Intent(context, SystemProfessionalSeries.class);
					startActivityForResult(intent, GET_SERIES_CODE);
				} else {
					Toast.makeText(mContext, R.string.set_profess_tips, Toast.LENGTH_SHORT).show();
				}

			}
		});
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	public void showProgressDialog() {
		progressDialog.show();
		progressDialog.setContentView(R.layout.layout_loading_dialog);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch uses the result code 1592, not the request code, so any returned screen that
		// sets that code adds an entry.
		switch (resultCode) {
		case 1592:
			if (data != null) {
				Professional bean = new Professional();
				bean.setClassId(data.getStringExtra("classId"));
				bean.setClassName(data.getStringExtra("className"));
				bean.setSoftName(data.getStringExtra("softName"));
				bean.setAutoCode(data.getStringExtra("autoCode"));
				bean.setSystem(data.getStringExtra("system"));
				List<String> list = data.getStringArrayListExtra("systemList");
				bean.setSystemList(list);
				// The new entry goes into the shared static list, so it stays even if the upload
				// later fails.
				professionalList.add(bean);
				mAdapter.setList(professionalList);
				mAdapter.notifyDataSetChanged();
				// Marks the list as changed so goBack uploads it rather than just closing.
				isUpdate = true;
				getCarInfo();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}
	
    //返回
    public void goBack() {
        // The upload only runs when the list has changed; otherwise the screen
        // just closes. finish() is then called from the handler once the upload succeeds.
        if(professionalList != null && isUpdate) {
			showProgressDialog();
			new ChangeInfoThread().start();
        } else {
            finish();
        }
    }
    
	public static List<Professional> getProfessionalList() {
		return professionalList;
	}

	/**
	 * Converts skills loaded from the server into Professional entries and appends them. A skill
	 * string such as "ABS,Engine" becomes the list ["ABS", "Engine"], and the raw string is kept
	 * as system. Skills with an empty string are skipped.
	 */
	public static void setProfessionalList(List<ExpertSkill> skillList) {
		if (skillList != null && skillList.size() > 0) {
			for (ExpertSkill bean : skillList) {
				String skillArrayStr = bean.getEle_skill();
				if (!TextUtils.isEmpty(skillArrayStr)) {
					Professional pro = new Professional();
					pro.setAutoCode(bean.getAuto_code());
					pro.setSoftName(bean.getAuto_name());
					String[] skillArray = skillArrayStr.split(",");
					pro.setSystemList(Arrays.asList(skillArray));
					pro.setSystem(skillArrayStr);
					professionalList.add(pro);
				}
			}
		}
		// Resets the flag because loaded data matches the server, so closing the screen right away
		// does not trigger an upload.
		isUpdate = false;
	}
	
	public void getCarInfo() {
		List<ExpertInfo> list = new ArrayList<ExpertInfo>();
		// A new builder on each call keeps names from removed entries out of the text.
		car_info_text = new StringBuilder();
		if (null != professionalList) {
			for (Professional bean : professionalList) {
				car_info_text.append(bean.getSoftName()).append("、");
				ExpertInfo item = new ExpertInfo();
				item.setAuto_area(bean.getClassName());
				item.setAuto_code(bean.getAutoCode());
				item.setAuto_name(bean.getSoftName());
				item.setEle_skill(bean.getSystem());
				list.add(item);
			}
			// If serialization throws, the exception is only printed and car_info keeps its
			// previous value.
			try {
				car_info = HttpInfoProvider.getJSONMapper().writeValueAsString(list);
				Log.e("car_info", car_info);
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
    /**
     * Runs the network call off the main thread and reports back only through mHandler messages.
     */
    class ChangeInfoThread extends Thread{
		@Override
		public void run() {
			try {
				String token = MySharedPreferences.getStringValue(context, "TokenKey");
				String user_id = MySharedPreferences.getStringValue(context, "CCKey");
				BaseCode info = HttpInfoProvider.getInstance().modifyTechInfo(token, user_id, introduce ,work_unit,String.valueOf(car_info),maintenance_leve);
				// A code of 0 is treated as success. A null reply or any other code is reported as
				// a failure.
				if (null == info || 0 != info.getCode()) {
					mHandler.sendEmptyMessage(REQUEST_FAILURE);
				} else {
					mHandler.obtainMessage(MODIFYTECHINFO_COMPLETE, 0, 0, info.getCode()).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(REQUEST_FAILURE);
			}
		}
	}
    
	private static final int MODIFYTECHINFO_COMPLETE = 101;
	private static final int REQUEST_FAILURE = 103;
	private static final int GET_SERIES_CODE = 1023;
	/**
	 * Created while the activity is being built on the main thread, so it handles messages there
	 * and can safely touch the dialog and views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/**
			 * 修改信息成功
			 */
			case MODIFYTECHINFO_COMPLETE:	
				progressDialog.dismiss();
				// Broadcasts with the action "SystemProfessional", the class's simple name,
				// carrying the formatted names and the JSON for whichever receiver listens for it.
				Intent intent = new Intent(SystemProfessional.class.getSimpleName());
				String result = Tools.getFormatResult(String.valueOf(car_info_text));
				intent.putExtra("car_info_text", result);
				intent.putExtra("car_info", car_info);
				sendBroadcast(intent);
				finish();
				break;
			case REQUEST_FAILURE:
				// On failure the screen stays open with isUpdate still true, so pressing back
				// again retries the upload.
				progressDialog.dismiss();
				Toast.makeText(context, R.string.change_failure, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/**
	 * 显示或隐藏ListView行的删除按钮
	 */
	protected void removeListItem(View rowView, final int positon, int visible) {
		try {
			// Rows without a delete button, such as child rows, are ignored.
			if(rowView == null || rowView.findViewById(R.id.tv_group_delete) == null) {
				return;
			}
			final Button delBtn = (Button)rowView.findViewById(R.id.tv_group_delete);
			delBtn.setVisibility(visible);
			delBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					delBtn.setVisibility(View.GONE);
					isUpdate = true;
					// Removes by the group index captured when the button was shown. The JSON is
					// then rebuilt so the next upload reflects the removal.
					professionalList.remove(positon);
					mAdapter.notifyDataSetChanged();
					getCarInfo();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
