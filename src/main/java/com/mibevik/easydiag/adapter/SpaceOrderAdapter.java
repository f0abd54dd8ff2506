/*
 * Adapts a list of user orders into list rows and sorts them newest first by order time when
 * constructed. The list passed in is sorted in place and kept, so the caller sees the new order
 * too. getView fills or reuses a row with the order number, serial number, trimmed time, name,
 * price with a currency label, and status. The pay button opens the order info screen built by
 * createSoftInfoIntent, passing the order as an extra. The cancel button sends a message carrying
 * the order id to the handler given to the constructor.
 */
package com.mibevik.easydiag.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renvenix.EasyDiag.R;
import com.mibevik.easydiag.expeditionphone.SoftOrderInfoActivity;
import com.mibevik.entity.UserOrder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class SpaceOrderAdapter extends com.mibevik.adapter.SpaceOrderAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<UserOrder> data;
    private Handler mHandler;
    /**
     * Hold the parsed times of the comparison in progress; a parse failure leaves the values from
     * the previous compare call in place.
     */
    private long millionSeconds0;
    private long millionSeconds1;

    public SpaceOrderAdapter(Context context, List<UserOrder> data, Handler mHandler) {
        super(context,data,mHandler);
        this.context = context;
        this.data = data;
        // The sort runs only for a non-null, non-empty list.
        if (data != null && data.size() > 0) {
            // Newest orders first
            Collections.sort(data, new Comparator<UserOrder>() {
                public int compare(UserOrder obj0, UserOrder obj1) {
                    String time0 = obj0.getOrderTime();
                    String time1 = obj1.getOrderTime();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date d1 = format.parse(time0);
                        Date d2 = format.parse(time1);
                        millionSeconds0 = d1.getTime();
                        millionSeconds1 = d2.getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // For example, times of 10:00:00 and 09:00:00 on the same day give a positive
                    // difference and return -1, so the 10:00:00 order comes first.
                    if (millionSeconds0 - millionSeconds1 > 0) {
                        return -1;
                    } else if (millionSeconds0 - millionSeconds1 < 0) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }
        inflater = LayoutInflater.from(context);
        this.mHandler = mHandler;
    }

    public int getCount() {
        // A list size is never negative, so this returns the size as is.
        return data.size() > 0 ? data.size() : 0;
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * The id is just the row position, so it changes when the list order changes.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds a row's view references and is stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    public class Item {
        TextView orderNo;
        TextView serialNo;
        TextView time;
        TextView buySoftware;
        TextView expense;
        TextView orderStatus;
        Button payBtn;
        Button cancel;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        Item item;
        // A row is inflated only when no recycled view is supplied.
        if (convertView == null) {
            item = new Item();
            convertView = inflater.inflate(R.layout.space_order_item, null);
            item.orderNo = (TextView) convertView.findViewById(R.id.orderNo);
            item.serialNo = (TextView) convertView.findViewById(R.id.serialNo);
            item.time = (TextView) convertView.findViewById(R.id.time);
            item.buySoftware = (TextView) convertView.findViewById(R.id.buySoftware);
            item.expense = (TextView) convertView.findViewById(R.id.expense);
            item.orderStatus = (TextView) convertView.findViewById(R.id.orderStatus);
            item.payBtn = (Button) convertView.findViewById(R.id.payBtn);
            item.cancel = (Button) convertView.findViewById(R.id.cancel);
            convertView.setTag(item);
        } else {
            item = (Item) convertView.getTag();
        }
        item.orderNo.setText(data.get(position).getOrderSN());
        item.serialNo.setText(data.get(position).getSerialNo());
        String orderTime = data.get(position).getOrderTime();
        // Drops everything from the last dot on, so "12:30:45.0" shows as "12:30:45"; a time with
        // no dot is shown whole.
        int laseIndexOf = orderTime.lastIndexOf(".");
        String time = laseIndexOf >= 0 ? orderTime.substring(0, laseIndexOf) : orderTime;
        item.time.setText(time);
        item.buySoftware.setText(data.get(position).getOrderName());
        // Currency ids other than 4, 11, 13 and 14 leave the label empty, so only the price and a
        // trailing space are shown.
        int flag = data.get(position).getCurrencyId();
        String priceFlag = "";
        if (flag == 4) {
            priceFlag = (String) context.getResources().getText(R.string.RMB);
        } else if (flag == 11) {
            priceFlag = (String) context.getResources().getText(R.string.USD);
        } else if (flag == 13) {
            priceFlag = (String) context.getResources().getText(R.string.HKD);
        } else if (flag == 14) {
            priceFlag = (String) context.getResources().getText(R.string.EUR);
        }
        item.expense.setText(data.get(position).getTotalPrice() + " " + priceFlag);
        // Only status 0 shows the unfinished text, yet the buttons hide only for status 1, so any
        // other status shows the finished text with the buttons visible.
        if(data.get(position).getStatus() == 0){
            item.orderStatus.setText(context.getResources().getText(R.string.order_list_none));
        } else {
            item.orderStatus.setText(context.getResources().getText(R.string.order_list_finish));
        }
        if (data.get(position).getStatus() == 1) {
            item.payBtn.setVisibility(View.INVISIBLE);
            item.cancel.setVisibility(View.INVISIBLE);
        } else {
            item.payBtn.setVisibility(View.VISIBLE);
            item.cancel.setVisibility(View.VISIBLE);
        }

        // Listeners are set again on every bind, so a recycled row acts on the order now at this
        // position.
        item.payBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UserOrder userOrder = data.get(position);
                Intent intent =createSoftInfoIntent();
                intent.putExtra("orderInfo", userOrder);
                context.startActivity(intent);
            }
        });

        item.cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Code 4 with the order id in arg1 tells the handler's owner which order to
                // cancel.
                Message msg = mHandler.obtainMessage();
                msg.what = 4;
                msg.arg1 = data.get(position).getOrderId();
                mHandler.sendMessage(msg);
            }
        });
        return convertView;
    }

    @Override
    public Intent createSoftInfoIntent() {
        Intent intent = new Intent(context, SoftOrderInfoActivity.class);
        return intent;
    }
}
