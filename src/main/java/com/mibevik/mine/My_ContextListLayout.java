package com.mibevik.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.mibevik.expeditionphone.MainActivity;
import com.mibevik.expeditionphone.MyIntegralsActivity;
import com.mibevik.expeditionphone.SerialNumberActivity;
import com.mibevik.expeditionphone.SoftShoppCarActivity;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.renvenix.x431frame.R;

/**
 * Panel of the side menu item "me" (my_titel_name): the list of the user's own things. Personal
 * information (MineEasyDiagInfo for the EasyDiag products, MineInfo otherwise), orders (the
 * My_OrderActivity panel), points and cart need a login; the downloaded vehicles need a serial
 * (else SerialNumberActivity); reports and settings are always open.
 */
public class My_ContextListLayout extends RelativeLayout implements View.OnClickListener {
	private final Context context;

	public My_ContextListLayout(Context context) {
		super(context);
		this.context = context;
		// context must be an Activity; any other Context makes this cast throw ClassCastException.
		View baseView = ((Activity) context).getLayoutInflater().inflate(R.layout.my_context_list, this);
		int[] rows = { R.id.my_info, R.id.my_orders, R.id.my_integrals, R.id.my_cart, R.id.my_cars, R.id.my_reports,
				R.id.my_settings };
		for (int id : rows) {
			baseView.findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.my_reports) {
			open(My_DiagnosticReportActivity.class);
		} else if (id == R.id.my_settings) {
			open(SystemSet.class);
		} else if (id == R.id.my_cars) {
			// An empty or missing serial sends the user to SerialNumberActivity. Otherwise the
			// stored serial goes to the car list as "serNumber".
			String serialNo = MySharedPreferences.getStringValue(context, "serialNoKey");
			if (TextUtils.isEmpty(serialNo)) {
				open(SerialNumberActivity.class);
			} else {
				Intent intent = new Intent(context, DownLoadCarListActivity.class);
				intent.putExtra("serNumber", serialNo);
				context.startActivity(intent);
			}
		} else if (TextUtils.isEmpty(MySharedPreferences.getStringValue(context, "CCKey"))) {
			SimpleDialog.ToastToLogin(context);
		} else if (id == R.id.my_info) {
			String product = MySharedPreferences.getStringValue(context, "PRODUCT_TYPE");
			// A missing PRODUCT_TYPE opens MineInfo.
			open(product != null && product.startsWith("EasyDiag") ? MineEasyDiagInfo.class : MineInfo.class);
		} else if (id == R.id.my_orders) {
			// Orders replace the panel content of MainActivity.panel rather than starting an
			// activity. The old content is removed before the new one is filled in.
			MainActivity.panel.removePanelContainer();
			MainActivity.panel.fillPanelContainer(new My_OrderActivity(context));
			MainActivity.panel.openthreePanelContainer();
		} else if (id == R.id.my_integrals) {
			open(MyIntegralsActivity.class);
		} else if (id == R.id.my_cart) {
			open(SoftShoppCarActivity.class);
		}
	}

	private void open(Class<?> screen) {
		context.startActivity(new Intent(context, screen));
	}
}
