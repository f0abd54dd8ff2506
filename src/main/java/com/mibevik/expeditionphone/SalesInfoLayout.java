/*
 * Shows a paged list of push messages that ProductService returns for the serial number saved in
 * preferences, and opens a detail panel when an item is tapped. The one-argument constructor loads
 * page one through getSalesInfoTask, which builds the adapter and advances pageNo. The list
 * footer's add-more listener then fetches later pages on a plain thread and posts them to handler,
 * which appends them to dataList on the UI thread. The task, the worker threads and the handler
 * all share pageNo, size and res. The two-argument constructor makes no first request, so adapter
 * stays null.
 */
package com.mibevik.expeditionphone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.renvenix.x431frame.R;
import com.mibevik.adapter.NewsUpgradeAnnouncemAdapter;
import com.mibevik.entity.CntSynUpdateInfo;
import com.mibevik.entity.CntSynUpdateInfoPageResult;
import com.mibevik.util.AndroidToLan;
import com.mibevik.util.Common;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.ToastTools;
import com.mibevik.view.PublicListView;
import com.mibevik.webservice.ProductService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SalesInfoLayout extends NewsManagermentLayout {
	private NewsUpgradeAnnouncemAdapter adapter;
	private PublicListView listview;
	ProgressDialog progressDialogs;
	private View baseView;
	/**
	 * Next 1-based page to request; it grows only after a non-empty page arrives, so a failed or
	 * empty load asks for the same page again.
	 */
	private int pageNo = 1;
	private int pageSize = 10; 
	/**
	 * Total reported by the first page's getSize() and compared with the adapter count to decide
	 * whether more pages exist; for example, with a total of 23 and 20 rows shown another page is
	 * fetched, and at 23 rows the final-page toast appears instead.
	 */
	private int size;
	private int lanId;
	private String concernedSN;
	/**
	 * Latest service response, overwritten by every request from the task or a worker thread.
	 */
	CntSynUpdateInfoPageResult res;
	private ProductService productService;
	/**
	 * Replaced by the first page's list in onPostExecute; later pages are appended to whichever
	 * list it then holds.
	 */
	List<CntSynUpdateInfo> dataList = new ArrayList<CntSynUpdateInfo>();
	private String cc;
	private String token;
	Context context;
	private static final String TAG = "LOGINACTION";
	/**
	 * Runs on the thread that created the layout; what 0 reports a failed page load, what 1
	 * carries a page to append, possibly empty.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The dialog is checked before dismissing because a failure from an add-more
				// request can arrive when no dialog was ever shown.
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				// Any exception in a worker request is reported with the timeout text.
				Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show();
				listview.onAddMoreRefreshComplete();
				break;
			case 1:
				List<CntSynUpdateInfo> list = (List<CntSynUpdateInfo>) msg.obj;
				if (list.size() > 0) {
					dataList.addAll(list);
				}
				if (adapter == null) {
					adapter = new NewsUpgradeAnnouncemAdapter(
							dataList, context);
					adapter.notifyDataSetChanged();
				} else {
					adapter.notifyDataSetChanged();
					
				}
				// Ends the footer's loading state; an empty or null page sends an empty list, so the
				// footer is reset too.
				listview.onAddMoreRefreshComplete();
				break;
			}
		}
	};

	/**
	 * Reads the serial number, cc and token from preferences, builds the top view and list, then
	 * starts the first page load if the network is up.
	 */
	public SalesInfoLayout(Context context) {
		super(context);
		this.context = context;
		baseView = ((Activity) context).getLayoutInflater().inflate(
				R.layout.news_list, this);
		concernedSN = MySharedPreferences.getStringValue(context, "serialNoKey");
		productService = new ProductService();
		cc = MySharedPreferences.getStringValue(context, "CCKey");
		token = MySharedPreferences.getStringValue(context, "TokenKey");
		initTopView(baseView);
		setTopView(context, 4);
		init();
		// Falls back to the device locale's country only when MainActivity.country is still empty;
		// lanId is then derived from it.
		if (MainActivity.country == null || MainActivity.country.length() <= 0) {
			Configuration config = getResources().getConfiguration();
			Locale locale = config.locale;
			MainActivity.country = locale.getCountry();
		}
		lanId = AndroidToLan.getLanId(MainActivity.country);
		if (Common.isNetworkAvailable(context)) {
			new getSalesInfoTask().execute();
		} else {
			Toast.makeText(context, R.string.network, Toast.LENGTH_SHORT)
					.show();
		}
		 listview.setonAddMoreeRefreshListener(new PublicListView.OnAddMoreeRefreshListener() {
			 @Override
			 public void onAddMoreRefresh() {
			 // A null adapter means no first page was loaded, so the footer is treated as already
			 // at the last page.
			 if (adapter != null && adapter.getCount() != size) {
			 if (Common.isNetworkAvailable(context)) {
			 new Thread(new Runnable() {
			 @Override
			 public void run() {
			try {
				// Requests the current pageNo with the fixed type argument 5 on the worker thread;
				// the result is checked level by level because any layer may be null.
				res = productService
						.getPushMessageList(
								concernedSN,
								5, pageNo, pageSize);
				if (res != null) {
					if (res.getPage() != null) {
						if (res.getPage().getDataList() != null) {
							List<CntSynUpdateInfo> moreList = res.getPage()
									.getDataList();
							if (moreList.size() > 0) {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = res.getPage().getDataList();
								handler.sendMessage(msg);
								// Advanced after the message is sent, so the next footer pull asks
								// for the following page.
								pageNo++;
								return;
							}
						}
					}
				}
				// An empty list is still posted so the handler ends the footer's loading state.
				handler.obtainMessage(1, new ArrayList<CntSynUpdateInfo>()).sendToTarget();
			} catch (Exception e) {
				handler.obtainMessage(0).sendToTarget();
			}
			 }
			 }).start();
			 } else {
			 Toast.makeText(context, R.string.network,
			 Toast.LENGTH_SHORT).show();
			 }
			 } else {
			 // Shown both when size is reached and when no first page exists; the footer is reset
			 // either way.
			 Toast.makeText(context, R.string.final_page,
			 Toast.LENGTH_SHORT).show();
			 listview.onAddMoreRefreshComplete();
			 }
			 }
			 }); 

	}
	
	/**
	 * Same setup as the other constructor, but no first page is requested: with network it only
	 * logs, so adapter stays null and every add-more pull shows the final-page toast.
	 */
	public SalesInfoLayout(Context context, String loginAction) {
		super(context);
		this.context = context;
		baseView = ((Activity) context).getLayoutInflater().inflate(
				R.layout.news_list, this);
		concernedSN = MySharedPreferences.getStringValue(context, "serialNoKey");
		productService = new ProductService();
		cc = MySharedPreferences.getStringValue(context, "CCKey");
		token = MySharedPreferences.getStringValue(context, "TokenKey");
		initTopView(baseView);
		setTopView(context, 4);
		init();
		if (MainActivity.country == null || MainActivity.country.length() <= 0) {
			Configuration config = getResources().getConfiguration();
			Locale locale = config.locale;
			MainActivity.country = locale.getCountry();
		}
		lanId = AndroidToLan.getLanId(MainActivity.country);
		if (Common.isNetworkAvailable(context)) {
				Log.i(TAG, "刚进入不去获取推送消息，嘿嘿嘿...");
		} else {
			Toast.makeText(context, R.string.network, Toast.LENGTH_SHORT)
					.show();
		}
		 listview.setonAddMoreeRefreshListener(new PublicListView.OnAddMoreeRefreshListener() {
			 @Override
			 public void onAddMoreRefresh() {
			 if (adapter != null && adapter.getCount() != size) {
			 if (Common.isNetworkAvailable(context)) {
			 new Thread(new Runnable() {
			 @Override
			 public void run() {
			try {
				res = productService
						.getPushMessageList(
								concernedSN,
								5, pageNo, pageSize);
				if (res != null) {
					if (res.getPage() != null) {
						if (res.getPage().getDataList() != null) {
							List<CntSynUpdateInfo> moreList = res.getPage()
									.getDataList();
							if (moreList.size() > 0) {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = res.getPage().getDataList();
								handler.sendMessage(msg);
								pageNo++;
								return;
							}
						}
					}
				}
				handler.obtainMessage(1, new ArrayList<CntSynUpdateInfo>()).sendToTarget();
			} catch (Exception e) {
				handler.obtainMessage(0).sendToTarget();
			}
			 }
			 }).start();
			 } else {
			 Toast.makeText(context, R.string.network,
			 Toast.LENGTH_SHORT).show();
			 }
			 } else {
			 Toast.makeText(context, R.string.final_page,
			 Toast.LENGTH_SHORT).show();
			 listview.onAddMoreRefreshComplete();
			 }
			 }
			 }); 

	}
	
	/**
	 * Loads page one behind a progress dialog; doInBackground only stores res, and every UI change
	 * happens in onPostExecute.
	 */
	class getSalesInfoTask extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialogs = new ProgressDialog(context);
			progressDialogs
			.setMessage(getResources().getString(R.string.find_wait));
			// Not cancelable, so input is blocked until onPostExecute dismisses it.
			progressDialogs.setCancelable(false);
			progressDialogs.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// cc and token are set on the shared service here, before the first request, and
				// the add-more requests reuse that service.
				productService
						.setCc(cc);
				productService
						.setToken(token);
				res = productService
						.getPushMessageList(
								concernedSN,
								5, pageNo, pageSize);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (res != null) {
				int code = res.getCode();
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
					// Code 405 shows a toast, but any page data in the response is still read
					// below.
					if (code == 405) {
						ToastTools.showToast(context, 
								getResources().getString(R.string.no_pushinfo));
					}
			if (res.getPage() != null ) {
				if (res.getPage().getDataList() != null && res.getPage().getDataList().size() > 0) {
					size = res.getPage().getSize();
					dataList = res.getPage().getDataList();
					adapter = new NewsUpgradeAnnouncemAdapter(
							dataList, context);
					listview.setAdapter(adapter);
					// Moves pageNo to 2, so the first footer pull asks for the second page.
					pageNo++;
				}
			}
			}else{
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
			}
		}
	}
	

	/**
	 * Finds the list view and wires item clicks; the constructors call it before they attach the
	 * add-more listener to listview.
	 */
	private void init() {
		listview = (PublicListView)baseView.findViewById(R.id.listView);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				CntSynUpdateInfo info = (CntSynUpdateInfo) arg0.getItemAtPosition(arg2);
				if (info != null) {
					// The panel is emptied before the detail view, built from the tapped item's
					// id, is placed in it and opened.
					MainActivity.panel.removePanelContainer();
					SalesInfoDetail view = new SalesInfoDetail(
							info.getId(), context);
					MainActivity.panel.fillPanelContainer(view);
					MainActivity.panel.openthreePanelContainer();
				}
			}
		});
	}
}
