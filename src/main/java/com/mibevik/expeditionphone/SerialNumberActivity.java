package com.mibevik.expeditionphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mibevik.db.DBDao;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.util.Common;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;
import com.renvenix.x431frame.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the serial number of the connector the app works with (pref serialNoKey): the user picks
 * one of the serials registered to him (EasyDiagConstant.mSerialNumberList) or recorded on this
 * device, or types a 12-digit one; a user without a product can register one (RegisterProt). The
 * choice is announced (changenumber) and the caller gets RESULT_OK. Extra flag: "spaceOrder" (the
 * order lists reload: broadcast spaceOrder), "upgrade" (the one-key upgrade opens next).
 */
public class SerialNumberActivity extends Activity {
	/**
	 * Holds what the list shows; a click's position indexes this list. Entries are trimmed,
	 * non-blank and unique, with the user's registered serials ahead of those recorded on this
	 * device.
	 */
	private final List<String> serials = new ArrayList<String>();
	private EditText serialEdit;
	private String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serial_number);
		MyApplication.getInstance().addActivity(this);
		flag = getIntent().getStringExtra("flag");
		serialEdit = (EditText) findViewById(R.id.serialNo_edit);
		ListView listview = (ListView) findViewById(R.id.serialNo_list);
		TextView empty = (TextView) findViewById(R.id.serialNo_empty);
		listview.setEmptyView(empty);

		// Registered serials go in first, so a serial that is both registered and recorded on this
		// device keeps its place among the registered ones.
		for (String sn : EasyDiagConstant.mSerialNumberList) {
			addSerial(sn);
		}
		for (String sn : DBDao.getInstance(this).querytAllSerialNo(MainActivity.database)) {
			addSerial(sn);
		}
		// Without a stored serial (null) the edit box stays empty.
		String current = MySharedPreferences.getStringValue(this, "serialNoKey");
		if (current != null) {
			serialEdit.setText(current);
		}
		listview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, serials));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(serials.get(position));
			}
		});
		((Button) findViewById(R.id.confirm_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sn = serialEdit.getText().toString().trim();
				// Only exactly 12 characters that pass Common.isNumber are taken. Anything else
				// shows a warning and leaves the screen open with nothing stored.
				if (sn.length() != 12 || !Common.isNumber(sn)) {
					Toast.makeText(SerialNumberActivity.this, R.string.port_warn, Toast.LENGTH_SHORT).show();
				} else {
					choose(sn);
				}
			}
		});
		((Button) findViewById(R.id.register_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SerialNumberActivity.this, RegisterProt.class));
				// Finishes without setResult, so the caller sees RESULT_CANCELED.
				finish();
			}
		});
		((Button) findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	/**
	 * Skips null, blank and already-listed values. The trimmed form is both compared and stored.
	 */
	private void addSerial(String sn) {
		if (sn != null && sn.trim().length() > 0 && !serials.contains(sn.trim())) {
			serials.add(sn.trim());
		}
	}

	/** Makes sn the current serial and tells the screens. */
	private void choose(String sn) {
		// The preference and EasyDiagConstant.mSerialNo are set before the broadcasts, so
		// receivers of changenumber already find the new serial in either.
		MySharedPreferences.setString(this, "serialNoKey", sn);
		EasyDiagConstant.mSerialNo = sn;
		sendBroadcast(new Intent("changenumber"));
		if ("spaceOrder".equals(flag)) {
			sendBroadcast(new Intent("spaceOrder"));
		} else if ("upgrade".equals(flag)) {
			startActivity(new Intent(this, KeyToUpgradeActivity.class));
		}
		setResult(RESULT_OK);
		finish();
	}
}
