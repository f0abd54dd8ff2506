package com.mibevik.expedition.BluetoothChat;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.x431frame.R;
import com.mibevik.adapter.FaultCodeAdapter;
import com.mibevik.entity.SptTroubleTest;
import com.mibevik.util.MySharedPreferences;

import java.util.ArrayList;

/**
 * 故障码: the fault codes the engine read (extra SPT_TROUBLE_CODE): code, description and state,
 * each one also added to the diagnosis report. In the products of types 383-385 a code's button
 * searches the web for it (FaultCodeSearchActivity); in the others it marks the code. A new list
 * from the engine replaces the shown one; the back button goes up one level.
 */
public class FaultCodeActivity extends DiagnoseScreen {
	private FaultCodeAdapter adapter;

	/** The extra (and engine broadcast) that carries this screen's codes. */
	protected String listKey() {
		return "SPT_TROUBLE_CODE";
	}

	/** The heading above the codes. */
	protected int heading() {
		return R.string.fault_code;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fault_code);
		initCommonViews();
		((TextView) findViewById(R.id.fault_code_heading)).setText(heading());
		ArrayList<SptTroubleTest> list = (ArrayList<SptTroubleTest>) getIntent().getSerializableExtra(listKey());
		// A missing extra gives an empty list, so the adapter and the report always get a list.
		if (list == null) {
			list = new ArrayList<SptTroubleTest>();
		}
		int type = MySharedPreferences.getIntValue(this, "PDT_TYPE");
		// False only for PDT_TYPE 383, 384 and 385.
		boolean isExPorject = !(type == 383 || type == 384 || type == 385);
		// Called each time the screen is created, before its adapter is built.
		FaultCodeAdapter.clearState();
		adapter = new FaultCodeAdapter(list, this, isExPorject);
		((ListView) findViewById(R.id.listview)).setAdapter(adapter);
		report(list);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean onEngineData(Intent intent) {
		// Other actions return false and go on to route.
		if (!listKey().equals(intent.getAction())) {
			return false;
		}
		ArrayList<SptTroubleTest> list = (ArrayList<SptTroubleTest>) intent.getSerializableExtra(listKey());
		// A broadcast of this key without a list still counts as taken: the screen stays
		// unchanged.
		if (list != null) {
			adapter.refresh(list);
			// Each update passes all of its codes to addReportInfo again, not only the new ones.
			report(list);
		}
		return true;
	}

	private void report(ArrayList<SptTroubleTest> list) {
		for (SptTroubleTest code : list) {
			addReportInfo(code);
		}
	}
}
