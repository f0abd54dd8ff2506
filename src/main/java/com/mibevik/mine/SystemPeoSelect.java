package com.mibevik.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.renvenix.x431frame.R;
import com.mibevik.expeditionphone.ChildBaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择系统 of a make for a professional skill: the electrical systems the server offers (set by the
 * personal-info screen from the technician info, else R.array.ele_skills) with check boxes. The
 * confirm button returns result 1592 with the make's extras plus system (the chosen names joined
 * by ",") and systemList.
 */
public class SystemPeoSelect extends ChildBaseActivity {
	/**
	 * Static, so it is shared by every instance and must be set before the screen opens. A copy,
	 * so later changes to the caller's list are not seen.
	 */
	private static List<String> availableEleSkilList = new ArrayList<String>();
	private List<String> skills;

	/** The systems the server offers (technician info available_ele_skill). */
	public static void setAvailableEleSkilList(List<String> list) {
		// Null becomes an empty list, which makes onCreate fall back to R.array.ele_skills.
		availableEleSkilList = list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_peo_select);
		String softName = getIntent().getStringExtra("softName");
		if (softName != null) {
			setTitle(softName);
		} else {
			setTitle(R.string.select_system);
		}
		btn_right.setVisibility(View.GONE);
		skills = availableEleSkilList.isEmpty()
				? Arrays.asList(getResources().getStringArray(R.array.ele_skills)) : availableEleSkilList;
		final ListView listView = (ListView) findViewById(R.id.system_list);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice,
				skills));
		((Button) findViewById(R.id.system_confirm)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> chosen = new ArrayList<String>();
				SparseBooleanArray checked = listView.getCheckedItemPositions();
				// Checked positions map to skills by index; the adapter lists skills in the same
				// order.
				for (int i = 0; i < skills.size(); i++) {
					if (checked.get(i)) {
						chosen.add(skills.get(i));
					}
				}
				// With nothing chosen the screen stays open.
				if (chosen.isEmpty()) {
					Toast.makeText(SystemPeoSelect.this, R.string.pleaseselect, Toast.LENGTH_SHORT).show();
					return;
				}
				// For ABS and SRS checked, system is "ABS,SRS".
				StringBuilder system = new StringBuilder();
				for (String name : chosen) {
					if (system.length() > 0) {
						system.append(",");
					}
					system.append(name);
				}
				// A copy of the starting intent keeps the make's extras (classId, className,
				// softName, autoCode). The copy no longer names this activity.
				Intent result = new Intent(getIntent());
				result.setComponent(null);
				result.putExtra("system", system.toString());
				result.putStringArrayListExtra("systemList", chosen);
				// 1592 is the code SystemProfessionalSeries checks for.
				setResult(SystemProfessionalSeries.RESULT_SERIES, result);
				finish();
			}
		});
	}
}
