/*
 * Shows a paged list of news items of type 3 fetched from a web service for a language chosen from
 * the device country. The constructor inflates the layout, builds the query condition, starts the
 * first-page load in an AsyncTask behind a progress dialog and attaches click and load-more
 * listeners. Load-more runs the same query on a plain thread for pageNo and posts the outcome to a
 * handler that appends rows or ends the footer refresh. Tapping a row opens a detail view for its
 * id in the shared panel.
 */
package com.mibevik.expeditionphone;

import android.annotation.SuppressLint;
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

public class NewsProductLayout extends NewsManagermentLayout {
	private PublicListView listView;
	private CntNewsPageResult cntNewsPageResult;

	private CntNewsCondition cntNewsCondition;

	/**
	 * Page to request next; it moves forward only after a page returned items.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	private List<CntSynNews> data;
	private DiagnosisdatabaseNewAdapter adapter;
	private ProgressDialog progressDialogs;
	private Context context;
	private int lanId;

	private View baseView;

	/**
	 * Total reported by the first page, compared with the adapter's row count to detect the last
	 * page.
	 */
	private int size;
	
	public NewsProductLayout(Context context) {
		super(context);
		this.context = context;

		// The context must be an Activity for this cast; inflating into this view lets init() look
		// up the list.
		baseView = ((Activity) context).getLayoutInflater().inflate(
				R.layout.news_list, this);
		initTopView(baseView);
		setTopView(context, 1);

		// Uses the locale's country only if MainActivity.country has not been set to a non-empty
		// value.
		if (MainActivity.country == null || MainActivity.country.length() <= 0) {
			Configuration config = getResources().getConfiguration();
			Locale locale = config.locale;
			MainActivity.country = locale.getCountry();
		}

		lanId = AndroidToLan.getLanId(MainActivity.country);

		cntNewsCondition = new CntNewsCondition();
		// Any language id other than 1002 is sent as 1001.
		if (lanId == 1002) {
			cntNewsCondition.setLanId(lanId);
		} else {
			cntNewsCondition.setLanId(1001);
		}
		cntNewsCondition.setNewType(3);
		// Assigns listView, which the listener setup below depends on.
		init();
		// With no network the first page is never requested, adapter stays null and load-more only
		// shows final_page.
		if (Common.isNetworkAvailable(context)) {
			new LoadNews().execute();
		} else {
			Toast.makeText(context, R.string.network, Toast.LENGTH_SHORT).show();
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CntSynNews data = (CntSynNews) parent
						.getItemAtPosition(position);
				if (data != null) {
					MainActivity.panel.removePanelContainer();

					// The detail view gets the item id as a string and type 3, matching the
					// condition's news type.
					View view1 = new NewsDetailLayout(context, "" + data.getId(), 3);
					MainActivity.panel.fillPanelContainer(view1);
					MainActivity.panel.openthreePanelContainer();
				}
			}
		});
		listView.setonAddMoreeRefreshListener(new PublicListView.OnAddMoreeRefreshListener() {

			@Override
			public void onAddMoreRefresh() {
				// A fetch is attempted only while the loaded row count differs from size; e.g. 10
				// of 30 rows fetches page 2, 30 of 30 shows final_page.
				if(adapter!=null&&adapter.getCount()!=size){
					if (Common.isNetworkAvailable(context)) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									InforServiceClient inforServiceClient = new InforServiceClient();
									CntNewsPageResult cntNewsPageResult1 = inforServiceClient.queryCntSynNews(pageNo, pageSize, cntNewsCondition);
									if(cntNewsPageResult1!=null){
										if(cntNewsPageResult1.getPage()!=null&&cntNewsPageResult1.getPage().getDataList()!=null&&cntNewsPageResult1.getPage().getDataList().size()>0){
											Message message = handler.obtainMessage();
											message.what=1;
											message.obj=cntNewsPageResult1.getPage().getDataList();
											handler.sendMessage(message);
											// Advancing after posting keeps a failed or empty page
											// from being skipped.
											pageNo++;
										}else{
											// Empty page: only the footer refresh is ended.
											handler.obtainMessage(2).sendToTarget();
										}
									}else{
										handler.obtainMessage(2).sendToTarget();
									}
								} catch (SocketTimeoutException e) {
									// Message 0 shows the timeout toast and 2 ends the footer
									// refresh, so the list does not stay in its loading state.
									handler.obtainMessage(0).sendToTarget();
									handler.obtainMessage(2).sendToTarget();
								} catch (NullPointerException e) {
								}
							}
						}).start();
					} else {
						Toast.makeText(context, R.string.network, Toast.LENGTH_SHORT).show();
					}
            	}else{
            		Toast.makeText(context, R.string.final_page, Toast.LENGTH_SHORT).show();
    				// Nothing runs in the background in this branch, so the refresh is ended
    				// directly.
    				listView.onAddMoreRefreshComplete();
            	}
			}
		});
	}

	private void init() {
		listView = (PublicListView) findViewById(R.id.listView);
	}

	/**
	 * First-page loader; doInBackground stores the result in cntNewsPageResult for onPostExecute
	 * to read.
	 */
	class LoadNews extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialogs = new ProgressDialog(context);
			progressDialogs.setMessage(getResources().getString(
					R.string.find_wait));
			progressDialogs.setCancelable(false);
			progressDialogs.show();
		}

		@Override
		protected String doInBackground(String... params) {
			InforServiceClient inforServiceClient = new InforServiceClient();
			try {
				cntNewsPageResult = inforServiceClient.queryCntSynNews(pageNo,
						pageSize, cntNewsCondition);
			} catch (SocketTimeoutException e) {
				// On timeout the result stays null and message 0 dismisses the dialog and shows
				// the timeout toast.
				handler.obtainMessage(0).sendToTarget();
			} catch (NullPointerException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (cntNewsPageResult != null) {
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				if (cntNewsPageResult.getPage() != null
						&& cntNewsPageResult.getPage().getDataList() != null
						&& cntNewsPageResult.getPage().getDataList().size() > 0) {
					// size comes from page metadata and data becomes the list the adapter displays
					// and later appends to.
					size=cntNewsPageResult.getPage().getSize();
					data = cntNewsPageResult.getPage().getDataList();
					adapter = new DiagnosisdatabaseNewAdapter(data, context);
					listView.setAdapter(adapter);
					pageNo++;
				}
			} else {
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				List<CntSynNews> datas = (List<CntSynNews>) msg.obj;
				if(datas.size()>0){
                	// Appends to the adapter's own backing list so notifyDataSetChanged reveals
                	// the added rows.
                	data.addAll(datas);
                }
                if(adapter==null){
                	adapter=new DiagnosisdatabaseNewAdapter(data, context);
                	adapter.notifyDataSetChanged();
                }else{
                	adapter.notifyDataSetChanged();
                }
				listView.onAddMoreRefreshComplete();
				break;
			case 2:
				listView.onAddMoreRefreshComplete();
				break;
			}

		}
	};

}
