/*
 * Shows the user's points total and points history. On creation, if the network is up,
 * GetIntegralsHistoryTask fetches both from ProductService using the cc and token saved in shared
 * preferences, and its onPostExecute fills the total view and the history list. Pull-to-refresh
 * instead calls getIntegrals, which makes the same two requests and reports each outcome to
 * mHandler as a message whose what code picks the view update. Both paths reverse the history list
 * before building the adapter, so rows appear in the reverse of the service's order.
 */
package com.mibevik.expeditionphone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.car.result.UserIntegralHistoryResult;
import com.car.result.WSResult;
import com.renvenix.x431frame.R;
import com.mibevik.adapter.IntegralsHistoryAdapter;
import com.mibevik.entity.UserIntegralHistory;
import com.mibevik.util.Common;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MyHttpException;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.RefreshableView;
import com.mibevik.util.ToastTools;
import com.mibevik.webservice.ProductService;

import java.util.ArrayList;
import java.util.Collections;

public class MyIntegralsActivity extends Activity implements View.OnClickListener {
	private final static String TAG = MyIntegralsActivity.class.getSimpleName();
	private final static boolean DEBUG = false;
	
	private TextView mTitle;
	private Button mReturnBtn, mIntegralsBtn;
	private ListView mIntegralsListView;
	private Context mContext;
	private IntegralsHistoryAdapter mAdapter;
	private RefreshableView refreshableView;
	// 我的积分
	private TextView mMyIntegralsView;
	private ProgressBar mProgressBar;
	private TextView mToastView;
	/**
	 * Message codes read by mHandler: 200 carries the total text in obj, 201 and 202 only trigger
	 * toasts, and 300 carries a new history list in obj.
	 */
	private static final int GET_INTEGRALS_SUCCESS = 200;
	private static final int GET_INTEGRALS_FAILIER = 201;
	private static final int NO_INTEGRALS = 202;
	private static final int GET_HISTORY_SUCCESS = 300;
	private ArrayList<UserIntegralHistory> mUserIntegralHistories;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_INTEGRALS_SUCCESS:
				String data = (String) msg.obj;
				mMyIntegralsView.setText(data);
				break;
			case GET_INTEGRALS_FAILIER:
				ToastTools.showShortToast(mContext, getResources().getString(R.string.get_integral_error));
				break;
			case NO_INTEGRALS:
				ToastTools.showShortToast(mContext, getResources().getString(R.string.have_not_history));
				break;
			case GET_HISTORY_SUCCESS:
				// Empties the list the current adapter was built on before the reference is
				// replaced by the list in msg.obj.
				if (mUserIntegralHistories != null) {
					mUserIntegralHistories.clear();
				}
				mUserIntegralHistories = (ArrayList<UserIntegralHistory>) msg.obj;
				// Reverses the list in place; a service list [a, b, c] is shown as c, b, a.
				Collections.reverse(mUserIntegralHistories);
				mAdapter = new IntegralsHistoryAdapter(mContext, mUserIntegralHistories);
				mIntegralsListView.setAdapter(mAdapter);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		mContext = this;
		setContentView(R.layout.my_integrals);
		initResources();
		getIntegralsHistory();
	}
	

	/**
	 * Without a network no task starts, so the progress bar is hidden and the network message is
	 * shown in mToastView instead of a list.
	 */
	private void getIntegralsHistory() {
		if (Common.isNetworkAvailable(mContext)) {
			new GetIntegralsHistoryTask().execute();
		} else {
			mProgressBar.setVisibility(View.GONE);
			mToastView.setText(getResources().getString(R.string.network));
			mToastView.setVisibility(View.VISIBLE);
		}
	}
	
	private void initResources () {
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
			
			@Override
			public void onRefresh() {
				
				// Exceptions from getIntegrals are caught and printed so that finishRefreshing
				// below still runs and the pull gesture is released.
				try {
					getIntegrals(mContext, mHandler);
				} catch (Exception e) {
					e.printStackTrace();
				}
				refreshableView.finishRefreshing();
			}
		}, 0);
		
		mReturnBtn = (Button) findViewById(R.id.return_btn);
		mReturnBtn.setOnClickListener(this);
		mIntegralsBtn = (Button) findViewById(R.id.share_btn);
		mIntegralsBtn.setText(R.string.integral_shuoming);
		mIntegralsBtn.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.head_title);
		mTitle.setText(R.string.my_integrals);
		mIntegralsListView = (ListView) findViewById(R.id.lv_integrals);
		// 我的积分
		mMyIntegralsView = (TextView) findViewById(R.id.tv_my_integrals);
		mProgressBar = (ProgressBar) findViewById(R.id.pb_getintegral);
		mToastView = (TextView) findViewById(R.id.tv_toast);
		
	}
	
	/**
	 * Makes the total request and then the history request, and sends up to three messages to
	 * handler: failure when the history result is null, the total when its code is 0, and either
	 * the list or the no-history code when the history code is 0. A non-zero history code sends
	 * nothing for the history.
	 */
	protected void getIntegrals(Context context, Handler handler) {
		ProductService productService = new ProductService();
		// The same preference keys are read by the background task; both values are set on the
		// service before either request.
		String cc = MySharedPreferences.getStringValue(mContext, "CCKey");
		String token = MySharedPreferences.getStringValue(mContext, "TokenKey");
		productService.setCc(cc);
		productService.setToken(token);
		WSResult wsResult = productService.getUserIntegrals(cc);
		UserIntegralHistoryResult result = productService.getUserIntegralHistory(cc);
		if (result == null) {	
				Message msg = new Message();
				msg.what = GET_INTEGRALS_FAILIER;
				handler.sendMessage(msg);
		}
		if ((wsResult != null) && (wsResult.getCode() == 0)) {
			Message msg = new Message();
			msg.what = GET_INTEGRALS_SUCCESS;
			msg.obj = wsResult.getData();
			handler.sendMessage(msg);
		}
		if (result.getCode() == 0) {
			ArrayList<UserIntegralHistory> userIntegralHistories = result.getList();
			if ((userIntegralHistories != null) && (userIntegralHistories.size() > 0)) {
				Message msg = new Message();
				msg.what = GET_HISTORY_SUCCESS;
				msg.obj = userIntegralHistories;
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = NO_INTEGRALS;
				handler.sendMessage(msg);
			}
		}
	}
	/**
	 * The return button closes the activity; share_btn, relabelled in initResources as the points
	 * explanation, opens IntegralsShuomingActivity.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.return_btn) {
			finish();
		} else if (id == R.id.share_btn) {
			Intent intent = new Intent(mContext, IntegralsShuomingActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * doInBackground keeps the total in the wsResult field because only the history result is
	 * passed to onPostExecute.
	 */
	class GetIntegralsHistoryTask extends AsyncTask<String, String, UserIntegralHistoryResult>{
		WSResult wsResult;
		UserIntegralHistoryResult result;
		ProductService productService = new ProductService();
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}
		@Override
		protected UserIntegralHistoryResult doInBackground(String... params) {

			String cc = MySharedPreferences.getStringValue(mContext, "CCKey");
			String token = MySharedPreferences.getStringValue(mContext, "TokenKey");
			productService.setCc(cc);
			productService.setToken(token);
			wsResult = productService.getUserIntegrals(cc);
			result = productService.getUserIntegralHistory(cc);
			return result;
		}
		@Override
		protected void onPostExecute(UserIntegralHistoryResult result) {
			super.onPostExecute(result);
			// 我的积分
			mProgressBar.setVisibility(View.GONE);
			// A null history result still lets a successful total be shown before the method
			// returns.
			if (result == null) {	
					ToastTools.showShortToast(mContext, getResources().getString(R.string.get_integral_error));
			}
			if ((wsResult != null) && (wsResult.getCode() == 0)) {
				mMyIntegralsView.setText(wsResult.getData());
			}
			if (result == null) {
				return;
			}
			// Code 0 with a null or empty list shows the no-history toast; any other code is
			// handed to MyHttpException, which turns the code into a toast.
			if (result.getCode() == 0) {
				mUserIntegralHistories = result.getList();
				if (mUserIntegralHistories != null && mUserIntegralHistories.size() > 0) {
					Collections.reverse(mUserIntegralHistories);
					mAdapter = new IntegralsHistoryAdapter(mContext, mUserIntegralHistories);
					mIntegralsListView.setAdapter(mAdapter);
				} else {
					ToastTools.showShortToast(mContext, getResources().getString(R.string.have_not_history));
				}
				
			} else {
				MyHttpException exception = new MyHttpException(result.getCode());
				exception.showToast(mContext);
			}
		}
	}
}
