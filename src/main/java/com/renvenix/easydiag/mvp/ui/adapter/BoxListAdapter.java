/*
 * Binds each BoxInfo into a card row with its name, serial and creation time, and picks the logo
 * from the row's status. It registers child clicks on the logo and on both binding buttons, so the
 * owning screen's child-click listener receives those taps. Binding also writes into AppConfig,
 * which makes this adapter a writer of the app-wide current box and serial.
 */
package com.renvenix.easydiag.mvp.ui.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvenix.easydiag.R;
import com.renvenix.easydiag.app.config.AppConfig;
import com.renvenix.easydiag.mvp.model.entity.BoxInfo;
import com.jess.arms.http.imageloader.glide.GlideArms;

import java.util.List;

public class BoxListAdapter extends BaseQuickAdapter<BoxInfo, BoxListAdapter.BoxViewHolder> {

    class BoxViewHolder extends BaseViewHolder {

        public BoxViewHolder(View itemView) {
            super(itemView);

            CardView cvCard = (CardView) itemView.findViewById(R.id.cardView);
            TextView boxNameTv = (TextView) itemView.findViewById(R.id.tv_box_name);
            TextView serialTv = (TextView) itemView.findViewById(R.id.tv_serial);
            TextView timeTv = (TextView) itemView.findViewById(R.id.tv_time);
            TextView binding = (TextView) itemView.findViewById(R.id.btn_unbinding);
            TextView unbinding = (TextView) itemView.findViewById(R.id.btn_binding);
            ImageView logo = (ImageView) itemView.findViewById(R.id.img_logo);
        }
    }

    public BoxListAdapter(int layoutResId, List<BoxInfo> data) {
        super(layoutResId, data);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void convert(final BoxViewHolder holder, BoxInfo item) {
        CardView cardView = holder.getView(R.id.cardView);
        cardView.setRadius(10);//设置图片圆角的半径大小
        cardView.setCardElevation(0f);//设置阴影部分大小
        cardView.setContentPadding(0, 0, 0, 0);//设置图片距离阴影大小

        holder.setText(R.id.tv_box_name, item.getDiagbox_name());
        // Both lines join a localized prefix to the raw value by string concatenation, so a null
        // serial or creation time is shown as the text "null".
        holder.setText(R.id.tv_serial, mContext.getString(R.string.box_serial_prefix) + item.getSerialNo());
        holder.setText(R.id.tv_time, mContext.getString(R.string.box_create_time_prefix) + item.getCreatetime());
        // Binding a row with status "1" overwrites AppConfig.boxInfo and serialNo, so
        // the global value follows whichever such row was bound last, and only once it scrolls
        // into view.
        if ("1".equals(item.getStatus())) {
            AppConfig.boxInfo = item;
            AppConfig.serialNo = item.getSerialNo();
            // The status is tested with "1".equals, so a null status falls to the else branch.
            // Rows with status "1" get box_logo_default, and any other status gets box_logo.
            GlideArms.with(mContext)
                    .load(R.mipmap.box_logo_default)
                    .into((ImageView) holder.getView(R.id.img_logo));
        } else {
            GlideArms.with(mContext)
                    .load(R.mipmap.box_logo)
                    .into((ImageView) holder.getView(R.id.img_logo));
        }

        //将点击事件添加到item子布局元素中
        holder.addOnClickListener(R.id.img_logo)
                .addOnClickListener(R.id.btn_unbinding)
                .addOnClickListener(R.id.btn_binding);
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
