/*
 * Binds wallet log entries into order cards. The sign of the amount picks an income or expense
 * badge, and the name, time, raw amount and prefixed order number fill the other text views.
 */
package com.renvenix.easydiag.mvp.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvenix.easydiag.R;
import com.renvenix.easydiag.mvp.model.entity.WalletLogInfo;

import java.util.List;

public class OrderListAdapter extends BaseQuickAdapter<WalletLogInfo.LogBean, OrderListAdapter.OrderViewHolder> {

    /**
     * The constructor's context supplies the drawables and strings that convert uses.
     */
    private Context context;

    class OrderViewHolder extends BaseViewHolder {

        public OrderViewHolder(View itemView) {
            super(itemView);

            CardView cvCard = itemView.findViewById(R.id.cardView);
            TextView tvStatus = itemView.findViewById(R.id.tv_status);
            TextView tvName = itemView.findViewById(R.id.tv_name);
            TextView tvOrderNo = itemView.findViewById(R.id.tv_order_no);
            TextView tvTime = itemView.findViewById(R.id.tv_time);
            TextView tvMoney = itemView.findViewById(R.id.tv_money);
        }
    }

    public OrderListAdapter(Context context, int layoutResId, List<WalletLogInfo.LogBean> data) {
        super(layoutResId, data);

        this.context = context;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void convert(OrderViewHolder holder, WalletLogInfo.LogBean item) {
        CardView cardView = holder.getView(R.id.cardView);
        cardView.setRadius(10);//设置图片圆角的半径大小
        cardView.setCardElevation(0f);//设置阴影部分大小
        cardView.setContentPadding(0, 0, 0, 0);//设置图片距离阴影大小

        // Zero counts as income: an amount of 0 gets the income badge and text, while -5 gets the
        // expense ones.
        if (item.getMoney() >= 0) {
            holder.getView(R.id.tv_status).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.order_income_bg));
            holder.setText(R.id.tv_status, R.string.order_income);
        } else {
            holder.getView(R.id.tv_status).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.order_expense_bg));
            holder.setText(R.id.tv_status, R.string.order_expense);
        }

        holder.setText(R.id.tv_name, item.getName());
        holder.setText(R.id.tv_time, item.getCreatetime());
        // The amount is shown through plain string concatenation with no formatting, so a negative
        // amount keeps its minus sign exactly as Java prints the number.
        holder.setText(R.id.tv_money, item.getMoney() + "");
        // The localized order_no string is placed in front of the raw order number.
        holder.setText(R.id.tv_order_no, context.getString(R.string.order_no) + item.getOrder_no());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
