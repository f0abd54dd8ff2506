package com.mibevik.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvenix.x431frame.R;
import com.mibevik.expeditionphone.ChildBaseActivity;

/**
 * 如何获取激活码: where the 12-digit serial number and the activation code of the connector are
 * found (on the password envelope that comes with it), from the device activation screen.
 */
public class SystemVerCodeDetail extends ChildBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_ver_code_detail);
		setTitle(R.string.get_activation_code);
		// This page has nothing to save or submit, so btn_right is hidden.
		btn_right.setVisibility(View.GONE);
		((TextView) findViewById(R.id.ver_code_detail)).setText(R.string.activation_code_detail);
	}
}
