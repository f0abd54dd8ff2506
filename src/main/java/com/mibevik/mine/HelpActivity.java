package com.mibevik.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvenix.x431frame.R;
import com.mibevik.expeditionphone.ChildBaseActivity;

/**
 * 帮助: the help text of the app (how to connect the connector, activate it, download and buy
 * software and diagnose), from the About screen.
 */
public class HelpActivity extends ChildBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		// The screen only shows text, so the right title-bar button of ChildBaseActivity is
		// hidden.
		setTitle(R.string.help);
		// Hidden rather than left inert, so it takes no space and cannot be tapped.
		btn_right.setVisibility(View.GONE);
		((TextView) findViewById(R.id.help_content)).setText(R.string.help_content);
	}
}
