/*
 * Lists a user's points history, one row per record. Each row shows a plus or minus sign, a type
 * label, the point amount, an order number with its caption, and the creation time. Each record's
 * numeric type id is matched against the constants below to pick a localized label; any other id
 * gets an unknown-type label. The list is supplied at construction and only read here, and rows
 * are recycled through a holder kept in the view's tag.
 */
package com.mibevik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.x431frame.R;
import com.mibevik.entity.UserIntegralHistory;

import java.util.ArrayList;

public class IntegralsHistoryAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater inflater ;
	/**
	 * Kept as passed in, not copied.
	 */
	private ArrayList<UserIntegralHistory> userIntegralHistories;
	/**分享发言*/
	private static final int PUBLISH_SHARE = 10001;
	/**点赞加*/
	private static final int CLICK_SHARE = 10002;
	/**人民币购买加*/
	private static final int BUY_GET_RMB = 20001;
	/**人民币消费减*/
	private static final int CONSUME_RMB = 20002;
	/**人民币分享链接*/
	private static final int GIVE_SHARER_RMB = 20003;
	/**美元购买加*/
	private static final int BUY_GET_USD = 30001;
	/**美元消费减*/
	private static final int CONSUME_USD = 30002;
	/**美元分享链接*/
	private static final int GIVE_SHARER_USD = 30003;
	
	/**人民币下订单消费减*/ 
	private static final int ORDER_CONSUME_RMB = 40001;

	/**美元下订单消费减*/
	private static final int ORDER_CONSUME_USD = 40002;
	
	/**取消订单返回积分RMB加*/ 
	private static final int CANCEL_ORDER_RMB = 50001;
	
	/**取消订单返回积分USD加*/ 
	private static final int CANCEL_ORDER_USD = 50002;

    /**后台加积分 */
	private static final int ADMIN_ADD = 90001;
    /**后台减积分 */
	private static final int ADMIN_MINUS = 90002;

	
	/**
	 * The list must not be null, because getCount calls size() on it.
	 */
	public IntegralsHistoryAdapter(Context mContext,ArrayList<UserIntegralHistory> userIntegralHistories) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.userIntegralHistories=userIntegralHistories;
	}
	
	@Override
	public int getCount() {
		// An empty list gives zero rows.
		return  (userIntegralHistories.size()>0 ? userIntegralHistories.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return userIntegralHistories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item;
		if(convertView == null){
			item = new Item();
			convertView = inflater.inflate(R.layout.my_integrals_item, null);
			item.integralsTypeView = (TextView)convertView.findViewById(R.id.tv_integrals_type);
			item.actionView = (TextView)convertView.findViewById(R.id.tv_action);
			item.integralsView = (TextView)convertView.findViewById(R.id.tv_integral);
			item.tv_order_sn_title = (TextView)convertView.findViewById(R.id.tv_order_sn_title);
			item.orderSnView = (TextView)convertView.findViewById(R.id.tv_order_sn);
			item.createTmeView = (TextView)convertView.findViewById(R.id.tv_create_time);
			convertView.setTag(item);
		}else{
			item = (Item)convertView.getTag();
		}
		// Only an action of exactly "1" shows "+"; any other value, including null, shows "-".
		if("1".equals(userIntegralHistories.get(position).getAction())){
			item.actionView.setText("+");
		}else {
			item.actionView.setText("-");
		}
		// The first digit of a type id groups the constants: 1 sharing, 2 RMB, 3 USD, 4 order
		// spending, 5 cancelled-order refunds, 9 admin changes. The last digit picks the case
		// within the group. So 30002 shows the consume-USD label, and 60001 falls through to the
		// unknown-type label.
		int integralsType = userIntegralHistories.get(position).getTypeId();
		switch (integralsType) {
		case PUBLISH_SHARE:
			item.integralsTypeView.setText(mContext.getResources().getString(R.string.publish_share));
			break;
		case CLICK_SHARE:
			item.integralsTypeView.setText(mContext.getResources().getString(R.string.click_share));
			break;
		case BUY_GET_RMB:
			item.integralsTypeView.setText(mContext.getResources().getString(R.string.buy_get_RMB));
			break;
		case CONSUME_RMB:
			item.integralsTypeView.setText(mContext.getResources().getString(R.string.consume_RMB));
			break;
		case GIVE_SHARER_RMB:
			item.integralsTypeView.setText(mContext.getResources().getString(R.string.give_share_RMB));
			break;
		case BUY_GET_USD:
			item.integralsTypeView.setText(mContext.getResources().getString(R.string.buy_get_USD));
			break;
		case CONSUME_USD:
			item.integralsTypeView.setText(mContext.getResources().getString(R.string.consume_USD));
			break;
		case GIVE_SHARER_USD:
			item.integralsTypeView.setText(mContext.getResources().getString(R.string.give_share_USD));
			break;
		case ORDER_CONSUME_RMB:
			item.integralsTypeView.setText(mContext.getResources().getString(R.string.order_consume_RMB));
			break;
		case ORDER_CONSUME_USD:
			item.integralsTypeView.setText(mContext.getResources().getString(R.string.order_consume_USD));
			break;
		case CANCEL_ORDER_RMB:
			item.integralsTypeView.setText(mContext.getResources().getString(R.string.cancel_order_RMB));
			break;
		case CANCEL_ORDER_USD:
			item.integralsTypeView.setText(mContext.getResources().getString(R.string.cancel_order_USD));
			break;
		case ADMIN_ADD:
			item.integralsTypeView.setText(mContext.getResources().getString(R.string.admin_add));
			break;
		case ADMIN_MINUS:
			item.integralsTypeView.setText(mContext.getResources().getString(R.string.admin_minus));
			break;

		default:
			item.integralsTypeView.setText(mContext.getResources().getString(R.string.unknow_type));
			break;
		}
		// The order caption is blanked when the number is null or empty, so records without an
		// order show no caption. The number view itself gets the raw value.
		String orderSn = userIntegralHistories.get(position).getOrderSn();
		// Concatenating with an empty string hands setText a String. A bare int would select the
		// resource-id overload of setText instead.
		item.integralsView.setText(userIntegralHistories.get(position).getIntegral()+"");
		item.tv_order_sn_title.setText(TextUtils.isEmpty(orderSn) ? "" : mContext.getResources().getString(R.string.order_sn));
		item.orderSnView.setText(orderSn);
		// The creation time is shown as stored, with no formatting here.
		item.createTmeView.setText(userIntegralHistories.get(position).getCreateTime());
		
		return convertView;
	}
	
	
	
	/**
	 * Holds a row's child views so that recycled rows skip findViewById.
	 */
	class Item{
		TextView integralsTypeView;
		TextView actionView;
		TextView integralsView;
		TextView tv_order_sn_title;
		TextView orderSnView;
		TextView createTmeView;
	}

}
