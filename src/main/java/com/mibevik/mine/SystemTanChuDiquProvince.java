/*
 * Shows a searchable list of provinces for the country named in the launching Intent. Choosing a
 * province opens SystemTanChuDiquCity for a result and passes that result on to this screen's own
 * caller. If the country has no provinces, the country itself is saved through ChangeAreaThread,
 * and the handler toasts and finishes. A worker thread loads provinceInfo and names and then posts
 * codes 10, 1 or 0 to mHandler. mHandler updates the dialog, the adapter and the toasts on the
 * main thread.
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

public class SystemTanChuDiquProvince extends ChildBaseActivity {
	private ListView elist;
	private ClearEditText mSearchView;
	private List<SortModel> names = new ArrayList<SortModel>();
	private SideBar assortView;
	private CharacterParser characterParser;
	private List<ProvinceInfo> provinceInfo;
	private SortAdapter adapter;
	/**
	 * Code 2 must differ from the literal codes 1 (list loaded), 10 (show dialog) and 0 (load
	 * failed) that share this switch.
	 */
	private static final int AREA_CHANGE_COMPLETE = 0x00002;
	private PinyinComparator pinyinComparator;
	private ProgressDialog progressDialog;
	private Handler mHandler;
	private String country_name, country_id;
	
	/**
	 * Set to the most recently created instance in onCreate. Nothing here clears it.
	 */
	public static SystemTanChuDiquProvince instance = null;
	
	public void initHandler() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// With no provinces, the country id is sent with province and city "0", and
					// the result returns the country name as "cityname".
					if (names.size() == 0) {   //如果返回的省名字为0，则将国家设置
						new ChangeAreaThread(country_name, country_id).start();
						progressDialog.dismiss();
						
					} else {
						Collections.sort(names, pinyinComparator);// 根据a-z进行排序
						adapter = new SortAdapter(
								SystemTanChuDiquProvince.this, names);
						elist.setAdapter(adapter);
						progressDialog.dismiss();
					}
					break;
				case AREA_CHANGE_COMPLETE:
					if (msg.arg1 == 0) {
						Toast toast = Toast.makeText(
								SystemTanChuDiquProvince.this,
								R.string.change_success, 1000);
						toast.show();
						//点击国家返回country_name,province_name为空
						returnResult(String.valueOf(msg.obj),"");							
					} else {
						Toast toast = Toast.makeText(
								SystemTanChuDiquProvince.this,
								R.string.change_failure, 1000);
						toast.show();
					}

					break;
				case 10:
					showProgressDialog(SystemTanChuDiquProvince.this);
					break;
				case 0:
					// 数据加载失败
					progressDialog.dismiss();
					Toast.makeText(SystemTanChuDiquProvince.this, R.string.get_data_fail, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}

		};
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_countrylist);
		// Overwritten by each new instance of this screen.
		instance =this;
        setTitle(R.string.set_province);
		btn_right.setVisibility(View.GONE);
		initHandler();
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();
		progressDialog = new ProgressDialog(this);
		elist = (ListView) this.findViewById(R.id.elist);
		mSearchView = (ClearEditText) findViewById(R.id.searchBar);
		mSearchView.addTextChangedListener(Search_TextChanged);

		Intent intent = getIntent();
		country_name = intent.getStringExtra("country_name");
		country_id = intent.getStringExtra("country_id");
		
		
		
		
		elist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				TextView province_name = (TextView) v
						.findViewById(R.id.title_wuhong);
				
				// The row is matched by displayed text because sorting and filtering break the
				// link between position and provinceInfo index. The city screen is started with
				// request code 1, and every matching entry starts one.
				for (int i = 0; i < provinceInfo.size(); i++) {
					if (provinceInfo.get(i).getDisplay()
							.equals(province_name.getText())) {
						
						Intent intent = new Intent(SystemTanChuDiquProvince.this,
								SystemTanChuDiquCity.class);
						intent.putExtra("province_id", provinceInfo.get(i).getPcode());
						intent.putExtra("province_name", province_name.getText());
						intent.putExtra("country_name", country_name);
						intent.putExtra("country_id", country_id);
						startActivityForResult(intent, 1);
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
						// -1 means no entry starts with the touched letter, so the list stays
						// where it is.
						int position = adapter.getPositionForSection(s
								.charAt(0));
						if (position != -1) {
							elist.setSelection(position);
						}

					}
				});
		// Without network nothing loads, so adapter stays null and search and the side bar return
		// early.
		if (Utils.isNetworkAccessiable(this)) {
			new Thread() {

				@Override
				public void run() {
					// Code 10 makes the handler show the progress dialog on the main thread.
					mHandler.obtainMessage(10).sendToTarget();
					String cc = MySharedPreferences.getStringValue(SystemTanChuDiquProvince.this, "CCKey");
					String userName = "YOUR_APP_ID";
					String pid = "abc";
					
					
					String token = MySharedPreferences.getStringValue(SystemTanChuDiquProvince.this, "TokenKey");
					try {
						HttpInfoProvider httpInfoProvider = HttpInfoProvider
								.getInstance();
						System.out.println("ddd："+country_id);
						// provinceInfo is assigned before code 1 is posted, so the click handler
						// can read it once rows appear.
						provinceInfo = httpInfoProvider.getAllProvince(
								AndroidToLan.getLanguage(mContext), cc, userName, pid,
								country_id, token).getList();
						names = filledData(getNationNames(provinceInfo));
						mHandler.obtainMessage(1).sendToTarget();
				
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure posts code 0, which dismisses the dialog and shows
						// get_data_fail.
						mHandler.obtainMessage(0).sendToTarget();
					}

				}
			}.start();
		} else {
			Toast.makeText(this, R.string.no_network_tips, Toast.LENGTH_SHORT).show();
		}
		
		
	}

	/**
	 * 获得所有省的名称
	 */
	public List<String> getNationNames(List<ProvinceInfo> list) {
		// A null list gives an empty result, which the handler treats as "no provinces" and saves
		// the country.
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
	 * city_code holds the id passed second. run sends it in the country position, with province
	 * and city set to "0".
	 */
	class ChangeAreaThread extends Thread {

		String city_code, name;

		public ChangeAreaThread(String name, String city_code) {
			this.city_code = city_code;
			this.name = name;
		}

		@Override
		public void run() {
			try {
				
				String cc = MySharedPreferences.getStringValue(SystemTanChuDiquProvince.this, "CCKey");
				String userName = "YOUR_APP_ID";
				String pid = "abc";
		
				
				String token = MySharedPreferences.getStringValue(SystemTanChuDiquProvince.this, "TokenKey");	
				HttpRet m_httpRet = HttpInfoProvider.getInstance().setUserArea(
						cc, userName, pid, city_code, "0", "0", token);
				int value = Integer.valueOf(m_httpRet.getCode());
				if (value == 0) {
					// On success, a broadcast carrying the name is sent for every code except
					// "143".
					if (!city_code.equals("143")) {
						Intent areaChanged=new Intent();
						areaChanged.setAction("intent_no_china");
						areaChanged.putExtra("no_china", String.valueOf(name));
						sendBroadcast(areaChanged);
					}
				}

				Message msg = mHandler.obtainMessage();
				msg.what = AREA_CHANGE_COMPLETE;
				msg.arg1 = value;
				msg.obj = name;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				// arg1 = -1 makes the handler show change_failure and keep the screen open.
				mHandler.obtainMessage(AREA_CHANGE_COMPLETE, -1, 0).sendToTarget();
			}
		}

	}



	/**
	 * 弹出Progress Dialog
	 */
	public void showProgressDialog(Context context) {
		// The custom layout replaces the dialog's default views, which it builds when it is first
		// shown, so it is set after show().
		progressDialog.show();
		progressDialog.setContentView(R.layout.layout_loading_dialog);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode and resultCode are not checked. With null data, for example when the city
		// screen is left without a result, this screen stays open.
		if (data != null) {
			// "countryname" is checked first because the city screen's country-only result also
			// carries "provincename". That result is forwarded unchanged.
			if (data.getStringExtra("countryname") != null) {
				returnResult2(data.getStringExtra("countryname"),
						data.getStringExtra("provincename"));
			} else if (data.getStringExtra("provincename") != null) {
				String provincename = data.getStringExtra("provincename");
				// A city result: the city name and province name are passed on to this screen's
				// caller.
				returnResult(data.getStringExtra("cityname"),
						provincename);
			} else {
				returnResult(data.getStringExtra("cityname"),"");
			}
		}
	}
	void returnResult2(String countryname, String provincename) {//点击国家或省返回countryname，provincename
		// Both extras are copied as received, so a null province name is forwarded as null.
		Intent result = new Intent();
		result.putExtra("countryname", countryname);
		result.putExtra("provincename", provincename);
		setResult(RESULT_OK, result);
		finish();
	}

	void returnResult(String sdata, String provincename) {
		Intent result = new Intent();
		result.putExtra("cityname", sdata);

		// An empty provincename, as from the no-province path, leaves the "provincename" extra out
		// entirely.
		if (!provincename.equals("")) {
			result.putExtra("provincename", provincename);
		}
		setResult(RESULT_OK, result);
		finish();
	}

	private TextWatcher Search_TextChanged = new TextWatcher() {
		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Each keystroke refilters the full province list.
			filterData(s.toString());
		}
	};

	/**
	 * 为ListView填充数据
	 */
	private List<SortModel> filledData(List<String> date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		// Names with null or empty pinyin are skipped. For example, a pinyin starting with "g"
		// gets letter "G", and a non-letter first character gets "#".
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
		// adapter exists only after the list has loaded, so earlier typing is ignored.
		if (adapter == null) {
			return;
		}
		List<SortModel> filterDateList = new ArrayList<SortModel>();
		if (TextUtils.isEmpty(filterStr)) {
			// An empty filter reuses names itself, so the sort below reorders names in place.
			filterDateList = names;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : names) {
				String name = sortModel.getName();
				// A name is kept if it contains the text or if its pinyin starts with it. Both
				// checks are case-sensitive.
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
