/*
 * Lists purchase orders in cards, showing product name, order number prefixed by a localized
 * label, amount and a status text. The status string is mapped to one of four localized words, and
 * the context given to the constructor supplies those strings.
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
import com.renvenix.easydiag.mvp.model.entity.OrderDetails;

import java.util.List;

public class SoftOrderListAdapter extends BaseQuickAdapter<OrderDetails, SoftOrderListAdapter.SoftOrderListViewHolder> {

    private Context context;

    /**
     * The context is kept for resource lookups in convert and must be non-null.
     */
    public SoftOrderListAdapter(Context context, int layoutResId, List<OrderDetails> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void convert(SoftOrderListViewHolder holder, OrderDetails item) {

        CardView cardView = holder.getView(R.id.card_view);
        cardView.setRadius(10f);
        cardView.setCardElevation(0);
        cardView.setContentPadding(0, 0, 0, 0);

        // The order number text is the localized "order no" string followed directly by the order
        // number, with nothing between them.
        holder.setText(R.id.tv_product_name, item.getProduct_name())
                .setText(R.id.tv_order_id, context.getString(R.string.order_no) + item.getOrder_no())
                .setText(R.id.tv_total_fee, item.getAmount());

        // Only the statuses "-2", "-1", "0" and "3" set a text; any other value, or null, leaves
        // the status view unchanged. Comparing from the literal side means a null status does not
        // throw.
        if ("-2".equals(item.getStatus())) {
            holder.setText(R.id.tv_order_status, context.getResources().getString(R.string.closed));
        } else if ("-1".equals(item.getStatus())) {
            holder.setText(R.id.tv_order_status, context.getResources().getString(R.string.invalid));
        } else if ("0".equals(item.getStatus())) {
            holder.setText(R.id.tv_order_status, context.getResources().getString(R.string.created));
        } else if ("3".equals(item.getStatus())) {
            holder.setText(R.id.tv_order_status, context.getResources().getString(R.string.paied));
        }

    }

    /**
     * Each position gets its own view type, so rows are not recycled across positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    //条目的ViewHolder，继承于BaseViewHolder
    class SoftOrderListViewHolder extends BaseViewHolder {

        public SoftOrderListViewHolder(View itemView) {
            super(itemView);
            CardView cardView = itemView.findViewById(R.id.card_view);
            TextView tvSoftname = itemView.findViewById(R.id.tv_product_name);
            TextView tvOrderId = itemView.findViewById(R.id.tv_order_id);
            TextView tvTotalFee = itemView.findViewById(R.id.tv_total_fee);
        }
    }
}
