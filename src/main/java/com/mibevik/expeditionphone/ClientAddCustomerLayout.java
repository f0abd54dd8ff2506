package com.mibevik.expeditionphone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mibevik.db.DBDao;
import com.mibevik.entity.ConcernProductResult;
import com.mibevik.entity.Drafts;
import com.mibevik.util.Common;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.mibevik.webservice.RegisteredProduct;
import com.renvenix.x431frame.R;

import java.net.SocketTimeoutException;

/**
 * Panel (customer management, tab 0) where the technician follows a customer's product: its
 * 12-digit serial and password, the customer's name and mobile, and the mileage of the next
 * service (RegisteredProduct.concernProduct). Without a network, or on "save draft", the entry is
 * kept as a draft (ClientDraftActivity sends the drafts later).
 */
public class ClientAddCustomerLayout extends CustomerManagermentLayout implements View.OnClickListener {
	private final Context context;
	private final View baseView;
	private EditText serialNoEdit, passwordEdit, nameEdit, mobileEdit, mileageEdit;
	private ProgressDialog progressDialogs;

	/**
	 * Created on the UI thread. doInBackground posts what 0 here on a timeout, because it cannot
	 * touch the dialog or show a toast itself.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				closeProgress();
				Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show();
			}
		}
	};

	public ClientAddCustomerLayout(Context context) {
		super(context);
		this.context = context;
		baseView = ((Activity) context).getLayoutInflater().inflate(R.layout.client_add_customer, this);
		initTopView(baseView);
		setTopView(context, TAB_ADD_CUSTOMER);
		serialNoEdit = (EditText) baseView.findViewById(R.id.serialNo);
		passwordEdit = (EditText) baseView.findViewById(R.id.serialNoPw);
		nameEdit = (EditText) baseView.findViewById(R.id.customerName);
		mobileEdit = (EditText) baseView.findViewById(R.id.customerMobile);
		mileageEdit = (EditText) baseView.findViewById(R.id.nextMaintanceMileage);
		((Button) baseView.findViewById(R.id.Submit)).setOnClickListener(this);
		((Button) baseView.findViewById(R.id.saveDraft)).setOnClickListener(this);
		((Button) baseView.findViewById(R.id.drafts)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Opens the draft list without reading or checking the form.
		if (id == R.id.drafts) {
			MainActivity.panel.removePanelContainer();
			MainActivity.panel.fillPanelContainer(new ClientDraftActivity(context));
			MainActivity.panel.openthreePanelContainer();
			return;
		}
		Drafts drafts = readForm();
		if (drafts == null) {
			return;
		}
		// The form is checked first in every case. "Save draft", or no network, stores it locally;
		// otherwise it is sent to the server.
		if (id == R.id.saveDraft || !Common.isNetworkAvailable(context)) {
			saveDraft(drafts);
			return;
		}
		// Sending needs a stored CC. Without one the user is asked to log in, and nothing is saved
		// or sent.
		String cc = MySharedPreferences.getStringValue(context, "CCKey");
		if (TextUtils.isEmpty(cc)) {
			SimpleDialog.ToastToLogin(context);
			return;
		}
		new ConcernTask(drafts).execute();
	}

	/** The form as a draft; null (with a message) when a field is missing or wrong. */
	private Drafts readForm() {
		String serialNo = serialNoEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		String name = nameEdit.getText().toString().trim();
		String mobile = mobileEdit.getText().toString().trim();
		String mileage = mileageEdit.getText().toString().trim();
		// The serial must be exactly 12 characters and pass Common.isNumber.
		if (serialNo.length() != 12 || !Common.isNumber(serialNo)) {
			Toast.makeText(context, R.string.port_input, Toast.LENGTH_SHORT).show();
			return null;
		}
		if (password.length() == 0) {
			Toast.makeText(context, R.string.port_input_pwd, Toast.LENGTH_SHORT).show();
			return null;
		}
		if (name.length() == 0) {
			Toast.makeText(context, R.string.input_customer_name, Toast.LENGTH_SHORT).show();
			return null;
		}
		if (!Common.isMobileNO(mobile)) {
			Toast.makeText(context, R.string.input_customer_mobile, Toast.LENGTH_SHORT).show();
			return null;
		}
		// Mileage is optional. An empty field is kept as "".
		if (mileage.length() > 0 && !Common.isNumber(mileage)) {
			Toast.makeText(context, R.string.input_wrong, Toast.LENGTH_SHORT).show();
			return null;
		}
		Drafts drafts = new Drafts();
		drafts.setSerialNo(serialNo);
		drafts.setPassword(password);
		drafts.setName(name);
		drafts.setPhoneNum(mobile);
		drafts.setServiceCycle(mileage);
		return drafts;
	}

	private void saveDraft(Drafts drafts) {
		if (DBDao.getInstance(context).addDrafts(drafts, MainActivity.database)) {
			Toast.makeText(context, R.string.draft_saved, Toast.LENGTH_SHORT).show();
			// The form is cleared only when the draft was stored.
			clearForm();
		} else {
			Toast.makeText(context, R.string.insert_failed, Toast.LENGTH_SHORT).show();
		}
	}

	private void clearForm() {
		serialNoEdit.setText("");
		passwordEdit.setText("");
		nameEdit.setText("");
		mobileEdit.setText("");
		mileageEdit.setText("");
	}

	private void closeProgress() {
		if (progressDialogs != null && progressDialogs.isShowing()) {
			progressDialogs.dismiss();
		}
	}

	/** Sends the follow request; the answer code decides the message. */
	class ConcernTask extends AsyncTask<String, String, ConcernProductResult> {
		private final Drafts drafts;

		ConcernTask(Drafts drafts) {
			this.drafts = drafts;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancelable: it stays up until onPostExecute or the timeout message closes it.
			progressDialogs = new ProgressDialog(context);
			progressDialogs.setMessage(getResources().getString(R.string.find_wait));
			progressDialogs.setCancelable(false);
			progressDialogs.show();
		}

		@Override
		protected ConcernProductResult doInBackground(String... params) {
			RegisteredProduct service = new RegisteredProduct();
			String cc = MySharedPreferences.getStringValue(context, "CCKey");
			service.setCc(cc);
			service.setToken(MySharedPreferences.getStringValue(context, "TokenKey"));
			try {
				return service.concernProduct(cc, drafts.getSerialNo(), drafts.getPassword(), drafts.getPhoneNum(),
						drafts.getName(), drafts.getServiceCycle());
			} catch (SocketTimeoutException e) {
				// The task then returns null, so onPostExecute only closes the dialog again.
				// closeProgress checks isShowing, so that is harmless.
				handler.obtainMessage(0).sendToTarget();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ConcernProductResult cpr) {
			super.onPostExecute(cpr);
			closeProgress();
			// A null result shows nothing more. Any timeout message was already shown by the
			// handler.
			if (cpr == null || cpr.getCode() == null) {
				return;
			}
			int code;
			try {
				// Surrounding spaces are ignored. A non-numeric code becomes 500 and takes the
				// default server-error message.
				code = Integer.parseInt(cpr.getCode().trim());
			} catch (NumberFormatException e) {
				code = 500;
			}
			switch (code) {
			// 0 is success and clears the form. -1 opens the token dialog.
			case 0:
				Toast.makeText(context, R.string.log_succcess, Toast.LENGTH_SHORT).show();
				clearForm();
				break;
			case -1:
				SimpleDialog.validTokenDialog(context);
				break;
			case 401:
				Toast.makeText(context, R.string.notic_null, Toast.LENGTH_SHORT).show();
				break;
			case 653:
				Toast.makeText(context, R.string.ERROR_UNREGISTER_PRODUCT, Toast.LENGTH_SHORT).show();
				break;
			case 655:
				Toast.makeText(context, R.string.port_pwd_wrong, Toast.LENGTH_SHORT).show();
				break;
			case 658:
				Toast.makeText(context, R.string.port_null, Toast.LENGTH_SHORT).show();
				break;
			case 681:
				Toast.makeText(context, R.string.focused_by_others, Toast.LENGTH_SHORT).show();
				break;
			case 682:
				Toast.makeText(context, R.string.focused_by_myself, Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(context, R.string.ERROR_SERVER, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
