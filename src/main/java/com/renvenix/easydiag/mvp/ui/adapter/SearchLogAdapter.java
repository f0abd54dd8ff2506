/*
 * Shows each search history entry's content text in a card row.
 */
package com.renvenix.easydiag.mvp.ui.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvenix.easydiag.R;
import com.renvenix.easydiag.mvp.model.entity.SearchHistoryInfo;

import java.util.List;

public class SearchLogAdapter extends BaseQuickAdapter<SearchHistoryInfo, SearchLogAdapter.SearchViewHolder> {

    class SearchViewHolder extends BaseViewHolder {

        public SearchViewHolder(View itemView) {
            super(itemView);

            CardView cvCard = itemView.findViewById(R.id.cardView);
            TextView tvContent = itemView.findViewById(R.id.tv_content);
        }
    }

    public SearchLogAdapter(int layoutResId, List<SearchHistoryInfo> data) {
        super(layoutResId, data);

    }

    @SuppressLint("CheckResult")
    @Override
    protected void convert(SearchViewHolder holder, SearchHistoryInfo item) {
        CardView cardView = holder.getView(R.id.cardView);
        cardView.setRadius(10);//设置图片圆角的半径大小
        cardView.setCardElevation(0f);//设置阴影部分大小
        cardView.setContentPadding(0,0,0,0);//设置图片距离阴影大小

        // The content is passed straight to the text view, with no prefix or formatting applied.
        holder.setText(R.id.tv_content, item.getContent());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
