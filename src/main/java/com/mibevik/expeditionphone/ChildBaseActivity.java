package com.mibevik.expeditionphone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mibevik.util.MyApplication;
import com.renvenix.x431frame.R;

/**
 * Base of the secondary screens (settings, profile, lists opened from the main screen): their
 * layout is shown under a title bar with a back button (btn_left, closes the screen), the title
 * (setTitle) and a right button (btn_right) that each screen hides or uses.
 */
public class ChildBaseActivity extends Activity {
	/** The left button of the title bar: back. */
	protected ImageButton btn_left;
	/** The right button of the title bar: the screen's own action, or hidden. */
	protected ImageButton btn_right;
	/** This screen, for the subclasses' dialogs and requests. */
	protected Context mContext;
	/** The loading dialog that a subclass creates and shows while it waits for the server. */
	protected ProgressDialog progressDialog;
	private TextView titleView;
	private FrameLayout content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		MyApplication.getInstance().addActivity(this);
		// The superclass is called directly because this class's own setContentView puts layouts
		// into content, which is not yet bound at this point.
		super.setContentView(R.layout.child_base);
		content = (FrameLayout) findViewById(R.id.child_content);
		titleView = (TextView) findViewById(R.id.child_title);
		btn_left = (ImageButton) findViewById(R.id.btn_left);
		btn_right = (ImageButton) findViewById(R.id.btn_right);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/** Shows the screen's layout under the title bar. */
	@Override
	public void setContentView(int layoutResID) {
		// Replaces whatever content is there rather than adding to it.
		content.removeAllViews();
		LayoutInflater.from(this).inflate(layoutResID, content, true);
	}

	@Override
	public void setContentView(View view) {
		content.removeAllViews();
		content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Shows the title in the title bar. */
	@Override
	public void setTitle(int titleId) {
		// Unlike setTitle(CharSequence), this assumes onCreate has already bound titleView.
		super.setTitle(titleId);
		titleView.setText(titleId);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// Guarded because it may run before onCreate has found the title view.
		if (titleView != null) {
			titleView.setText(title);
		}
	}
}
