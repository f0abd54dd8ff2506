package com.mibevik.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.renvenix.x431frame.R;
import com.mibevik.db.DBDao;
import com.mibevik.expeditionphone.ChildBaseActivity;
import com.mibevik.expeditionphone.MainActivity;
import com.mibevik.util.AndroidToLan;
import com.mibevik.util.MySharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择车系 for a professional skill: every make of the local brand table, by region (1 Europe,
 * 2 China, 3 America, 4 Asia). A tapped make goes to SystemPeoSelect for its systems; the choice
 * comes back with result code 1592 (classId, className, softName, autoCode, system, systemList),
 * which this screen hands on to SystemProfessional.
 */
public class SystemProfessionalSeries extends ChildBaseActivity {
	/**
	 * Shared with SystemPeoSelect and passed on to this screen's caller.
	 */
	static final int RESULT_SERIES = 1592;
	private static final int REQUEST_SYSTEMS = 1;
	/**
	 * Region codes for dao.query; their order matches areaNames.
	 */
	private static final String[] AREAS = { "1", "2", "3", "4" };
	/**
	 * Filled together with rows, so a list position indexes both.
	 */
	private final List<HashMap<String, String>> makes = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_professional_series);
		setTitle(R.string.select_car_series);
		btn_right.setVisibility(View.GONE);
		int[] areaNames = { R.string.area_europe, R.string.area_china, R.string.area_america,
				R.string.area_asia };
		String serialNo = MySharedPreferences.getStringValue(this, "serialNoKey");
		String lanName = AndroidToLan.toLan(AndroidToLan.getLanguage(this));
		boolean zh = "CN".equals(lanName);
		List<String> rows = new ArrayList<String>();
		DBDao dao = DBDao.getInstance(this);
		for (int a = 0; a < AREAS.length; a++) {
			List<HashMap<String, Object>> brands = dao.query(AREAS[a], serialNo, lanName, MainActivity.database);
			for (HashMap<String, Object> brand : brands) {
				HashMap<String, String> make = new HashMap<String, String>();
				make.put("classId", AREAS[a]);
				make.put("className", getString(areaNames[a]));
				make.put("softName", brandName(brand, zh));
				// A missing softPackageId becomes "null".
				make.put("autoCode", String.valueOf(brand.get("softPackageId")));
				makes.add(make);
				rows.add(make.get("softName") + " (" + make.get("className") + ")");
			}
		}
		ListView listView = (ListView) findViewById(R.id.series_list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Valid because rows and makes were appended in the same order.
				HashMap<String, String> make = makes.get(position);
				Intent intent = new Intent(SystemProfessionalSeries.this, SystemPeoSelect.class);
				for (String key : make.keySet()) {
					intent.putExtra(key, make.get(key));
				}
				startActivityForResult(intent, REQUEST_SYSTEMS);
			}
		});
		// With no makes the screen still opens, empty, with a notice.
		if (rows.isEmpty()) {
			Toast.makeText(this, R.string.get_data_fail, Toast.LENGTH_SHORT).show();
		}
	}

	/** The make's name: the brand row's string resource (name_zh for Chinese). */
	private String brandName(HashMap<String, Object> brand, boolean zh) {
		// An Integer resource id is resolved. A value of any other type, or an unknown id, is
		// caught and shown as its own text.
		Object key = brand.get(zh ? "name_zh" : "name");
		try {
			return getString((Integer) key);
		} catch (Exception e) {
			return key.toString();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel or any other code keeps this screen open, so another make can be picked.
		if (requestCode == REQUEST_SYSTEMS && resultCode == RESULT_SERIES && data != null) {
			// SystemPeoSelect's data goes on unchanged.
			setResult(RESULT_SERIES, data);
			finish();
		}
	}
}
