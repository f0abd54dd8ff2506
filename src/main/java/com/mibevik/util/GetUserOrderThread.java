package com.mibevik.util;

import android.content.Context;
import android.os.Handler;

import com.car.result.UserOrderListResult;
import com.mibevik.entity.UserOrder;
import com.mibevik.webservice.ProductService;

/**
 * Fetches a just created order: lists the user's orders of the current serial number (setting
 * serialNoKey) and posts message 0 with the UserOrder whose order number is orderSn, or message -1
 * when it is not found or the server cannot be reached.
 */
public class GetUserOrderThread extends Thread {
	private final String cc;
	private final String token;
	private final String orderSn;
	private final Handler handler;

	public GetUserOrderThread(String cc, String token, String orderSn, Handler handler) {
		this.cc = cc;
		this.token = token;
		this.orderSn = orderSn;
		this.handler = handler;
	}

	@Override
	public void run() {
		UserOrder found = null;
		try {
			Context context = MyApplication.getInstance().getContext();
			// Without a context, serialNo stays null and the list is requested with a null serial.
			String serialNo = context == null ? null : MySharedPreferences.getStringValue(context, "serialNoKey");
			ProductService service = new ProductService();
			service.setCc(cc);
			service.setToken(token);
			UserOrderListResult result = service.getUserOrderList(cc, serialNo);
			// Any code other than 0 ends as "not found".
			if (result != null && result.getCode() == 0 && result.getUserOrder() != null) {
				for (UserOrder order : result.getUserOrder()) {
					// A null orderSn never matches.
					if (orderSn != null && orderSn.equals(order.getOrderSN())) {
						found = order;
						break;
					}
				}
			}
		} catch (Exception e) {
			// Failures fall through to message -1, so the handler gets exactly one message either
			// way.
			e.printStackTrace();
		}
		if (found != null) {
			handler.obtainMessage(0, found).sendToTarget();
		} else {
			handler.obtainMessage(-1).sendToTarget();
		}
	}
}
