/*
 * Shows the push messages of one serial number page by page and lets the user load further pages,
 * mark a message's fault as resolved, open a message's details or go back to the product list.
 * MessageLists loads the first page, and later pages come from the load-more listener's worker
 * thread. Both advance the shared pageNo only when a page brings rows. Background work reports
 * back through handler by message code, and message 1 starts SetFaultResolvedFlag for a message id
 * and row position. The list, adapter, size and pageNo fields hold the shared paging state.
 */
package com.mibevik.expeditionphone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.car.result.WSResult;
import com.renvenix.x431frame.R;
import com.mibevik.adapter.PushInfoListAdapter;
import com.mibevik.entity.PushMessageDTO;
import com.mibevik.entity.PushMessageListResult;
import com.mibevik.util.Common;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.view.PublicListView;
import com.mibevik.webservice.RegisteredProduct;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class ClientPushInfoListLayout extends CustomerManagermentLayout {
	private PublicListView listview;
	private PushInfoListAdapter adapter;
	private PushMessageListResult pushMessageResult;
	private ProgressDialog progressDialogs;
	private List<PushMessageDTO> list;
	private Context context;
	/**
	 * Total taken from the first page's paging helper, and load-more stops fetching once the
	 * adapter's count equals it.
	 */
	private int size;
	private ImageView back;
	/**
	 * Next page to request, starting at 1 and going up by one after each page that returns rows,
	 * so an empty page is asked for again on the next pull.
	 */
	private int pageNo = 1;// 页码
	private int pageSize = 10;// 一页的数据条数
	private View baseView;
	private String concernedSN;
	/**
	 * Read once from shared preferences in the constructor and reused for the first page and every
	 * load-more request.
	 */
	String cc;
	String token;

	public ClientPushInfoListLayout(Context context, String concernedSN) {
		super(context);
		this.context = context;
		this.concernedSN = concernedSN;
		baseView = ((Activity) context).getLayoutInflater().inflate(
				R.layout.client_promat_info, this);// 推送信息列表
		initTopView(baseView);// 初始化顶层
		setTopView(context, 3);
		cc = MySharedPreferences.getStringValue(context, "CCKey");
		token = MySharedPreferences.getStringValue(context, "TokenKey");
		initView();
		// 先判断网络连接
		if (Common.isNetworkAvailable(context)) {
			// 加载推送消息列表
			new MessageLists().execute();
		} else {
			Toast.makeText(context, R.string.network, Toast.LENGTH_SHORT).show();
		}
		// Each pull starts a new worker thread that talks to the UI only through handler messages
		// 0 and 2 to 6.
		listview.setonAddMoreeRefreshListener(new PublicListView.OnAddMoreeRefreshListener() {
			@Override
			public void onAddMoreRefresh() {
				// 先判断网络连接
				if (Common.isNetworkAvailable(context)) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							// A page is fetched while no adapter exists or its count differs from
							// size, and otherwise message 3 reports the last page. For example,
							// with size 23 and pageSize 10, pages 1, 2 and 3 return 10, 10 and 3
							// rows, and if the adapter counts the items of list it then holds 23,
							// so the next pull only shows the final page toast.
							if (adapter == null || adapter.getCount() != size) {
								RegisteredProduct softService = new RegisteredProduct();
								softService.setCc(cc);
								softService.setToken(token);
								try {
									PushMessageListResult pm = softService
											.getPushMessageList(concernedSN, 2,
													pageNo, pageSize);
									// The data list is read before the code is checked, so a
									// result without a paging helper throws NullPointerException
									// and ends as message 5.
									List<PushMessageDTO> l = pm
											.getPagingHelper().getDataList();
									if (pm.getCode() == -1) {
										handler.obtainMessage(6).sendToTarget();
									} else if (l != null && l.size() > 0) {
										// Incremented on this worker thread before the rows are
										// handed to the UI thread through message 2.
										pageNo++;
										Message message = new Message();
										message.what = 2;
										message.obj = l;
										handler.sendMessage(message);
									} else {
										Message message = new Message();
										message.what = 4;
										handler.sendMessage(message);// 加载失败
									}
								} catch (NullPointerException e) {
									Message message = new Message();
									message.what = 5;
									handler.sendMessage(message);
								} catch (SocketTimeoutException e) {
									// A timeout posts 0 for the toast and then 5 to reset the
									// footer, in that order.
									Message message = new Message();
									message.what = 0;
									handler.sendMessage(message);
									handler.obtainMessage(5).sendToTarget();
								}
							} else {
								Message message = new Message();
								message.what = 3;
								handler.sendMessage(message);// 加载完毕
							}
						}
					}).start();
				} else {
					Toast.makeText(context, R.string.network, Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/**
	 * Wires the back button, which rebuilds ClientPushInfoLayout whose constructor starts a new
	 * product list load, and row taps, which open the detail layout for the tapped PushMessageDTO.
	 */
	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.panel.removePanelContainer();
				View view = new ClientPushInfoLayout(context);//推送信息
				MainActivity.panel.fillPanelContainer(view);
				MainActivity.panel.openthreePanelContainer();
			}
		});

		listview = (PublicListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				PushMessageDTO dto = (PushMessageDTO) arg0
						.getItemAtPosition(arg2);
				if (dto != null) {
					MainActivity.panel.removePanelContainer();
					View view = new ClientPushInfoDetailLayout(context, dto);//推送信息详细信息
					MainActivity.panel.fillPanelContainer(view);
					MainActivity.panel.openthreePanelContainer();
				}
			}
		});
	}

	// 加载推送消息列表
	class MessageLists extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialogs = new ProgressDialog(context);
			progressDialogs.setMessage(getResources().getString(
					R.string.find_wait));
			// The dialog is not cancelable, so the user waits until onPostExecute or the timeout
			// message closes it.
			progressDialogs.setCancelable(false);
			progressDialogs.show();
		}

		@Override
		protected String doInBackground(String... params) {
			RegisteredProduct softService = new RegisteredProduct();
			softService.setCc(cc);
			softService.setToken(token);
			try {
				// Requests page pageNo with pageSize rows and the fixed second argument 2, which
				// is the same call the load-more thread makes.
				pushMessageResult = softService.getPushMessageList(
						concernedSN, 2, pageNo, pageSize);
			} catch (NullPointerException e) {
			} catch (SocketTimeoutException e) {
				// 连接超时
				handler.obtainMessage(0).sendToTarget();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (pushMessageResult != null) {
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				switch (pushMessageResult.getCode()) {
				case 0:
					// A fresh list replaces any earlier one, and the rows are copied into it so
					// later pages can be appended by message 2.
					list = new ArrayList<PushMessageDTO>();
					List<PushMessageDTO> l = pushMessageResult
							.getPagingHelper().getDataList();
					if (l != null) {
						for (PushMessageDTO dto : l) {
							list.add(dto);
						}
					}
					//显示列表
					if (list != null && list.size() > 0) {
						pageNo++;
						// size is set only here, so it stays 0 if the first page was empty, and
						// while adapter is null load-more keeps fetching.
						size = pushMessageResult.getPagingHelper().getSize();
						adapter = new PushInfoListAdapter(context, list,
								handler);
						listview.setAdapter(adapter);
					}
					break;
				case -1:
					SimpleDialog.validTokenDialog(context);
					break;
				case 500:
					Toast.makeText(context, R.string.the_service_side_abnormal,
							0).show();
					break;
				case 401:
					Toast.makeText(context, R.string.notic_null, Toast.LENGTH_SHORT).show();
					break;
				case 680:
					Toast.makeText(context, R.string.serialNo_not_concern, Toast.LENGTH_SHORT)
							.show();
					break;
				case 658:
					Toast.makeText(context, R.string.port_null, Toast.LENGTH_SHORT).show();
					break;
				}
			} else {
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
			}
		}

	}

	// 设置问题是否已经解决
	class SetFaultResolvedFlag extends AsyncTask<String, String, String> {
		WSResult wsResult;
		int messageId;
		/**
		 * flag is never changed from 1, so this task only sets the resolved state and never clears
		 * it.
		 */
		int position, flag = 1;
		
		public SetFaultResolvedFlag(int messId, int ps) {
			messageId = messId;
			position = ps;
		}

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
			RegisteredProduct softService = new RegisteredProduct();
			// Unlike the other requests, this one rereads cc and token from shared preferences
			// instead of using the fields.
			String cc = MySharedPreferences.getStringValue(context, "CCKey");
			String token = MySharedPreferences.getStringValue(context,
					"TokenKey");
			softService.setCc(cc);
			softService.setToken(token);
			try {
				wsResult = softService.setFaultResolvedFlag(messageId, flag);
			} catch (NullPointerException e) {
			} catch (SocketTimeoutException e) {
				// 连接超时
				handler.obtainMessage(0).sendToTarget();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (wsResult != null) {
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				switch (wsResult.getCode()) {
				case -1:
					SimpleDialog.validTokenDialog(context);
					break;
				case 0:
					// position is used as an index into list, so the row order must still match
					// what the adapter showed when the request was made.
					list.get(position).setResolvedFlag("1");
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					break;
				case 401:
					Toast.makeText(context, R.string.notic_null, Toast.LENGTH_SHORT).show();
					break;
				case 500:
					Toast.makeText(context, R.string.the_service_side_abnormal,
							0).show();
					break;
				case 741:
					Toast.makeText(context, R.string.push_info_not_exist, Toast.LENGTH_SHORT)
							.show();
					break;
				}
			} else {
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
			}
		}

	}

	/**
	 * Dispatches by msg.what: 0 is a timeout, 1 starts SetFaultResolvedFlag with the message id in
	 * arg1 and the row position in arg2, 2 appends a loaded page, 3 is the last page, 4 an empty
	 * page, 5 an error and 6 an invalid token.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 超时
			if (msg.what == 0) {
				if (progressDialogs != null && progressDialogs.isShowing())
					progressDialogs.dismiss();
				Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {// 设置问题是否解决
				if (Common.isNetworkAvailable(context)) {
					int messageId = msg.arg1;
					int ps = msg.arg2;
					new SetFaultResolvedFlag(messageId, ps).execute();
				} else {
					Toast.makeText(context, R.string.network, Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 2) {// 加载更多
				List<PushMessageDTO> l = (List<PushMessageDTO>) msg.obj;
				// list is still null when the first load failed or returned an error code, so the
				// first delivered page creates it.
				if (list == null) {
					list = new ArrayList<PushMessageDTO>();
				}
				if (l != null && l.size() > 0) {
					for (PushMessageDTO dto : l) {
						list.add(dto);
					}
				}
				// No adapter yet means no page has been shown, so the first appended page creates
				// and binds one.
				if (adapter == null) {
					adapter = new PushInfoListAdapter(context, list, handler);
					listview.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else {
					adapter.notifyDataSetChanged();
				}
				// Every load-more outcome resets the list's footer, a timeout through message 5.
				// Without this the footer stays in its loading state.
				listview.onAddMoreRefreshComplete();
			} else if (msg.what == 3) {// 加载完毕
				Toast.makeText(context, R.string.final_page, Toast.LENGTH_LONG).show();
				listview.onAddMoreRefreshComplete();
			} else if (msg.what == 4) {// 加载失败
				Toast.makeText(context, R.string.get_data_fail, Toast.LENGTH_LONG).show();
				listview.onAddMoreRefreshComplete();
			} else if (msg.what == 5) {
				listview.onAddMoreRefreshComplete();
			} else if (msg.what == 6) {
				listview.onAddMoreRefreshComplete();
				SimpleDialog.validTokenDialog(context);
			}
		}

	};

}
