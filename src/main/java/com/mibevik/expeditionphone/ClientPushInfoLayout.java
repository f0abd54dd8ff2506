/*
 * Shows the products that getConcernedProductList returns for the stored CCKey, listed by serial
 * number with each one's customer name, and opens a product's push message list when its row is
 * tapped. The constructor checks for a stored CCKey and then starts LoadSerialNo, which fetches
 * the product list in the background. On code 0 it hands dtoList to GetCustomerNameThread, which
 * fills in each customer name with one service call per item. Results and timeouts reach the UI
 * through handler messages, and the progress dialog opened in onPreExecute is closed from
 * onPostExecute or from handler, depending on the path taken.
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
import android.widget.ListView;
import android.widget.Toast;

import com.renvenix.x431frame.R;
import com.mibevik.adapter.PushInfoAdapter;
import com.mibevik.entity.ConcernedProductDTO;
import com.mibevik.entity.ConcernedProductInfoResult;
import com.mibevik.entity.ConcernedProductListResult;
import com.mibevik.util.AndroidToLan;
import com.mibevik.util.Common;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.webservice.RegisteredProduct;

import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Locale;

public class ClientPushInfoLayout extends CustomerManagermentLayout {
	private PushInfoAdapter adapter;
	private Context context;
	private ListView listview;
	private ConcernedProductListResult conProListResult;
	private ConcernedProductInfoResult infoResult;
	private ProgressDialog progressDialogs;
	/**
	 * SUCCESS and FAIL are the what values posted by GetCustomerNameThread, while a timeout in
	 * either background step posts 0 instead.
	 */
	private static final int SUCCESS = 100;
	private static final int FAIL = 101;
	/**
	 * Set from the list result on code 0 and then edited in place by GetCustomerNameThread, and
	 * the adapter is built from it only after every name is set.
	 */
	private List<ConcernedProductDTO> dtoList;
	private View baseView;

	public ClientPushInfoLayout(Context context) {
		super(context);
		this.context = context;
		baseView = ((Activity) context).getLayoutInflater().inflate(
				R.layout.client_push_list, this);// 推送信息
		initTopView(baseView);// 初始化顶层
		setTopView(context, 3);
		listview = (ListView) baseView.findViewById(R.id.listview);
		
		//点击序列号进入下层列表
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				ConcernedProductDTO dto = (ConcernedProductDTO) arg0
						.getItemAtPosition(arg2);
				if (dto != null) {
					MainActivity.panel.removePanelContainer();
					View view = new ClientPushInfoListLayout(context,
							dto.getSerialNo());// 推送信息列表
					MainActivity.panel.fillPanelContainer(view);
					MainActivity.panel.openthreePanelContainer();
					MySharedPreferences.setString(context, "serialNo",
							dto.getSerialNo());
				}
			}
		});
		String cc = MySharedPreferences.getStringValue(context, "CCKey");
		// Without a stored CCKey no request is started, and the user is sent to log in instead.
		if (cc == null || cc.equals("")) {
			SimpleDialog.ToastToLogin(context);
		} else {
			// 先判断网络连接
			if (Common.isNetworkAvailable(context)) {
				// 异步获取序列号列表
				new LoadSerialNo().execute();
			} else {
				Toast.makeText(context, R.string.network, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Only the network call runs on the background thread, while showing the dialog and branching
	 * on the result code happen in the pre and post hooks on the UI thread.
	 */
	class LoadSerialNo extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialogs = new ProgressDialog(context);
			progressDialogs.setMessage(getResources().getString(
					R.string.find_wait));
			progressDialogs.show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			RegisteredProduct softService = new RegisteredProduct();

			String cc = MySharedPreferences.getStringValue(context, "CCKey");
			String token = MySharedPreferences.getStringValue(context,
					"TokenKey");
			softService.setCc(cc);
			softService.setToken(token);
			// A NullPointerException is swallowed and leaves conProListResult null, which
			// onPostExecute ends quietly by closing the dialog; a timeout also leaves it null but
			// first posts message 0 so the timeout toast appears.
			try {
				// 关注产品列表
				conProListResult = softService.getConcernedProductList(cc);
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
			if (conProListResult != null) {
				if (conProListResult.getCode() == -1) {
					if (progressDialogs != null&& progressDialogs.isShowing())
						progressDialogs.dismiss();
					SimpleDialog.validTokenDialog(context);
				} else if (conProListResult.getCode() == 0) {
					// The dialog stays open here because GetCustomerNameThread still has per-item
					// calls to make, and the SUCCESS or FAIL branch of handler closes it.
					dtoList = conProListResult.getList();
					//获取客户姓名
					new GetCustomerNameThread().start();
				} else if (conProListResult.getCode() == 401) {
					if (progressDialogs != null&& progressDialogs.isShowing()) {
						progressDialogs.dismiss();
					}
					Toast.makeText(context, R.string.notic_null, Toast.LENGTH_SHORT).show();
				} else if (conProListResult.getCode() == 405) {
					if (progressDialogs != null&& progressDialogs.isShowing()) {
						progressDialogs.dismiss();
					}
					Toast
							.makeText(context, R.string.focus_product_empty, 0)
							.show();
				}
			} else {
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
			}

		}

		/**
		 * Runs on a plain thread, so it reaches the views only by posting SUCCESS, FAIL or 0 to
		 * handler.
		 */
		class GetCustomerNameThread extends Thread {
			@Override
			public void run() {
				super.run();
				RegisteredProduct softService = new RegisteredProduct();

				String cc = MySharedPreferences.getStringValue(context, "CCKey");
				String token = MySharedPreferences.getStringValue(context,
						"TokenKey");
				softService.setCc(cc);
				softService.setToken(token);
				try {
					// Fills MainActivity.country from the device locale only when it is still null
					// or empty, so a value set elsewhere is kept.
					if (MainActivity.country == null || MainActivity.country.length() <= 0) {
						Configuration configurationlocal = getResources()
								.getConfiguration();
						Locale locale = configurationlocal.locale;
						MainActivity.country = locale.getCountry();
					}
					String language = AndroidToLan.getLanguage(context);
					String displayLan;
					// The service is asked for CN when getLanId returns 1002 and for EN for any
					// other id.
					if (AndroidToLan.getLanId(language) == 1002) {
						displayLan = "CN";
					} else {
						displayLan = "EN";
					}
					// Makes one blocking call per product in list order, so three products mean
					// three calls and then one SUCCESS message; a null dtoList or null infoResult
					// throws NullPointerException, which becomes FAIL and leaves the list unbound.
					for (int i = 0; i < dtoList.size(); i++) {
						infoResult = softService.getConcernedProductSNInfo(cc,
								dtoList.get(i).getSerialNo(), displayLan);
						dtoList.get(i).setCustomerName(
								infoResult.getCustomerName());
					}
					Message msg = new Message();
					msg.what = SUCCESS;
					handler.sendMessage(msg);
				} catch (NullPointerException e) {
					handler.obtainMessage(FAIL).sendToTarget();
				} catch (SocketTimeoutException e) {
					handler.obtainMessage(0).sendToTarget();
				}
			}
		}
	}

	/**
	 * Built while the layout is constructed, so it delivers messages on the looper of the
	 * constructing thread, where the list view and dialog are updated.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 超时
			case 0:
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show();
				break;
			case SUCCESS:
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				// Binding the adapter only here means the list appears once, with every customer
				// name already filled in.
				adapter = new PushInfoAdapter(context, dtoList);
				listview.setAdapter(adapter);
				break;
			case FAIL:
				if (progressDialogs != null && progressDialogs.isShowing()) {
					progressDialogs.dismiss();
				}
				Toast.makeText(context, R.string.notic_null, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

}
