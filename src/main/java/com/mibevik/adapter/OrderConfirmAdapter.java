/*
 * Binds a list of DiagSoftOrderInfo records to rows of an order confirmation list, one row per
 * record. The constructor stores the context and list and reads the app language once. getView
 * inflates a row on first use and caches its views in an Item holder kept as the view's tag, then
 * fills every field from the record at that position on each call. The price gets a currency
 * suffix picked by currency id, and the icon area shows either a drawable found by reflection or
 * an upper-cased package label, depending on language and a stored product type.
 */
package com.mibevik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.x431frame.R;
import com.mibevik.entity.DiagSoftOrderInfo;
import com.mibevik.expeditionphone.OrderConfirmActivity;
import com.mibevik.image.AsyncImageView;
import com.mibevik.util.AndroidToLan;
import com.mibevik.util.MySharedPreferences;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class OrderConfirmAdapter extends BaseAdapter {

	private List<DiagSoftOrderInfo> diagSoftOrderInfos;
	private LayoutInflater inflater;
	private Context context;
	private String mLanguage;
	
	public OrderConfirmAdapter(Context context,
			List<DiagSoftOrderInfo> diagSoftOrderInfos) {
		this.context = context;
		this.diagSoftOrderInfos = diagSoftOrderInfos;
		mLanguage = AndroidToLan.getLanguage(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Yields the list size, so an empty list gives zero rows.
		return diagSoftOrderInfos.size() > 0 ? diagSoftOrderInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return diagSoftOrderInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		String icon = diagSoftOrderInfos.get(position).getIcon();
		String carName = diagSoftOrderInfos.get(position).getSoftPackageId();
		Item item;
		// A null convertView means no recycled row is available, so views are inflated and looked
		// up once here.
		if (convertView == null) {
			item = new Item();
			if("myOrderPage".equals(OrderConfirmActivity.fromWhere)){
				convertView = inflater.inflate(R.layout.order_confirm_item_greybg, null);
			} else {
				convertView = inflater.inflate(R.layout.order_confirm_item_greybg, null);
			}
			item.serialNo = (TextView)convertView.findViewById(R.id.serialNo);
			item.softName = (TextView)convertView.findViewById(R.id.softName);
			item.version = (TextView)convertView.findViewById(R.id.version);
			item.date = (TextView)convertView.findViewById(R.id.date);
			item.price = (TextView)convertView.findViewById(R.id.price);
			item.iconImage = (AsyncImageView)convertView.findViewById(R.id.icon_image);
			item.carnameIcon = (TextView) convertView.findViewById(R.id.carname_icon);
			// Storing the holder as the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(item);		
		} else {
			item = (Item) convertView.getTag();
		}
		item.softName.setText(diagSoftOrderInfos.get(position).getSoftName());
		item.version.setText("V" + diagSoftOrderInfos.get(position).getVersion());		
		int currencyFlag = diagSoftOrderInfos.get(position).getCurrencyId();
		// An unmatched currency id leaves the suffix empty, so only the price shows; id 11 with
		// price "29.9" shows "29.9" followed by the USD string.
		String priceFlagText = "";
		if (currencyFlag == 4) {
			priceFlagText = (String) context.getResources().getText(
					R.string.RMB);
		} else if (currencyFlag == 11) {
			priceFlagText = (String) context.getResources().getText(
					R.string.USD);
		} else if (currencyFlag == 13) {
			priceFlagText = (String) context.getResources().getText(
					R.string.HKD);
		} else if (currencyFlag == 14) {
			priceFlagText = (String) context.getResources().getText(
					R.string.EUR);
		}
		item.serialNo.setText(diagSoftOrderInfos.get(position).getSerialNo());
		item.date.setText(diagSoftOrderInfos.get(position).getDate());
		item.price.setText(diagSoftOrderInfos.get(position).getPrice()
				+ priceFlagText);
		// The drawable icon is used only when the language matches the simplified Chinese locale's
		// code and the stored product type is not "EasyDiag".
		if (mLanguage.equals(Locale.SIMPLIFIED_CHINESE.getLanguage())
				&& !"EasyDiag".equals(MySharedPreferences.getStringValue(context, "SOFT_PRODUCT_TYPE"))) {
			// The icon name is looked up as a drawable resource field by reflection
			Class<R.drawable> cls = R.drawable.class;
			try {
				// If no drawable field has that name, the exception is caught and the text label
				// stays visible.
				Field file = cls.getDeclaredField(icon);
				int i = file.getInt(null);
				item.iconImage.setImageResource(i);
				item.carnameIcon.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				// Upper-cases the package id and shows "EOBD2" as "EOBD"; a null id throws and is
				// caught.
				item.carnameIcon.setText(carName.toUpperCase().equals("EOBD2") ? "EOBD" : carName.toUpperCase());
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		return convertView;
	}
	
	/**
	 * View holder for one row, created in getView and kept as the row's tag.
	 */
	public class Item {
		TextView serialNo;
		TextView softName;
		TextView version;
		TextView date;
		TextView price;
		AsyncImageView iconImage;
		TextView carnameIcon;
	}
}
