/*
 * Shows a searchable list of cities, indexed by first letter, for the province named in the
 * launching Intent, and saves the chosen city as the user's area. onCreate starts a worker thread
 * that fills cityInfo and the sorted SortModel list names, and that thread reports back through
 * mHandler, which runs on the main thread and shows the progress dialog, fills the adapter or
 * reports failure. Tapping a row starts a ChangeAreaThread, as does an empty city list. That
 * thread calls setUserArea and posts AREA_CHANGE_COMPLETE, and the handler then toasts and, on
 * success, finishes with a result Intent. Typing in the search bar refilters names through
 * filterData.
 */
package com.mibevik.mine;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.x431frame.R;
import com.mibevik.expeditionphone.ChildBaseActivity;
import com.mibevik.util.AndroidToLan;
import com.mibevik.util.CharacterParser;
import com.mibevik.util.MySharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SystemTanChuDiquCity extends ChildBaseActivity {
	private ListView elist;
	private ClearEditText mSearchView;
	private List<SortModel> names = new ArrayList<SortModel>();
	private SideBar assortView;
	private CharacterParser characterParser;
	private List<CityInfo> cityInfo;
	private SortAdapter adapter;
	/**
	 * Message codes for mHandler (1 and 0x65, which is 101). They must differ from the literal
	 * codes 10 (show dialog) and 0 (load failed) in the same switch, because duplicate case labels
	 * do not compile.
	 */
	private static final int GET_NATION_AREA_COMPLETE = 0x00001;
	private static final int AREA_CHANGE_COMPLETE = 0x00065;
	private PinyinComparator pinyinComparator;
	private ProgressDialog progressDialog;
	private Handler mHandler;
	/**
	 * The ids and names come from the Intent. city_name is set when a row is tapped.
	 */
	private String country_name,country_id,province_id,province_name,city_name;
	/**
	 * Must run before any thread posts to mHandler. A Handler built with no Looper binds to the
	 * calling thread, which is the main thread here, so every UI change is made there.
	 */
	public void initHandler() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case GET_NATION_AREA_COMPLETE:
					Log.e("names", names.size()+"");
					// With no cities, the country itself is saved: city code "0" makes the thread
					// set arg2 to 0, so returnResult2 returns "countryname".
					if (names.size()==0) {	//没有城市时直接设置国家
						new ChangeAreaThread(country_name, country_id,"0","0").start();
						progressDialog.dismiss();
						
					} else {
						// Sorting groups entries by their pinyin first letter before the adapter
						// is built for the side bar and the list.
						Collections.sort(names, pinyinComparator);// 根据a-z进行排序
						adapter = new SortAdapter(
								SystemTanChuDiquCity.this, names);
						elist.setAdapter(adapter);
						progressDialog.dismiss();
					}
					break;
				case AREA_CHANGE_COMPLETE:
					// arg1 is the server code parsed by ChangeAreaThread: 0 means success, and -1
					// comes from its catch block.
					if (msg.arg1 == 0) {
						Toast toast = Toast.makeText(
								SystemTanChuDiquCity.this,
								R.string.change_success, 1000);
						toast.show();
						// arg2 is 1 when a real city code was sent, which returns "cityname". It
						// is 0 when the code was "0", which returns "countryname".
						if (msg.arg2==1) {
							returnResult(String.valueOf(msg.obj));
						} else {
							returnResult2(String.valueOf(msg.obj));
						}
					} else {
						Toast toast = Toast.makeText(
								SystemTanChuDiquCity.this,
								R.string.change_failure, 1000);
						toast.show();
					}

					break;
				// Posted by the load thread before its network call, so the dialog is shown on the
				// main thread.
				case 10:
					showProgressDialog(SystemTanChuDiquCity.this);
					break;
				case 0:
					// 数据加载失败
					progressDialog.dismiss();
					Toast.makeText(SystemTanChuDiquCity.this, R.string.get_data_fail, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_countrylist);
		setTitle(R.string.set_city);
		btn_right.setVisibility(View.GONE);
		// initHandler must come before the load thread below is started, which needs mHandler.
		initHandler();
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();
		progressDialog = new ProgressDialog(this);
		elist = (ListView) this.findViewById(R.id.elist);
		mSearchView = (ClearEditText) findViewById(R.id.searchBar);
		mSearchView.addTextChangedListener(Search_TextChanged);
		// province_id selects which cities are fetched. province_name is echoed back in the result
		// and in the broadcast.
		Intent i = this.getIntent();
		province_id = i.getStringExtra("province_id");
		province_name = i.getStringExtra("province_name");
		country_name = i.getStringExtra("country_name");
		country_id =i.getStringExtra("country_id");
		elist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				TextView country_name = (TextView) v
						.findViewById(R.id.title_wuhong);

				// The row is matched by its displayed text, not by arg2, because the adapter list
				// is sorted and may be filtered, so positions do not line up with cityInfo. Each
				// entry with that text starts its own thread.
				for (int i = 0; i < cityInfo.size(); i++) {
					if (cityInfo.get(i).getDisplay()
							.equals(country_name.getText())) {
						city_name= cityInfo.get(i).getDisplay();
						new ChangeAreaThread(cityInfo.get(i).getDisplay(), country_id,
								cityInfo.get(i).getCcode(), province_name).start();
					}
				}

			}
		});

		assortView = (SideBar) findViewById(R.id.assort);
		assortView
				.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						if (adapter == null) {
							return;
						}
						// Only the first character of the touched letter is used. -1 means no
						// entry starts with it, so the list does not move.
						int position = adapter.getPositionForSection(s.charAt(0));
						if (position != -1) {
							elist.setSelection(position);
						}

					}
				});
		// Without network no thread runs, so adapter stays null and both search and the side bar
		// return early.
		if (Utils.isNetworkAccessiable(this)) {
			new Thread() {

				@Override
				public void run() {
					mHandler.obtainMessage(10).sendToTarget();
					String cc = MySharedPreferences.getStringValue(SystemTanChuDiquCity.this, "CCKey");
					String userName = "YOUR_APP_ID";
					String pid = "abc";
				
					String token = MySharedPreferences.getStringValue(SystemTanChuDiquCity.this, "TokenKey");
					
					try {
						HttpInfoProvider httpInfoProvider = HttpInfoProvider
								.getInstance();
						// cityInfo is assigned here before GET_NATION_AREA_COMPLETE is posted, so
						// the click handler sees it once rows exist.
						cityInfo = httpInfoProvider.getAllCity(
								AndroidToLan.getLanguage(mContext), cc, userName, pid,
								province_id, token).getList();
						// names is replaced as a whole on this worker thread and is read on the
						// main thread only after the message below arrives.
						names = filledData(getNationNames(cityInfo));
						mHandler.obtainMessage(GET_NATION_AREA_COMPLETE).sendToTarget();
						
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure in fetching or building the list posts code 0, which
						// dismisses the dialog and toasts get_data_fail.
						mHandler.obtainMessage(0).sendToTarget();
					}

				}
			}.start();
		} else {
			Toast.makeText(this, R.string.no_network_tips, 3000).show();
		}
		
		
	}
	/**
	 * 获得所有城市的名称
	 */
	public List<String> getNationNames(List<CityInfo> list) {
		// A null list gives an empty result, which the handler treats as "no cities". Otherwise
		// display names keep the server order.
		List<String> res = new ArrayList<String>();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				String name = list.get(i).getDisplay();
				res.add(name);
			}
		}
		return res;
	}

	/**
	 * Carries the area to save. The province id sent is the activity's province_id field, not a
	 * constructor argument.
	 */
	class ChangeAreaThread extends Thread {

		String country_code, city_code, name, province_name;

		public ChangeAreaThread(String name, String country_code,
				String city_code, String province_name) {
			this.country_code = country_code;
			this.city_code = city_code;
			this.name = name;
			this.province_name = province_name;
		}

		@Override
		public void run() {
			try {
				String cc = MySharedPreferences.getStringValue(SystemTanChuDiquCity.this, "CCKey");
				String userName = "YOUR_APP_ID";
				String pid = "abc";
		
				String token = MySharedPreferences.getStringValue(SystemTanChuDiquCity.this, "TokenKey");	
				
				// Sends country_code, the activity's province_id and city_code in one call. A city
				// code of "0" saves the country (and province) without a city.
				HttpRet m_httpRet = HttpInfoProvider.getInstance().setUserArea(
						cc, userName, pid, country_code, province_id, city_code,
						token);
				// Integer.valueOf throws on a non-numeric code, and the catch below then reports the
				// change as failed.
				int value = Integer.valueOf(m_httpRet.getCode());
				if (value == 0) {
					
						// Only on success and only for country code "143" is a broadcast sent,
						// carrying the province name and the chosen name.
						if (country_code.equals("143")) {
							Intent intent=new Intent();
							intent.setAction("intent_yes_china");
							intent.putExtra("yes_china1", String.valueOf(province_name));
							intent.putExtra("yes_china2", String.valueOf(name));
							sendBroadcast(intent);
						}
				}

				Message msg = mHandler.obtainMessage();
				msg.what = AREA_CHANGE_COMPLETE;
				msg.arg1 = value;
				// Example: a tapped city with code "1001" gives arg2 = 1. The empty-list path
				// passes "0" and gives arg2 = 0.
				if (!city_code.equals("0")) {
					msg.arg2 = 1;
				} else {
					msg.arg2 = 0;
				}
				msg.obj = name;
				mHandler.sendMessage(msg);

			} catch (Exception e) {
				e.printStackTrace();
				// Sends arg1 = -1, so the handler shows change_failure and the screen stays open.
				mHandler.obtainMessage(AREA_CHANGE_COMPLETE, -1, 0).sendToTarget();
			}
		}

	}

	class GetAreaThread extends Thread {

		@Override
		public void run() {
			try {
				String token = MySharedPreferences.getStringValue(SystemTanChuDiquCity.this, "TokenKey");
				List<AreaDto> countryList = HttpInfoProvider.getInstance()
						.getCityList(province_id, token);
				Message msg = mHandler.obtainMessage();
				msg.what = GET_NATION_AREA_COMPLETE;
				msg.obj = countryList;
				mHandler.sendMessage(msg);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 弹出Progress Dialog
	 */
	public void showProgressDialog(Context context) {
		// The custom layout replaces the dialog's own views. It is set after show() because the
		// dialog builds its default content when it is first shown.
		progressDialog.show();
		progressDialog.setContentView(R.layout.layout_loading_dialog);
	}

	private TextWatcher Search_TextChanged = new TextWatcher() {
		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Each keystroke refilters the full list.
			filterData(s.toString());
		}
	};

	/**
	 * Used only when no city was saved. The province screen checks for "countryname" first to tell
	 * this case apart.
	 */
	void returnResult2(String sdata) {// 没有城市时返回countryname,provincename
		Intent result = new Intent();
		result.putExtra("countryname", sdata);
		result.putExtra("provincename", province_name);
		setResult(RESULT_OK, result);
		finish();
	}
	void returnResult(String sdata) {
		// The key is "cityname", which the province screen forwards together with "provincename".
		Intent result = new Intent();
		result.putExtra("cityname", sdata);
		result.putExtra("provincename", province_name);
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * 为ListView填充数据
	 */
	private List<SortModel> filledData(List<String> date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		// Names whose pinyin is null or empty are dropped, so names can have fewer entries than
		// cityInfo. A pinyin starting with "b" gets letter "B". One starting with a digit gets
		// "#".
		for (int i = 0; i < date.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date.get(i));
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date.get(i));
			if(pinyin==null||"".equals(pinyin)){
				continue;
			}
			String sortString = pinyin.substring(0, 1).toUpperCase();
			
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			
			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData(String filterStr) {
		// No filtering happens until the list has loaded and the adapter exists.
		if (adapter == null) {
			return;
		}
		List<SortModel> filterDateList = new ArrayList<SortModel>();
		if (TextUtils.isEmpty(filterStr)) {
			// An empty filter uses names itself, so the sort below reorders names in place.
			filterDateList = names;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : names) {
				String name = sortModel.getName();
				// A name is kept if it contains the text, or if its pinyin starts with the text.
				// Both checks are case-sensitive, so "sh" matches a pinyin starting "sh" but "SH"
				// does not.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}
}
