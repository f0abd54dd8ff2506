/*
 * Binds a list of UserOrder records to rows of a paid-order list: getView inflates or recycles a
 * row, caches its views in an Item holder, and fills in the order number, serial, trimmed time,
 * order name and price with a currency label. createSoftInfoIntent picks which order-detail screen
 * to open from a stored product type.
 */
package com.mibevik.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renvenix.x431frame.R;
import com.mibevik.entity.UserOrder;
import com.mibevik.expeditionphone.ESSoftOrderInfoActivity;
import com.mibevik.expeditionphone.SoftOrderInfoActivity;
import com.mibevik.util.MySharedPreferences;

import java.util.List;

public class PaidOrdersAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
	private List<UserOrder> data;
	private Handler mHandler;
	public PaidOrdersAdapter(Context context, List<UserOrder> data, Handler handler){
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
		this.mHandler = handler;
	}
	
	@Override
	public int getCount() {
		// The ternary yields the list size either way, so an empty list gives 0.
		return data.size() > 0 ? data.size(): 0 ;
	}
	
	/**
	 * Swaps in a new backing list and redraws; the old list object is emptied first, so anything
	 * else holding that list sees it empty.
	 */
	public void refresh(List<UserOrder> datas){
		data.clear();
		data = datas;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = null;
		// A fresh row inflates paid_order_item and keeps its looked-up views in an Item tag, while
		// a reused convertView reads that tag back and skips findViewById.
		if(convertView ==null){
			item = new Item();
			convertView = inflater.inflate(R.layout.paid_order_item, null);
			item.orderNo = (TextView)convertView.findViewById(R.id.orderNo);
			item.serialNo = (TextView)convertView.findViewById(R.id.serialNo);
			item.time = (TextView)convertView.findViewById(R.id.time);
			item.buySoftware = (TextView)convertView.findViewById(R.id.buySoftware);
			item.expense = (TextView)convertView.findViewById(R.id.expense);
			item.orderStatus = (TextView)convertView.findViewById(R.id.orderStatus);
			item.payBtn = (Button)convertView.findViewById(R.id.payBtn);
			item.cancel = (Button)convertView.findViewById(R.id.cancel);
			convertView.setTag(item);
		}else{
			item = (Item)convertView.getTag();
		}
		item.orderNo.setText(data.get(position).getOrderSN());
		item.serialNo.setText(data.get(position).getSerialNo());
		// Drops everything from the last '.' onward, e.g. "12:30:45.0" becomes "12:30:45"; a time
		// with no '.' makes lastIndexOf return -1 and substring throw.
		String times = data.get(position).getOrderTime();
		int cut = times.lastIndexOf(".");
		String time = times.substring(0, cut);
		item.time.setText(time);
		item.buySoftware.setText(data.get(position).getOrderName());
		// Maps the currency id to a label: 4 RMB, 11 USD, 13 HKD, 14 EUR; any other id leaves
		// currencyFlag null, which the concatenation prints as "null".
		int type = data.get(position).getCurrencyId();
		String currencyFlag =null;
		if(type==4){
			currencyFlag= (String)context.getResources().getText(R.string.RMB);
		}else if(type ==11){
			currencyFlag = (String)context.getResources().getText(R.string.USD);
		}else if(type==13){
			currencyFlag= (String)context.getResources().getText(R.string.HKD);
		}else if(type==14){
			currencyFlag = (String)context.getResources().getText(R.string.EUR);
		}
		item.expense.setText(data.get(position).getTotalPrice()+" "+currencyFlag);
	return convertView;
	}
	
	/**
	 * View holder stored as each row's tag; its fields are set once, when the row is inflated.
	 */
	public class Item{
		TextView orderNo;
		TextView serialNo;
		TextView time;
		TextView buySoftware;
		TextView expense;
		TextView orderStatus;
		Button payBtn;
		Button cancel;
	}
	
	/**
	 * Defaults to SoftOrderInfoActivity and switches to ESSoftOrderInfoActivity when the stored
	 * PRODUCT_TYPE equals EasyDiagA, ignoring case.
	 */
	public Intent createSoftInfoIntent() {
		Intent intent;
		intent = new Intent(context, SoftOrderInfoActivity.class);
        if (MySharedPreferences.getStringValue(context, "PRODUCT_TYPE").equalsIgnoreCase("EasyDiagA")){
        	intent = new Intent(context, ESSoftOrderInfoActivity.class);
		}
		return intent;				
	}
}
