package com.mibevik.mine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.x431frame.R;
import com.mibevik.expeditionphone.ChildBaseActivity;
import com.mibevik.util.MySharedPreferences;

/**
 * 个人信息的单项编辑框 (the SystemTanchu* editors of MineInfo): one text field, prefilled from the
 * extra "text", saved on the server by the subclass; on success the subclass's broadcast tells
 * MineInfo the new value, and the screen closes with RESULT_OK.
 */
abstract class SystemTanchuBase extends ChildBaseActivity {
	/** app_id and sign that the personal-info screens pass; the provider signs the call itself. */
	static final String APP_ID = "YOUR_APP_ID";
	static final String SIGN = "abc";
	/**
	 * Assigned in onCreate; subclasses use them only after super.onCreate.
	 */
	protected EditText editText;
	protected TextView hint;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_tanchu_edit);
		btn_right.setVisibility(View.GONE);
		editText = (EditText) findViewById(R.id.tanchu_edit);
		hint = (TextView) findViewById(R.id.tanchu_hint);
		String text = getIntent().getStringExtra("text");
		if (text != null) {
			editText.setText(text);
			// Puts the cursor at the end of the prefilled text.
			editText.setSelection(text.length());
		}
		((Button) findViewById(R.id.tanchu_save)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so input that is only blanks counts as empty and gets mine_notnull.
				String value = editText.getText().toString().trim();
				if (TextUtils.isEmpty(value)) {
					Toast.makeText(SystemTanchuBase.this, R.string.mine_notnull, Toast.LENGTH_SHORT).show();
					return;
				}
				if (!isValid(value)) {
					return;
				}
				// Network is checked last, so input errors show even when offline.
				if (!Utils.isNetworkAccessiable(SystemTanchuBase.this)) {
					Toast.makeText(SystemTanchuBase.this, R.string.no_network_tips, Toast.LENGTH_SHORT).show();
					return;
				}
				new SaveTask().execute(value);
			}
		});
	}

	/** The title names what is edited: the text field's hint too. */
	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
		// editText is assigned in onCreate, so subclasses must call setTitle after super.onCreate,
		// or editText is still null.
		editText.setHint(titleId);
	}

	protected String cc() {
		return MySharedPreferences.getStringValue(this, "CCKey");
	}

	protected String token() {
		return MySharedPreferences.getStringValue(this, "TokenKey");
	}

	/**
	 * For an editor that offers fixed choices: the text field is replaced by a single-choice list
	 * of labels; picking one makes its value the one that is saved.
	 */
	protected void useChoices(String[] labels, final String[] values, String current) {
		editText.setVisibility(View.GONE);
		// The hidden field still holds the value that is saved. A null current becomes "", so
		// saving without a pick gets mine_notnull.
		editText.setText(current == null ? "" : current);
		ListView list = (ListView) findViewById(R.id.tanchu_list);
		list.setVisibility(View.VISIBLE);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
				labels));
		// A current that matches no value leaves nothing checked.
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(current)) {
				list.setItemChecked(i, true);
			}
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				editText.setText(values[position]);
			}
		});
	}

	/** Checks the entered value before it is sent; shows why when it is refused. */
	protected boolean isValid(String value) {
		// By default every non-empty value is accepted.
		return true;
	}

	/** Saves the value on the server; the reply's code, 0 = saved. */
	protected abstract int save(String value) throws Exception;

	/** The broadcast that hands the saved value to MineInfo. */
	protected abstract Intent savedBroadcast(String value);

	class SaveTask extends AsyncTask<String, String, Integer> {
		private String value;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(SystemTanchuBase.this);
			progressDialog.setMessage(getResources().getString(R.string.find_wait));
			// Cannot be dismissed, so no second save starts while one runs.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Kept for onPostExecute, which broadcasts and returns it.
			value = params[0];
			try {
				return save(value);
			} catch (Exception e) {
				e.printStackTrace();
				// Null means failure, and the screen stays open.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Integer code) {
			super.onPostExecute(code);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Only code 0 closes the screen; null or any other code shows save_failed.
			if (code != null && code == 0) {
				// Sent before finish so that MineInfo gets the new value.
				sendBroadcast(savedBroadcast(value));
				Intent result = new Intent();
				result.putExtra("text", value);
				setResult(RESULT_OK, result);
				finish();
			} else {
				Toast.makeText(SystemTanchuBase.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
