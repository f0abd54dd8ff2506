package com.mibevik.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvenix.x431frame.R;
import com.mibevik.expeditionphone.ChildBaseActivity;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.Tools;

/**
 * 我的二维码: the user's card: head picture (extra path, its URL), name, region (address) and a QR
 * code of the user id.
 */
public class SystemTanchuErweima extends ChildBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_tanchu_erweima);
		setTitle(R.string.mine_qr_code);
		btn_right.setVisibility(View.GONE);
		String path = getIntent().getStringExtra("path");
		String address = getIntent().getStringExtra("address");
		String name = getIntent().getStringExtra("name");
		((TextView) findViewById(R.id.erweima_name)).setText(name == null ? "" : name);
		((TextView) findViewById(R.id.erweima_address)).setText(
				address == null || "null".equals(address) ? "" : address);
		ImageView head = (ImageView) findViewById(R.id.erweima_head);
		// Without a path the layout's default image stays.
		if (!TextUtils.isEmpty(path)) {
			ImageLoader.getInstance().displayImage(path, head);
		}
		// The QR code holds the CCKey value. Without one, no code image is set.
		String userId = MySharedPreferences.getStringValue(this, "CCKey");
		if (!TextUtils.isEmpty(userId)) {
			((ImageView) findViewById(R.id.erweima_code)).setImageBitmap(Tools.Create2DCode(userId));
		}
	}
}
