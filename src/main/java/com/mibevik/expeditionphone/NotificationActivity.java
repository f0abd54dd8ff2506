package com.mibevik.expeditionphone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mibevik.adapter.NotificationAdapter;
import com.mibevik.entity.PushMessageContentResult;
import com.mibevik.entity.SptTroubleTest;
import com.mibevik.util.Common;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.webservice.RegisteredProduct;
import com.renvenix.x431frame.R;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

/**
 * A push message opened from its notification (NotificationService): the fault report a followed
 * product sent (title, vehicle, program version, language, time and the fault codes). Extras:
 * messageId, messageTitle, concernedSN.
 */
public class NotificationActivity extends Activity {
	/** Separates the fault codes of a report. */
	public static final String TROUBLE_SEPARATOR = ";";
	/** Separates the fields of one fault code: code|description|state. */
	public static final String FIELD_SEPARATOR = "\\|";

	private TextView title, carType, version, language, time, serialNo;
	private ListView listview;
	private ProgressDialog progressDialog;
	private String messageId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_detail);
		MyApplication.getInstance().addActivity(this);
		// messageId may be absent; then only a toast is shown and no request is sent.
		messageId = getIntent().getStringExtra("messageId");
		title = (TextView) findViewById(R.id.title);
		carType = (TextView) findViewById(R.id.carType);
		version = (TextView) findViewById(R.id.version);
		language = (TextView) findViewById(R.id.language);
		time = (TextView) findViewById(R.id.time);
		serialNo = (TextView) findViewById(R.id.serialNo);
		listview = (ListView) findViewById(R.id.listview);
		title.setText(getIntent().getStringExtra("messageTitle"));
		serialNo.setText(getIntent().getStringExtra("concernedSN"));
		((Button) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (messageId == null) {
			Toast.makeText(this, R.string.push_info_not_exist, Toast.LENGTH_SHORT).show();
		} else if (Common.isNetworkAvailable(this)) {
			new MessageDetail().execute();
		} else {
			Toast.makeText(this, R.string.network, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The fault codes of a fault report (the last part of a push message's detail): entries
	 * separated by ";" or line breaks, each "code|description|state" (the description and the state
	 * may be missing). Blank entries are skipped; ids count from 1. An empty or null text gives an
	 * empty list.
	 */
	public static ArrayList<SptTroubleTest> getTroubleList(String detailContent) {
		ArrayList<SptTroubleTest> list = new ArrayList<SptTroubleTest>();
		if (detailContent == null) {
			return list;
		}
		// Entries end at ";" or at a line break, with or without "\r". For example,
		// "P0300|Misfire|on;P0171" gives two entries, and the second has an empty description and
		// state. TROUBLE_SEPARATOR goes into the pattern unquoted, so it must stay free of regex
		// characters.
		String[] entries = detailContent.split(TROUBLE_SEPARATOR + "|\\r?\\n");
		for (String entry : entries) {
			if (entry.trim().length() == 0) {
				continue;
			}
			// Limit -1 keeps trailing empty fields, so "P0300||" gives three fields. fields[0]
			// always exists, because split never returns an empty array here.
			String[] fields = entry.split(FIELD_SEPARATOR, -1);
			SptTroubleTest trouble = new SptTroubleTest();
			// Ids count the entries kept, so blank entries leave no gaps: "A;;B" gives ids 1 and
			// 2.
			trouble.setTroubleId(String.valueOf(list.size() + 1));
			trouble.setTroubleCodeContent(fields[0].trim());
			trouble.setTroubleDescribeContent(fields.length > 1 ? fields[1].trim() : "");
			trouble.setTroubleStateContent(fields.length > 2 ? fields[2].trim() : "");
			list.add(trouble);
		}
		return list;
	}

	class MessageDetail extends AsyncTask<String, String, PushMessageContentResult> {
		/**
		 * Set on the background thread and read in onPostExecute. A timeout shows its toast
		 * instead of any result.
		 */
		private boolean timeout;

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(NotificationActivity.this);
			progressDialog.setMessage(getString(R.string.find_wait));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected PushMessageContentResult doInBackground(String... params) {
			RegisteredProduct service = new RegisteredProduct();
			service.setCc(MySharedPreferences.getStringValue(NotificationActivity.this, "CCKey"));
			service.setToken(MySharedPreferences.getStringValue(NotificationActivity.this, "TokenKey"));
			try {
				// A messageId that is not a number ends in a null result, and nothing is shown.
				return service.getPushMessageDetailContent(Integer.parseInt(messageId));
			} catch (SocketTimeoutException e) {
				timeout = true;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(PushMessageContentResult result) {
			// The dialog is dismissed before any outcome is handled, including a timeout or a null
			// result.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (timeout) {
				Toast.makeText(NotificationActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
				return;
			}
			if (result == null) {
				return;
			}
			switch (result.getCode()) {
			case 0:
				show(result.getDetailContent());
				break;
			case -1:
				SimpleDialog.validTokenDialog(NotificationActivity.this);
				break;
			case 741:
				Toast.makeText(NotificationActivity.this, R.string.push_info_not_exist, Toast.LENGTH_SHORT).show();
				break;
			case 401:
				Toast.makeText(NotificationActivity.this, R.string.notic_null, Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(NotificationActivity.this, R.string.the_service_side_abnormal, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	}

	/** vehicle *##* version *##* language *##* time *##* fault codes; a text without the parts is shown whole. */
	private void show(String detail) {
		if (detail == null) {
			return;
		}
		// The split is on the literal "*##*". For example, "Car*##*V1*##*EN*##*T*##*P0300|x|on"
		// gives five parts. A report whose fault part is empty loses that trailing part in split,
		// gives four parts, and is shown whole.
		String[] details = detail.split("\\*##\\*");
		if (details.length == 5) {
			carType.setText(details[0]);
			version.setText(details[1]);
			language.setText(details[2]);
			time.setText(details[3]);
			listview.setAdapter(new NotificationAdapter(getTroubleList(details[4]), this));
		} else {
			carType.setText(detail);
		}
	}
}
