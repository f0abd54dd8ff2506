/*
 * Shows each detection result as a card row containing its theme and its VIN.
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
import com.renvenix.easydiag.mvp.model.entity.DetectResp;

import java.util.List;

public class ReportsLogAdapter extends BaseQuickAdapter<DetectResp, ReportsLogAdapter.ReportsViewHolder> {

    class ReportsViewHolder extends BaseViewHolder {

        public ReportsViewHolder(View itemView) {
            super(itemView);

            CardView cvCard = itemView.findViewById(R.id.cardView);
            TextView tvTheme = itemView.findViewById(R.id.tv_theme);
            TextView tvVin = itemView.findViewById(R.id.tv_order_no);
            TextView tvTime = itemView.findViewById(R.id.tv_time);
        }
    }

    public ReportsLogAdapter(Context context, int layoutResId, List<DetectResp> data) {
        super(layoutResId, data);

    }

    @SuppressLint("CheckResult")
    @Override
    protected void convert(ReportsViewHolder holder, DetectResp item) {
        CardView cardView = holder.getView(R.id.cardView);
        cardView.setRadius(10);//设置图片圆角的半径大小
        cardView.setCardElevation(0f);//设置阴影部分大小
        cardView.setContentPadding(0,0,0,0);//设置图片距离阴影大小

        holder.setText(R.id.tv_theme, item.getTheme());
        // The VIN goes into the view with id tv_order_no, after a "VIN:" prefix. A null VIN is
        // shown as "VIN:null" because of string concatenation.
        holder.setText(R.id.tv_order_no, "VIN:" + item.getVin());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
