package com.mibevik.expeditionphone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.car.result.X431PadSoftListResult;
import com.renvenix.x431frame.R;
import com.mibevik.entity.SoftMaxVersion;
import com.mibevik.entity.X431PadSoftDTO;
import com.mibevik.util.AndroidToLan;
import com.mibevik.util.Common;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.webservice.X431PadDiagSoftService;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

/**
 * 固件升级: shows the newer connector firmware the update check found (extra downloadBinInfo: its
 * version and description). "Upgrade" fetches the firmware package (package id DOWNLOAD_BIN) of
 * the serial in use and hands it to the download screen (DownloadAllSoftwareActivity) as its
 * "Firmware" row, which goes to the firmware folder.
 */
public class DownloadBinActivity extends Activity implements View.OnClickListener {
	/**
	 * Sent as the package id of the lookup, so the server answers with the connector firmware
	 * package rather than a vehicle program.
	 */
	private static final String FIRMWARE_PACKAGE_ID = "DOWNLOAD_BIN";
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_bin);
		MyApplication.getInstance().addActivity(this);
		// Null when the screen is started without the extra; the two labels then keep their layout
		// text.
		SoftMaxVersion info = (SoftMaxVersion) getIntent().getSerializableExtra("downloadBinInfo");
		TextView version = (TextView) findViewById(R.id.bin_version);
		TextView description = (TextView) findViewById(R.id.bin_description);
		if (info != null) {
			version.setText(getString(R.string.new_version) + " " + info.getVersionNo());
			description.setText(info.getSoftDescription());
		}
		((Button) findViewById(R.id.bin_upgrade)).setOnClickListener(this);
		((Button) findViewById(R.id.bin_cancel)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bin_upgrade) {
			// Checked before the task starts, so no progress dialog opens without a network.
			if (Common.isNetworkAvailable(this)) {
				new FirmwareTask().execute();
			} else {
				Toast.makeText(this, R.string.network, Toast.LENGTH_SHORT).show();
			}
		} else {
			finish();
		}
	}

	/** Looks up the newest firmware package of the serial in use. */
	class FirmwareTask extends AsyncTask<String, String, X431PadSoftListResult> {
		/**
		 * Set only on a socket timeout, so onPostExecute can tell a timeout from other failures.
		 */
		private boolean timeout;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(DownloadBinActivity.this);
			progressDialog.setMessage(getResources().getString(R.string.find_wait));
			// Not cancelable: only onPostExecute closes it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected X431PadSoftListResult doInBackground(String... params) {
			String serialNo = MySharedPreferences.getStringValue(DownloadBinActivity.this, "serialNoKey");
			int lanId = AndroidToLan.getLanId(AndroidToLan.getLanguage(DownloadBinActivity.this));
			X431PadDiagSoftService service = new X431PadDiagSoftService();
			service.setCc(MySharedPreferences.getStringValue(DownloadBinActivity.this, "CCKey"));
			service.setToken(MySharedPreferences.getStringValue(DownloadBinActivity.this, "TokenKey"));
			try {
				// Serials starting with 96859 go through getSpecifiedDiagSoftLatestInfoForEzDiag;
				// every other serial, including null, uses the standard lookup.
				if (serialNo != null && serialNo.startsWith("96859")) {
					return service.getSpecifiedDiagSoftLatestInfoForEzDiag(serialNo, FIRMWARE_PACKAGE_ID, lanId,
							1001);
				}
				return service.getSpecifiedDiagSoftLatestInfo(serialNo, FIRMWARE_PACKAGE_ID, lanId, 1001);
			} catch (SocketTimeoutException e) {
				timeout = true;
				return null;
			}
		}

		@Override
		protected void onPostExecute(X431PadSoftListResult result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Null means either the timeout caught below or no reply from the service.
			if (result == null) {
				Toast.makeText(DownloadBinActivity.this, timeout ? R.string.timeout : R.string.get_data_fail,
						Toast.LENGTH_SHORT).show();
			} else if (result.getCode() == -1) {
				SimpleDialog.validTokenDialog(DownloadBinActivity.this);
			} else if (result.getCode() != 0 || result.getDtoList() == null || result.getDtoList().isEmpty()) {
				Toast.makeText(DownloadBinActivity.this, R.string.get_data_fail, Toast.LENGTH_SHORT).show();
			} else {
				// Only the first package of the reply is downloaded.
				X431PadSoftDTO dto = result.getDtoList().get(0);
				// The download screen sends the row named "Firmware" to the firmware queue.
				dto.setSoftName("Firmware");
				ArrayList<X431PadSoftDTO> downloadList = new ArrayList<X431PadSoftDTO>();
				downloadList.add(dto);
				Intent intent = new Intent(DownloadBinActivity.this, DownloadAllSoftwareActivity.class);
				intent.putExtra("downloadList", downloadList);
				startActivity(intent);
				// Finished, so leaving the download screen does not come back here.
				finish();
			}
		}
	}
}
