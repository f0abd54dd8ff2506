package com.mibevik.mine;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.x431frame.R;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.expeditionphone.ChildBaseActivity;
import com.mibevik.util.MySharedPreferences;

import java.io.File;

/**
 * 应用设置 (from the settings screen): the app's version; whether discount notices
 * (setting ifDiscount) and the product-registration notice after sign-up (IfShowNoticKey) are
 * shown; and clearing the downloaded documents and packages kept on the SD card.
 */
public class SystemSetYingYong extends ChildBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_set_yingyong);
		setTitle(R.string.app_setting);
		btn_right.setVisibility(View.GONE);
		TextView version = (TextView) findViewById(R.id.yingyong_version);
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			version.setText(info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// Without package info the version shows as blank.
			version.setText("");
		}
		bindSwitch((CheckBox) findViewById(R.id.yingyong_discount), "ifDiscount");
		bindSwitch((CheckBox) findViewById(R.id.yingyong_register_notice), "IfShowNoticKey");
		((Button) findViewById(R.id.yingyong_clear)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Integer division, so 1500 bytes freed shows "1KB" and under 1024 bytes shows
				// "0KB".
				long freed = clear(new File(EasyDiagConstant.DOC_ZIP)) + clear(new File(EasyDiagConstant.DOC_UNZIP))
						+ clear(new File(EasyDiagConstant.UPLOAD_ZIP_PATH));
				Toast.makeText(SystemSetYingYong.this,
						getString(R.string.cache_cleared) + " " + (freed / 1024) + "KB", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void bindSwitch(CheckBox box, final String key) {
		// Defaults to true, so both notices show until switched off.
		box.setChecked(MySharedPreferences.getBooleanValue(this, key, true));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Stored at each toggle; there is no save step.
				MySharedPreferences.setBoolean(SystemSetYingYong.this, key, isChecked);
			}
		});
	}

	/** Deletes what the folder holds (not the folder); the number of bytes freed. */
	private long clear(File dir) {
		long freed = 0;
		File[] files = dir.listFiles();
		// listFiles gives null for a missing folder or a file, so it counts as 0 bytes.
		if (files == null) {
			return 0;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Empties the subfolder first, since File.delete only removes an empty directory.
				freed += clear(file);
			} else {
				freed += file.length();
			}
			file.delete();
		}
		return freed;
	}
}
