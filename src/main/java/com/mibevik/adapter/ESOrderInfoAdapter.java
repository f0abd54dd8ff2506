/*
 * Binds a list of order details to rows of an order-info list. Each row shows the software name,
 * an optional version line, a price with a currency suffix and an upper-cased software id. The
 * adapter reads two static fields of ESSoftOrderInfoActivity: fromWhere when a row is first
 * inflated, and flag on every bind, so both must be set before the list is drawn. Rows are
 * recycled through a holder stored as the view's tag.
 */
package com.mibevik.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431frame.R;
import com.mibevik.entity.OrderDetail;
import com.mibevik.expeditionphone.ESSoftOrderInfoActivity;
import com.mibevik.image.AsyncImageView;

import java.util.List;

public class ESOrderInfoAdapter extends BaseAdapter {
	private Context context;
	List<OrderDetail> list;
    private LayoutInflater inflater = null;
	/**
	 * Loaded once from assets in the constructor and applied only to the car-name text, when a row
	 * is first inflated.
	 */
	private Typeface mTypeface;

	public ESOrderInfoAdapter(Context context, List<OrderDetail> list,String lauguage) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		mTypeface = Typeface.createFromAsset(context.getAssets(),"impact.ttf");  
	}

	@Override
	public int getCount() {
		return (list.size() > 0 ? list.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is built on every call, but on a recycled row it is replaced by the one
		// kept in the view's tag.
		Item baseItem = new Item();
		OrderDetail orderInfo = list.get(position);
		if (convertView == null) {
			 if ("MyOrderPage".equals(ESSoftOrderInfoActivity.fromWhere)) {
			    convertView = inflater.inflate(R.layout.order_info_item_whitebg, null);
			 } else {
			     convertView = inflater.inflate(R.layout.order_info_item_whitebg, null);
	    	 }
			 baseItem.softName = (TextView) convertView.findViewById(R.id.Chexi);
			 baseItem.softVer = (TextView) convertView.findViewById(R.id.orderVer);
			 baseItem.softPrice = (TextView) convertView.findViewById(R.id.orderPrice);
			 baseItem.carNameText = (TextView) convertView.findViewById(R.id.CarNameText);
			 baseItem.softLogo = (AsyncImageView) convertView.findViewById(R.id.softLogo);
			 baseItem.layoutorderVer = (LinearLayout) convertView.findViewById(R.id.layoutorderVer);
			 baseItem.carNameText.setTypeface(mTypeface);
			 convertView.setTag(baseItem);
	    } else {
	    	 baseItem = (Item) convertView.getTag();
	    }
		
		// The name "EOBD2" is shown as "EOBD"; any other name is shown unchanged.
		baseItem.softName.setText(orderInfo.getSoftName().equals("EOBD2")? "EOBD":orderInfo.getSoftName());
		
		// A null version hides the whole version layout; otherwise the version gets a "V" prefix,
		// so "2.10" shows as "V2.10".
		if(orderInfo.getVersion()!=null){
			baseItem.softVer.setText("V"+orderInfo.getVersion());
			baseItem.layoutorderVer.setVisibility(View.VISIBLE);
		}else{
			baseItem.layoutorderVer.setVisibility(View.GONE);
		}
		
		String priceFlagText = "";
		
		// The currency suffix comes from the activity's flag: 4 gives the RMB string, 11 USD, 13
		// HKD and 14 EUR. Any other value leaves the suffix empty, so a price of 99 with flag 7
		// shows just "99".
		int flag = ESSoftOrderInfoActivity.flag;
		
		
		if(flag == 4){
			 priceFlagText =  (String) context.getResources().getText(R.string.RMB);
			}else if(flag == 11){
				priceFlagText =  (String) context.getResources().getText(R.string.USD);
			}else if(flag == 13){
				priceFlagText =  (String) context.getResources().getText(R.string.HKD);
			}else if(flag == 14){
				priceFlagText =  (String) context.getResources().getText(R.string.EUR);
			}
		baseItem.softPrice.setText(orderInfo.getPrice()+priceFlagText);
		
		// The id is upper-cased before the EOBD2 check, so "eobd2" also shows as "EOBD". If
		// reading or converting the id throws, the exception is printed, and both the car-name
		// text and the logo visibility are left as they were.
		try {
			
			String tempName =orderInfo.getDiagSoftId();
			baseItem.carNameText.setText(tempName.toUpperCase().equals("EOBD2")? "EOBD":tempName.toUpperCase());
			
			// The logo is hidden on every bind that reaches this line.
			baseItem.softLogo.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
 		return convertView;
	}

	/**
	 * Holds a row's child views so that recycled rows skip findViewById.
	 */
	class Item {
		TextView softName;
		TextView softVer;
		TextView softPrice;
		TextView carNameText;
		AsyncImageView softLogo;
		LinearLayout layoutorderVer;
 	}
}
