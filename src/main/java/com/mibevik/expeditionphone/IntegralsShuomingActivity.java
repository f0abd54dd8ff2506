package com.mibevik.expeditionphone;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.car.result.IntegralsTypeAndRateResult;
import com.car.result.WSResult;
import com.renvenix.x431frame.R;
import com.mibevik.entity.IntegralsTypeAndRate;
import com.mibevik.util.Common;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.webservice.ProductService;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 积分说明 (from My points): how points are earned and spent, with the server's current rates for
 * paying with points (ids 20002 RMB, 30002 USD: the value of one point).
 */
public class IntegralsShuomingActivity extends Activity implements View.OnClickListener {
	/**
	 * Ids of the rate entries in the server's reply; entries with any other id are not shown.
	 */
	private static final int RMB_RATE = 20002;
	private static final int USD_RATE = 30002;
	private TextView rateView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integrals_shuoming);
		MyApplication.getInstance().addActivity(this);
		((Button) findViewById(R.id.return_btn)).setOnClickListener(this);
		((TextView) findViewById(R.id.integrals_rules)).setText(R.string.integrals_rules);
		rateView = (TextView) findViewById(R.id.integrals_rate);
		// Without a network the rate line shows the network message, and nothing is loaded.
		if (Common.isNetworkAvailable(this)) {
			new RateTask().execute();
		} else {
			rateView.setText(R.string.network);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.return_btn) {
			finish();
		}
	}

	/** Loads the points rates and shows them under the rules. */
	class RateTask extends AsyncTask<String, String, WSResult> {
		@Override
		protected WSResult doInBackground(String... params) {
			ProductService service = new ProductService();
			service.setCc(MySharedPreferences.getStringValue(IntegralsShuomingActivity.this, "CCKey"));
			service.setToken(MySharedPreferences.getStringValue(IntegralsShuomingActivity.this, "TokenKey"));
			return service.getCurrentTypesAndRate();
		}

		@Override
		protected void onPostExecute(WSResult result) {
			super.onPostExecute(result);
			// getData holds the JSON text parsed below. When it is empty or the code is not 0, the
			// failure text shows.
			if (result == null || result.getCode() != 0 || TextUtils.isEmpty(result.getData())) {
				rateView.setText(R.string.get_data_fail);
				return;
			}
			StringBuilder text = new StringBuilder();
			// A parse failure, a missing list or a non-numeric id ends the loop. Rates appended
			// before it are still shown.
			try {
				IntegralsTypeAndRateResult rates = new ObjectMapper().readValue(result.getData(),
						IntegralsTypeAndRateResult.class);
				for (IntegralsTypeAndRate rate : rates.getData()) {
					int id = Integer.parseInt(rate.getId());
					if (id == RMB_RATE) {
						text.append(getString(R.string.integrals_rate_rmb, rate.getRate())).append("\n");
					} else if (id == USD_RATE) {
						text.append(getString(R.string.integrals_rate_usd, rate.getRate())).append("\n");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// trim drops the last newline. With no matching rate the failure text shows.
			rateView.setText(text.length() > 0 ? text.toString().trim() : getString(R.string.get_data_fail));
		}
	}
}
