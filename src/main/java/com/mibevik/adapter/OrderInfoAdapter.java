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
import com.mibevik.expeditionphone.SoftOrderInfoActivity;
import com.mibevik.image.AsyncImageView;

import java.util.List;

/**
 * Line items of an order on the order detail screen (SoftOrderInfoActivity): name, version, price
 * with the currency of SoftOrderInfoActivity.flag, and the soft's short name in place of its logo.
 */
public class OrderInfoAdapter extends BaseAdapter {
	private Context context;
	List<OrderDetail> list;
    private LayoutInflater inflater = null;
	private Typeface mTypeface;

	public OrderInfoAdapter(Context context, List<OrderDetail> list,String lauguage) {
		this.context = context;
		this.list = list;
		// The font is read from the assets once per adapter, not once per row.
		this.inflater = LayoutInflater.from(context);
		// The font is loaded once per adapter and applied only when a row view is first inflated,
		// not on recycled rows.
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
		Item baseItem = new Item();
		OrderDetail orderInfo = list.get(position);
		if (convertView == null) {
			 convertView = inflater.inflate(R.layout.order_info_item_whitebg, null);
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
		
		// "EOBD2" is shown as "EOBD"; any other name shows unchanged.
		baseItem.softName.setText("EOBD2".equals(orderInfo.getSoftName())? "EOBD":orderInfo.getSoftName());
		
		// A null version hides the whole version block, label included; the V prefix is added
		// here.
		if(orderInfo.getVersion()!=null){
			baseItem.softVer.setText("V"+orderInfo.getVersion());
			baseItem.layoutorderVer.setVisibility(View.VISIBLE);
		}else{
			baseItem.layoutorderVer.setVisibility(View.GONE);
		}
		
		String priceFlagText = "";
		
		// The currency is read from a static field on every bind, so a change to it shows on the
		// next rebind. Flag values 4, 11, 13 and 14 give RMB, USD, HKD and EUR. Any other value
		// adds no suffix.
		int flag = SoftOrderInfoActivity.flag;
		
		
		if(flag == 4){
			 priceFlagText =  (String) context.getResources().getText(R.string.RMB);
			}else if(flag == 11){
				priceFlagText =  (String) context.getResources().getText(R.string.USD);
			}else if(flag == 13){
				priceFlagText =  (String) context.getResources().getText(R.string.HKD);
			}else if(flag == 14){
				priceFlagText =  (String) context.getResources().getText(R.string.EUR);
			}
		// The suffix follows the price directly. A price of 120 with flag 11 shows "120" followed
		// by the USD text.
		baseItem.softPrice.setText(orderInfo.getPrice()+priceFlagText);
		
		try {
			
			String tempName =orderInfo.getDiagSoftId();
			// The check is made after upper-casing, so "eobd2" also shows as "EOBD".
			baseItem.carNameText.setText(tempName.toUpperCase().equals("EOBD2")? "EOBD":tempName.toUpperCase());
			
			baseItem.softLogo.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
 		return convertView;
	}

	class Item {
		TextView softName;
		TextView softVer;
		TextView softPrice;
		TextView carNameText;
		AsyncImageView softLogo;
		LinearLayout layoutorderVer;
 	}
}
