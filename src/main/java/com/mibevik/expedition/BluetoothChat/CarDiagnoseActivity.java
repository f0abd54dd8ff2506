package com.mibevik.expedition.BluetoothChat;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvenix.x431frame.R;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.entity.MenuData;
import com.mibevik.expedition.BluetoothOrder.ByteHexHelper;
import com.mibevik.util.ReportProduceTool;

import java.util.ArrayList;

/**
 * 诊断菜单: one level of the vehicle's diagnosis menu (extra menuData). A tapped item is sent to the
 * engine (its position) and added to the menu path (EasyDiagConstant.car_diagnose_two_titel, shown
 * as the title, and the report's path); the engine answers with the next screen. The back button
 * goes up one level.
 */
public class CarDiagnoseActivity extends DiagnoseScreen {
	private ArrayList<MenuData> menuList = new ArrayList<MenuData>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_diagnose);
		ArrayList<MenuData> menus = (ArrayList<MenuData>) getIntent().getSerializableExtra("menuData");
		// A missing extra keeps the empty list, so the menu shows no items.
		if (menus != null) {
			menuList = menus;
		}
		initCommonViews();
		// The names are built once; the list does not change while this screen is open.
		final ArrayList<String> names = new ArrayList<String>();
		for (MenuData menu : menuList) {
			names.add(menu.getMenuContent());
		}
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.car_diagnose_item, R.id.menu_name, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// When mayChoose() refuses, nothing is recorded or sent.
				if (!mayChoose()) {
					return;
				}
				String name = menuList.get(position).getMenuContent();
				// The path is recorded before the choice goes out; the engine's answer opens the
				// next screen.
				EasyDiagConstant.car_diagnose_two_titel.add(name);
				ReportProduceTool.getInstall().appendPath(names, name);
				// For the third item, position 2 is sent locally as intToHexBytes(2) and remotely
				// as the text "2".
				sendToEngine(ByteHexHelper.intToHexBytes(position), REMOTE_CLICK, String.valueOf(position));
			}
		});
	}

}
