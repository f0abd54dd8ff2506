package com.mibevik.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.renvenix.x431frame.R;
import com.mibevik.expeditionphone.BaseActivity;
import com.mibevik.expeditionphone.MainActivity;

/**
 * 我的订单 (a panel of MainActivity.panel): two rows that open the paid orders
 * (My_OrderPaidLayout) and the unpaid orders (My_OrderUnPaidLayout); those panels' return button
 * comes back here.
 */
public class My_OrderActivity extends RelativeLayout {
	private Context context;

	public My_OrderActivity(Context context) {
		super(context);
		this.context = context;
		// Inflated into this layout, so the two rows are children of the panel itself.
		View baseView = LayoutInflater.from(context).inflate(R.layout.my_order, this);
		baseView.findViewById(R.id.my_order_paid).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPanel(new My_OrderPaidLayout(My_OrderActivity.this.context), R.string.order_paid);
			}
		});
		baseView.findViewById(R.id.my_order_unpaid).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPanel(new My_OrderUnPaidLayout(My_OrderActivity.this.context), R.string.order_unpaid);
			}
		});
	}

	private void openPanel(View view, int title) {
		// setHeadName is static, so the shared header title changes. It is set before the panel
		// content is swapped.
		BaseActivity.setHeadName(getResources().getString(title));
		// Same remove, fill, open order as the orders row of My_ContextListLayout. The current
		// panel, this one, is taken out before the chosen list goes in.
		MainActivity.panel.removePanelContainer();
		MainActivity.panel.fillPanelContainer(view);
		MainActivity.panel.openthreePanelContainer();
	}
}
