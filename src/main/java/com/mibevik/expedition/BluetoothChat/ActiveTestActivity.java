package com.mibevik.expedition.BluetoothChat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.x431frame.R;
import com.mibevik.adapter.USAFORD_StremAdapter;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.entity.SptActiveTest;
import com.mibevik.entity.SptActiveTestButton;
import com.mibevik.entity.SptActiveTestStream;
import com.mibevik.expedition.BluetoothOrder.ByteHexHelper;
import com.mibevik.expedition.cto.CToJava;
import com.mibevik.util.MySharedPreferences;

import java.util.ArrayList;

/**
 * 动作测试: an active test (extra ACTIVE_TEST): the streams it watches and one button per test
 * command. A button sends its site to the engine (EasyDiagConstant.activeNextCode locally, the
 * remote click -9 as a remote client); the engine sends the test again with new buttons or streams,
 * which replace the shown ones. The back button ends the test.
 */
public class ActiveTestActivity extends DiagnoseScreen {
	private ArrayList<SptActiveTestButton> buttonList = new ArrayList<SptActiveTestButton>();
	private ArrayList<SptActiveTestStream> streamList = new ArrayList<SptActiveTestStream>();
	private USAFORD_StremAdapter adapter;
	private LinearLayout dsLinear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active_test);
		initCommonViews();
		dsLinear = (LinearLayout) findViewById(R.id.dsLinear);
		adapter = new USAFORD_StremAdapter(this, streamList);
		((ListView) findViewById(R.id.listview)).setAdapter(adapter);
		// The extra may be missing; show() then ignores the null and the screen stays empty.
		show((SptActiveTest) getIntent().getSerializableExtra("ACTIVE_TEST"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The engine sends test updates while the flag is set.
		CToJava.activeFlag = true;
	}

	@Override
	protected boolean onEngineData(Intent intent) {
		if (!"SPT_ACTIVE_TEST".equals(intent.getAction())) {
			return false;
		}
		show((SptActiveTest) intent.getSerializableExtra("ACTIVE_TEST"));
		return true;
	}

	private void show(SptActiveTest test) {
		if (test == null) {
			return;
		}
		ArrayList<SptActiveTestButton> buttons = test.getActiveTestButtons();
		// A missing stream list becomes an empty one, so the adapter always gets a list.
		streamList = test.getActiveTestStreams() == null ? new ArrayList<SptActiveTestStream>()
				: test.getActiveTestStreams();
		adapter.refresh(streamList);
		if (buttons == null) {
			buttons = new ArrayList<SptActiveTestButton>();
		}
		// Rebuild the buttons only when they changed, since the engine resends the whole test
		// whenever streams change.
		if (!sameButtons(buttons)) {
			buttonList = buttons;
			setButtons();
		}
	}

	/**
	 * Buttons count as the same when their count, the shown views and every site match in order; a
	 * changed caption with the same site is not redrawn.
	 */
	private boolean sameButtons(ArrayList<SptActiveTestButton> buttons) {
		// Checking the child count as well makes sure the views really show buttonList.
		if (buttons.size() != buttonList.size() || dsLinear.getChildCount() != buttons.size()) {
			return false;
		}
		for (int i = 0; i < buttons.size(); i++) {
			if (buttons.get(i).getActiveButtonSite() != buttonList.get(i).getActiveButtonSite()) {
				return false;
			}
		}
		return true;
	}

	private void setButtons() {
		dsLinear.removeAllViews();
		for (final SptActiveTestButton button : buttonList) {
			View view = LayoutInflater.from(this).inflate(R.layout.mag_gallery_item, dsLinear, false);
			((TextView) view.findViewById(R.id.command_content)).setText(button.getActiveButtonContent());
			view.setBackgroundResource(R.drawable.ds_select_item_change_bg);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					press(button.getActiveButtonSite());
				}
			});
			dsLinear.addView(view);
		}
	}

	private void press(int site) {
		if (!mayChoose()) {
			return;
		}
		// The code is stored first, for local and remote use alike, before the branches below
		// signal the press.
		EasyDiagConstant.activeNextCode = ByteHexHelper.intToHexBytes(site);
		if ("1".equals(MySharedPreferences.getStringValue(this, "DiagType"))) {
			CToJava.remoteSendJson(-9, null, site);
		} else {
			// Clearing activeFlag pauses test updates until the engine answers the press.
			CToJava.activeChangeButton = true;
			CToJava.activeFlag = false;
		}
	}

	@Override
	protected void onBackToEngine() {
		// Clear the flag first so the engine stops sending test updates before leaving.
		CToJava.activeFlag = false;
		super.onBackToEngine();
	}
}
