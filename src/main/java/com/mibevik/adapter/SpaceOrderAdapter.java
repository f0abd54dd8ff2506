/*
 * Shows a user's orders as list rows and turns each row's buttons into actions. Pay opens an
 * order-detail screen carrying the selected UserOrder, chosen by the stored product type. Cancel
 * posts a message to the Handler passed in by the owner and leaves the handling to it. The backing
 * list can be replaced through refresh, which makes the list redraw. Row views are reused through
 * an Item holder stored as the view tag.
 */
package com.mibevik.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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
import com.mibevik.expeditionphone.UnPaidOrdersActivity;
import com.mibevik.util.MySharedPreferences;

import java.util.List;

public class SpaceOrderAdapter extends BaseAdapter {
	public SpaceOrderAdapter(Context context, List<UserOrder> data, Handler mHandler) {
		this.context = context;
		this.data = data;
		this.inflater = LayoutInflater.from(this.context);
		this.mHandler = mHandler;
	}
	
	/**
	 * Receives cancel requests from rows; its owner decides what a message with what set to 4
	 * does.
	 */
	private Handler mHandler;
	private LayoutInflater inflater;//载入器
	private List<UserOrder> data;//数据集
	private Context context;
	
	@Override
	public int getCount() {
		return (data.size()>0 ? data.size() : 0);
	}
	/**
	 * Empties the current list in place before taking the new reference, so any other holder of
	 * the old list object sees it empty; notifyDataSetChanged then makes the ListView call getView
	 * again.
	 */
	public void refresh(List<UserOrder> datas) {
		data.clear();
		data = datas;
		notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Item baseItem;
		// A row is inflated and its eight views looked up only once; recycled rows reuse the
		// cached Item from the tag.
		if(convertView==null){
			baseItem = new Item();
			convertView = inflater.inflate(R.layout.my_space_order_item, null);
			baseItem.orderNo=(TextView)convertView.findViewById(R.id.orderNo);
			baseItem.serialNo=(TextView)convertView.findViewById(R.id.serialNo);
			baseItem.time=(TextView)convertView.findViewById(R.id.time);
			baseItem.buySoftware=(TextView)convertView.findViewById(R.id.buySoftware);
			baseItem.expense=(TextView)convertView.findViewById(R.id.expense);
			baseItem.orderStatus=(TextView)convertView.findViewById(R.id.orderStatus);
			baseItem.payBtn=(Button)convertView.findViewById(R.id.payBtn);
			baseItem.cancel=(Button)convertView.findViewById(R.id.cancel);
			convertView.setTag(baseItem);
		}else{
			baseItem = (Item) convertView.getTag();
		}
		baseItem.orderNo.setText(data.get(position).getOrderSN());
		baseItem.serialNo.setText(data.get(position).getSerialNo());
		String orderTime = data.get(position).getOrderTime();
		// The order time is cut at its last dot, so "12:30:45.0" shows as "12:30:45"; the string
		// must contain a dot, because lastIndexOf returns -1 otherwise and substring throws.
		int laseIndexOf = orderTime.lastIndexOf(".");
		String time = orderTime.substring(0, laseIndexOf);
		baseItem.time.setText(time);
		baseItem.buySoftware.setText(data.get(position).getOrderName());
		// Currency ids 4, 11, 13 and 14 choose the RMB, USD, HKD and EUR resource text appended
		// after the total price.
		int flag=data.get(position).getCurrencyId();
		String mPriceFlagText=null;
		if (flag == 4) {
			mPriceFlagText = (String) context.getResources().getText(
					R.string.RMB);
		} else if (flag == 11) {
			mPriceFlagText = (String) context.getResources().getText(
					R.string.USD);
		} else if (flag == 13) {
			mPriceFlagText = (String) context.getResources().getText(
					R.string.HKD);
		} else if (flag == 14) {
			mPriceFlagText = (String) context.getResources().getText(
					R.string.EUR);
		}
		baseItem.expense.setText(data.get(position).getTotalPrice()+" "+mPriceFlagText);
		
		// Cancel is shown only for status 0 orders when the owner allows it; otherwise it is hidden.
		if(data.get(position).getStatus()==0&&UnPaidOrdersActivity.isShowCancelBtn)
			baseItem.cancel.setVisibility(View.VISIBLE);
		else {
			baseItem.cancel.setVisibility(View.GONE);
		}
		
		
		// Listeners are set again on every call so that a recycled row acts on its current
		// position, not the one it was first built for.
		baseItem.payBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserOrder userOrder=data.get(position);
				// The UserOrder goes to the detail screen as the "orderInfo" extra.
				Intent intent=createSoftInfoIntent();
				intent.putExtra("orderInfo", userOrder);
				context.startActivity(intent);
			}
		});
		baseItem.cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The message carries the order id in arg1 and the order name in obj, so the
				// Handler owner can act without looking the row up again.
				Message msg=mHandler.obtainMessage();
				msg.what=4;
				msg.arg1=data.get(position).getOrderId();
				msg.obj=data.get(position).getOrderName();
				mHandler.sendMessage(msg);
				
			}
		});
		return convertView;
	}
	
	/**
	 * Defaults to SoftOrderInfoActivity and switches to ESSoftOrderInfoActivity when the stored
	 * PRODUCT_TYPE matches the literal checked here, ignoring case.
	 */
	public Intent createSoftInfoIntent() {
		Intent intent = new Intent(context, SoftOrderInfoActivity.class);
		if (MySharedPreferences.getStringValue(context,
				"PRODUCT_TYPE").equalsIgnoreCase("EasyDiagA")) {
				intent = new Intent(context, ESSoftOrderInfoActivity.class);
			}
		 
		return intent;
	}
	
	/**
	 * Row view holder; orderStatus is looked up when the row is inflated but is not written by
	 * getView.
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
	
	
	
	

}
