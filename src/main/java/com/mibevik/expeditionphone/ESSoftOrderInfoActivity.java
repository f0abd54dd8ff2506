package com.mibevik.expeditionphone;

import android.os.Bundle;
import android.view.View;

import com.renvenix.x431frame.R;

/**
 * The order detail and payment screen of the EasyDiag products (pref SOFT_PRODUCT_TYPE
 * "EasyDiag"): SoftOrderInfoActivity with its extras (orderInfo, fromWhere) and its state (fromWhere,
 * flag = the order's currency, read by ESOrderInfoAdapter through this class), without the two
 * payment ways the EasyDiag products do not offer, Alipay and the bank transfer.
 */
public class ESSoftOrderInfoActivity extends SoftOrderInfoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The parent's onCreate can end the screen; there is then nothing to hide.
		if (isFinishing()) {
			return;
		}
		hide(R.id.taobao);
		hide(R.id.huikuan);
	}

	/**
	 * A missing view is skipped, so a layout without these buttons still opens.
	 */
	private void hide(int id) {
		View view = findViewById(id);
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}
}
