/*
 * Shows a paged list of news items fetched from a web service, filtered by a condition built from
 * the device country. The first page loads in an AsyncTask behind a modal progress dialog. Later
 * pages load on a plain thread when the list asks for more, and their results reach the UI through
 * handler messages. pageNo, data, adapter and size are shared by both paths: pageNo advances after
 * each non-empty page, and size is compared with the adapter's row count to decide whether more
 * pages exist. Tapping a row replaces the panel content with a detail view for that item.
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
import com.mibevik.expeditionphone.inteface.INewsMarketLayoutInterface;
import com.mibevik.util.AndroidToLan;
import com.mibevik.util.Common;
import com.mibevik.view.PublicListView;
import com.mibevik.webservice.InforServiceClient;

import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Locale;

public class NewsMarketLayout extends NewsManagermentLayout implements INewsMarketLayoutInterface {
	private PublicListView listView;
	private CntNewsPageResult cntNewsPageResult;
	private int lanId;
	private CntNewsCondition cntNewsCondition;
	/**
	 * Next page to request, starting at 1; it is incremented only after a page returns at least
	 * one item, so an empty or failed fetch asks for the same page again.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	private List<CntSynNews> data;
	private DiagnosisdatabaseNewAdapter adapter;
	private ProgressDialog progressDialogs;
	/**
	 * Set from getSize() of the first page's result; load-more stops once the adapter holds this
	 * many rows.
	 */
	private int size;
	private View baseView;
	private Context context;
	private  Context mContext;
	
	public NewsMarketLayout(Context context) {
		super(context);
		NewsMarketLayouts(context);
	}

	/**
	 * Builds the market news list and starts loading the first page.
	 * @param context
	 */
	@Override
	public void NewsMarketLayouts(Context context) {
		this.mContext = context;
		this.context = context;
		// Inflates news_list into this layout itself, so init() can find the list; context must be
		// an Activity or this cast throws ClassCastException.
		baseView=((Activity)context).getLayoutInflater().inflate(R.layout.news_list,this);
		
		initTopView(baseView);
		setTopView(context,0);
		// The shared MainActivity.country is filled from the current locale only when it is null
		// or empty, so a value set elsewhere is kept.
		if(MainActivity.country==null||MainActivity.country.length()<=0){
			Configuration config = getResources().getConfiguration(); 
			Locale locale = config.locale;
			MainActivity.country=locale.getCountry();
		}
		
		lanId=AndroidToLan.getLanId(MainActivity.country);
		cntNewsCondition = new CntNewsCondition();
		// Only language id 1002 is passed through; any other id, for example 1003, is replaced by
		// 1001.
		if(lanId==1002){
			cntNewsCondition.setLanId(lanId);
		}else{
			cntNewsCondition.setLanId(1001);
		}
		cntNewsCondition.setNewType(2);
		// Must run before the listeners below are attached, since it assigns listView.
		init();
		
		// Without a network nothing loads and adapter stays null, so a later load-more shows the
		// final-page toast.
		if (Common.isNetworkAvailable(context)) {
			new LoadNews().execute();
		} else {
			Toast.makeText(context, R.string.network, Toast.LENGTH_SHORT).show();
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				CntSynNews data = (CntSynNews) parent.getItemAtPosition(position);
				if(data!=null){
					// Clears the shared panel, then fills and opens it with a detail view for this
					// item's id and type 2.
					MainActivity.panel.removePanelContainer();
					
					View  view1=new NewsDetailLayout(mContext,""+data.getId(),2);
					MainActivity.panel.fillPanelContainer(view1);
					MainActivity.panel.openthreePanelContainer();
				}
			}
		});
		listView.setonAddMoreeRefreshListener(new PublicListView.OnAddMoreeRefreshListener() {

            @Override
            public void onAddMoreRefresh() {
            	// A fetch happens only when the first page built an adapter and its row count
            	// differs from size; e.g. size 25 with 20 rows fetches again, 25 rows shows
            	// final_page.
            	if(adapter!=null&&adapter.getCount()!=size){
            		if (Common.isNetworkAvailable(mContext)) {
    					// The query runs off the UI thread; results reach the list only through
    					// handler messages.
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
    										// Incremented after the message is posted, so only a
    										// non-empty page moves to the next page number.
    										pageNo++;
    										return;
    									}
    								}
    								// A null or empty result just ends the footer refresh, leaving
    								// the list unchanged.
    								handler.obtainMessage(2).sendToTarget();
    							} catch (SocketTimeoutException e) {
    								// On a timeout, the handler shows the timeout message and
    								// signals refresh-complete.
    								handler.obtainMessage(0).sendToTarget();
    								handler.obtainMessage(2).sendToTarget();
    							} catch (NullPointerException e) {
    							}
    						}
    					}).start();
    				} else {
    					Toast.makeText(mContext, R.string.network, Toast.LENGTH_SHORT).show();
    				}
            	}else{
            		Toast.makeText(mContext, R.string.final_page, Toast.LENGTH_SHORT).show();
    				// Ends the footer refresh here because no background work will.
    				listView.onAddMoreRefreshComplete();
            	}
            }
        });
	}
	@Override
	public void init() {
		listView = (PublicListView) findViewById(R.id.listView);
	}
	/**
	 * Loads the first page; the result travels through the cntNewsPageResult field, not the return
	 * value.
	 */
	class LoadNews extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialogs=new ProgressDialog(context);
			progressDialogs.setMessage(getResources().getString(R.string.find_wait));
			progressDialogs.setCancelable(false);
			progressDialogs.show();
		}
		@Override
		protected String doInBackground(String... params) {
			InforServiceClient inforServiceClient = new InforServiceClient();
			try {
				// A timeout leaves cntNewsPageResult null and posts message 0, which dismisses the
				// dialog and shows the timeout toast.
				cntNewsPageResult = inforServiceClient.queryCntSynNews(pageNo, pageSize, cntNewsCondition);
			} catch (SocketTimeoutException e) {
				handler.obtainMessage(0).sendToTarget();
			} catch (NullPointerException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed in both branches; a non-null result with an empty page
			// leaves adapter null.
			if (cntNewsPageResult != null) {
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				if(cntNewsPageResult.getPage()!=null&&cntNewsPageResult.getPage().getDataList()!=null&&cntNewsPageResult.getPage().getDataList().size()>0){
					// The total used by the load-more check comes from the page's metadata, not
					// from the number of rows received.
					size=cntNewsPageResult.getPage().getSize();
					data = cntNewsPageResult.getPage().getDataList();
					adapter=new DiagnosisdatabaseNewAdapter(data,context);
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
				Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				List<CntSynNews> datas=(List<CntSynNews>)msg.obj;
				if(datas.size()>0){
                	// Appends into the same list the adapter was built on, so notifyDataSetChanged
                	// shows the new rows.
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
