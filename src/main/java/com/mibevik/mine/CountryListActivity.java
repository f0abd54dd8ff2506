/*
 * Fetches country names and codes in the background, sorts them by first pinyin letter, lets the
 * user filter them by typing, and returns the tapped country's name and code. GetCountryListAsy
 * shows a progress dialog, fetches on a worker thread, then in onPostExecute fills names and
 * nationCodes and posts message 1 or 0 to mHandler. The handler sorts names, builds the adapter
 * and dismisses the dialog. The search box and side bar only act once that adapter exists. A row
 * click finishes with result code 13.
 */
package com.mibevik.mine;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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

public class CountryListActivity extends ChildBaseActivity {
	private static final int AREA_CHANGE_COMPLETE = 2;
	private NationCode nationCodeRes;
	private List<NationCodeInfo> nationCodes;
	public static CountryListActivity instance = null;
	private ListView eListView;
	private ProgressDialog progressDialog;
	private Context context;
	private SideBar assortView;
	/**
	 * Starts empty; after a successful fetch it holds one model per country and is the master list
	 * that filterData searches.
	 */
	private List<SortModel> names = new ArrayList<SortModel>();
	private CharacterParser characterParser;
	/** 根据拼音来排列ListView里面的数据类 */
	private PinyinComparator pinyinComparator;
	private SortAdapter adapter;
	private Handler mHandler;
	private ClearEditText mSearchView;

	/**
	 * Must run before the fetch task starts, because both doInBackground and onPostExecute post to
	 * mHandler; what 1 means the data is ready, 0 means the fetch failed, and other values, such
	 * as the 10 sent when the task starts, are ignored.
	 */
	public void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// 数据加载成功
					Collections.sort(names, pinyinComparator);
					// The adapter is created only here, so the side bar and the search filter do
					// nothing until the first successful load.
					adapter = new SortAdapter(context, names);
					eListView.setAdapter(adapter);
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case 0:
					// 数据加载失败
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Toast.makeText(CountryListActivity.this, R.string.get_data_fail, 1000).show();
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_countrylist);
		instance = this;
		context = this;
		setTitle(R.string.selCountry);
		btn_right.setVisibility(View.GONE);
		initHandler();
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		eListView = (ListView) findViewById(R.id.elist);
		eListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				// Finds the country by the row's display text, not by position; if two entries
				// share a name, setResult runs for each and the last match's code is returned.
				TextView countryName = (TextView) v.findViewById(R.id.title_wuhong);
				for (int i = 0; i < nationCodes.size(); i++) {
					if(nationCodes.get(i).getDisplay().equals(countryName.getText().toString())){
						Intent result = new Intent();
						result.putExtra("countryname", countryName.getText().toString());
						result.putExtra("countrycode", nationCodes.get(i).getNcode());
						setResult(13, result);
						finish();
					}
				}
			}
		});
		assortView = (SideBar) findViewById(R.id.assort);
		assortView
				.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						// 列表尚未加载
						if (adapter == null) {
							return;
						}
						// 该字母首次出现的位置
						int position = adapter.getPositionForSection(s.charAt(0));
						// -1 means no country starts with the touched letter, so the list stays
						// where it is.
						if (position != -1) {
							eListView.setSelection(position);
						}

					}
				});
		// Without a network the task never runs, so no dialog appears and the list stays empty.
		if (Utils.isNetworkAccessiable(this)) {
			new GetCountryListAsy().execute();
		} else {
			Toast.makeText(this, R.string.no_network_tips, Toast.LENGTH_SHORT).show();
		}
		mSearchView = (ClearEditText) findViewById(R.id.searchBar);
		mSearchView.addTextChangedListener(Search_TextChanged);
	}

	/**
	 * Returns the display names in list order; a null list gives an empty list instead of failing.
	 */
	public List<String> getNationNames(List<NationCodeInfo> list) {
		 List<String> res = new ArrayList<String>();
		 if(list!=null){
			 for (int i = 0; i < list.size(); i++) {
				 String name = list.get(i).getDisplay();
				 res.add(name);
			 }
		 }
		return res;
	}
	
	
	private TextWatcher Search_TextChanged = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			filterData(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	
	/**
	 * Builds one model per name, keyed by its upper-cased first pinyin letter, and drops names
	 * whose pinyin is null or empty; for example, pinyin starting with 'z' gives 'Z', and pinyin
	 * starting with '1' gives '#'.
	 */
	private List<SortModel> filledData(List<String> date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();
		for (int i = 0; i < date.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date.get(i));
			// 汉字转拼音
			String pinyin = characterParser.getSelling(date.get(i));
			if (pinyin != null && !"".equals(pinyin)) {
				String sortString = pinyin.substring(0, 1).toUpperCase();

				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					sortModel.setSortLetters("#");
				}

				mSortList.add(sortModel);
			}
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		// Empty text reuses names itself, so the sort below reorders the master list in place and
		// the full list is shown again.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = names;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : names) {
				String name = sortModel.getName();

				// Keeps a model if the text appears anywhere in the name or if the name's pinyin
				// starts with it; both tests are case-sensitive.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		if (adapter != null) {
			adapter.updateListView(filterDateList);
		}
	}

	class GetCountryListAsy extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(CountryListActivity.this);
			progressDialog.setMessage(context.getResources().getString(
					R.string.find_wait));
			progressDialog.setCancelable(true);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			mHandler.obtainMessage(10).sendToTarget();
			MySharedPreferences.getStringValue(context, "CCKey");
			MySharedPreferences.getStringValue(context, "TokenKey");
			// Requests Chinese names when the device language code is ZH or CN, and English
			// otherwise.
			String lan = "en";
			String language = AndroidToLan.getLanguage(context);
			if (language.equalsIgnoreCase("ZH")
					|| language.equalsIgnoreCase("CN")) {
				lan = "zh";
			}
			try {
				HttpInfoProvider provider = HttpInfoProvider.getInstance();
				nationCodeRes = provider.getNationCodeInfos(lan);
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.obtainMessage(0).sendToTarget();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (nationCodeRes != null) {
				// Only code 0 counts as success; a code string that is not numeric makes
				// Integer.valueOf throw on the main thread.
				int code = Integer.valueOf(nationCodeRes.getCode());
				if (code == 0) {
					nationCodes = nationCodeRes.getList();
					// names is replaced here on the main thread before message 1 sorts it and
					// builds the adapter.
					names = filledData(getNationNames(nationCodes));
					mHandler.obtainMessage(1).sendToTarget();
				} else {
					mHandler.obtainMessage(0).sendToTarget();
				}
			} else {
				mHandler.obtainMessage(0).sendToTarget();
			}
		}
	}


}
