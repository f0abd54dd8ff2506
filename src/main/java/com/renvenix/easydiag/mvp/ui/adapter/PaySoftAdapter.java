/*
 * Lists software entries as cards that show a one-letter badge, the software name and its version.
 */
package com.renvenix.easydiag.mvp.ui.adapter;

import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvenix.easydiag.R;
import com.renvenix.easydiag.mvp.model.entity.SoftInfo;

import java.util.List;

public class PaySoftAdapter extends BaseQuickAdapter<SoftInfo, BaseViewHolder> {

    public PaySoftAdapter(int layoutResId, List<SoftInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, SoftInfo item) {
        CardView cardView = holder.getView(R.id.cardView);
        cardView.setRadius(10);//设置图片圆角的半径大小
        cardView.setCardElevation(0f);//设置阴影部分大小
        cardView.setContentPadding(0, 0, 0, 0);//设置图片距离阴影大小

        // Requires a non-empty software name. substring(0, 1) takes its first character, so
        // "Engine" gives "E", and it throws StringIndexOutOfBoundsException on an empty string.
        holder.setText(R.id.tv_status, item.getSoftName().substring(0, 1));
        holder.setText(R.id.tv_softname, item.getSoftName());
        holder.setText(R.id.tv_version, item.getVersionNo());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
