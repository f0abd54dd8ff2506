/*
 * Lists manufacturer news in pages fetched from InforServiceClient. The constructor picks a
 * language id from MainActivity.country, falling back to the device locale, builds a
 * CntNewsCondition with news type 1, and starts LoadNews for the first page when a network is
 * available. LoadNews attaches the adapter and records size; later pages are fetched on a plain
 * thread when the list asks for more, and handler appends them to the shared data list and
 * refreshes the adapter. pageNo is shared by both paths and advanced only after a non-empty page.
 * Tapping a row fills MainActivity.panel with a NewsDetailLayout for that news id.
 */
package com.mibevik.expeditionphone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.car.result.CntNewsPageResult;
import com.renvenix.x431frame.R;
import com.mibevik.adapter.DiagnosisdatabaseNewAdapter;
import com.mibevik.entity.CntNewsCondition;
import com.mibevik.entity.CntSynNews;
import com.mibevik.util.AndroidToLan;
import com.mibevik.util.Common;
import com.mibevik.view.PublicListView;
import com.mibevik.webservice.InforServiceClient;

import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Locale;

/**
 * 说明：厂商新闻
 */
public class NewsCompanyLayout extends NewsManagermentLayout{
	/**
	 * The list the adapter was built on; handler appends to it in place so the adapter sees the
	 * new rows.
	 */
	private List<CntSynNews> data;
	private DiagnosisdatabaseNewAdapter adapter;
	private PublicListView listView;
	/**
	 * 数据总条数
	 */
	private int size;
	private CntNewsPageResult cntNewsPageResult;
	private ProgressDialog progressDialogs;
	/**
	 * Next page to request, starting at 1; each request asks for pageSize rows.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	private Context context;
	private int lanId;
	private CntNewsCondition cntNewsCondition;
	private View baseView;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Code 0 reports a timeout from either path; code 1 carries a further page of news in
			// obj.
			case 0:
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				List<CntSynNews> list = (List<CntSynNews>) msg.obj;
				if (list.size() > 0) {
					data.addAll(list);
				}
				if (adapter == null) {
					adapter = new DiagnosisdatabaseNewAdapter(data, context);
					adapter.notifyDataSetChanged();
				} else {
					// Redraws the list with the rows just appended to data.
					adapter.notifyDataSetChanged();
				}
				listView.onAddMoreRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	public NewsCompanyLayout(Context context) {
		super(context);
		this.context = context;
		// 加载 R.layout.news_list 界面
		baseView = ((Activity) context)
				.getLayoutInflater().inflate(R.layout.news_list, this);
		initTopView(baseView);
		setTopView(context, 3);
		// 如果country为空，获取本地地址
		if (MainActivity.country == null || MainActivity.country.length() <= 0) {
			Configuration configurationlocal = getResources().getConfiguration();
			Locale locale = configurationlocal.locale;
			MainActivity.country = locale.getCountry();
		}
		// 国家对应的编码
		lanId = AndroidToLan.getLanId(MainActivity.country);
		// 初始化，信息类型
		cntNewsCondition = new CntNewsCondition();
		// Only language id 1002 is kept; any other id, for example 1005, is replaced with 1001.
		if (lanId == 1002) {
			cntNewsCondition.setLanId(lanId);
		} else {
			// 如果lanId不是1002，设置 1001
			cntNewsCondition.setLanId(1001);
		}
		cntNewsCondition.setNewType(1);

		// 初始化UI组件
		init();
		// Without a network no first page loads and adapter stays null, so a load-more request
		// shows the final-page toast.
		if (Common.isNetworkAvailable(context)) {
			new LoadNews().execute();
		}
		/*************************** 响应组件事件 ***************************************/
		// 单击信息信息行，打开新闻内容界面，显示当前新闻内容
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row's news id is passed to NewsDetailLayout as a string.
				CntSynNews news = (CntSynNews) arg0.getItemAtPosition(arg2);
				if (news != null) {
					MainActivity.panel.removePanelContainer();
					View view = new NewsDetailLayout(context, news.getId() + "", 1);
					MainActivity.panel.fillPanelContainer(view);
					MainActivity.panel.openthreePanelContainer();
				}
			}
		});
		/**
		 * 加载更多
		 */
		listView.setonAddMoreeRefreshListener(new PublicListView.OnAddMoreeRefreshListener() {
					@Override
					public void onAddMoreRefresh() {
						// For example, with size 25, after pages of 10, 10 and 5 rows the count
						// reaches 25 and no further page is requested.
						if (adapter == null || adapter.getCount() == size) {
							// 最后一页
							Toast.makeText(context, R.string.final_page,
									Toast.LENGTH_SHORT).show();
							listView.onAddMoreRefreshComplete();
						} else {
							if (Common.isNetworkAvailable(context)) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											InforServiceClient client = new InforServiceClient();
											// Runs off the main thread; pageNo is advanced only
											// after the page has been sent to handler.
											CntNewsPageResult temp = client.queryCntSynNews(pageNo, pageSize, cntNewsCondition);
											if (temp != null && temp.getPage() != null
													&& temp.getPage().getDataList() != null
													&& temp.getPage().getDataList().size() > 0) {
												Message msg = handler.obtainMessage();
												msg.what = 1;
												msg.obj = temp.getPage().getDataList();
												handler.sendMessage(msg);
												pageNo++;
											} else {
												// An empty page leaves pageNo unchanged and only
												// ends the loading state.
												handler.post(new Runnable() {
													@Override
													public void run() {
														listView.onAddMoreRefreshComplete();
													}
												});
											}
										} catch (SocketTimeoutException e) {
											// On timeout, message 0 shows the timeout toast and
											// the posted runnable ends the loading state.
											handler.obtainMessage(0).sendToTarget();
											handler.post(new Runnable() {
												@Override
												public void run() {
													listView.onAddMoreRefreshComplete();
												}
											});
										} catch (NullPointerException e) {
										}
									}
								}).start();
							} else {
								Toast.makeText(context, R.string.network,
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	};

	/**
	 * 初始化控件
	 */
	private void init() {
		listView = (PublicListView) findViewById(R.id.listView);
	}

	/**
	 * 说明：获取新闻数据
	 */
	class LoadNews extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismissed in onPostExecute, or by handler when the request times out.
			progressDialogs = new ProgressDialog(context);
			progressDialogs.show();
		}

		@Override
		protected String doInBackground(String... params) {
			InforServiceClient client = new InforServiceClient();

			try {
				// The result is kept in a field and null is returned, because onPostExecute reads
				// the field.
				cntNewsPageResult = client.queryCntSynNews(pageNo, pageSize, cntNewsCondition);

			} catch (SocketTimeoutException e) {
				handler.obtainMessage(0).sendToTarget();
			} catch (NullPointerException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			// A null result only dismisses the dialog; a page with no rows leaves the list without
			// an adapter and pageNo at 1.
			if (cntNewsPageResult != null) {
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				if (cntNewsPageResult.getPage() != null
						&& cntNewsPageResult.getPage().getDataList() != null
						&& cntNewsPageResult.getPage().getDataList().size() > 0) {
					size = cntNewsPageResult.getPage().getSize();
					data = cntNewsPageResult.getPage().getDataList();
					// 匹配数据到listView
					adapter = new DiagnosisdatabaseNewAdapter(data,	context);
					listView.setAdapter(adapter);
					// After the first page pageNo becomes 2, so the first load-more asks for the
					// second page.
					pageNo++;
				}
			} else {
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
			}
		}
	}
}
