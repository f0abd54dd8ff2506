/*
 * Shows wallet top-up amounts as selectable cards and tracks the highlighted amount through each
 * item's defaultX flag in the shared list. A tap rewrites those flags and calls
 * notifyDataSetChanged, which rebinds every row. convert then paints each row from its flag and
 * reports the flagged value to the MoneySelectView listener. selectedPosition separately records
 * which row was tapped between taps.
 */
package com.renvenix.easydiag.mvp.ui.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvenix.easydiag.R;
import com.renvenix.easydiag.contract.view.MoneySelectView;
import com.renvenix.easydiag.mvp.model.entity.WalletSetting;

import java.util.List;

public class MoneySelectAdapter extends BaseQuickAdapter<WalletSetting.MoneylistBean, MoneySelectAdapter.MoneyViewHolder> {

    /**
     * May be null; each report to it is guarded by a null check.
     */
    private MoneySelectView selectListener;
    /**
     * The same list object the base adapter displays, so flag changes made through it appear on
     * the next rebind.
     */
    private List<WalletSetting.MoneylistBean> moneyList;

    class MoneyViewHolder extends BaseViewHolder{

        public MoneyViewHolder(View itemView) {
            super(itemView);

            CardView cvCard = itemView.findViewById(R.id.cardView);
            TextView tvText = itemView.findViewById(R.id.tv_text);
            TextView tvPresent = itemView.findViewById(R.id.tv_present);

        }

    }

    /**
     * -1 means no row is held from an earlier tap. A first tap sets it to the adapter position,
     * and tapping that same row again resets it to -1.
     */
    private int selectedPosition = -1;
    public MoneySelectAdapter(int layoutResId, List<WalletSetting.MoneylistBean> data, MoneySelectView listener) {
        super(layoutResId, data);

        moneyList = data;
        this.selectListener = listener;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void convert(MoneyViewHolder holder, WalletSetting.MoneylistBean item ) {
        CardView cardView = holder.getView(R.id.cardView);
        cardView.setRadius(10);//设置图片圆角的半径大小
        cardView.setCardElevation(0f);//设置阴影部分大小
        cardView.setContentPadding(0,0,0,0);//设置图片距离阴影大小

        holder.setText(R.id.tv_text, item.getText());

        // Runs on every row bind and reports the highlighted item's value, so the amount shown as
        // chosen is the one paid.
        if (selectListener != null && item.isDefaultX()) {
            selectListener.onMoneySelected(item.getValue());
        }

        if (item.isDefaultX()) {
            holder.setBackgroundRes(R.id.tv_text, R.drawable.money_select_bg);
            holder.setTextColor(R.id.tv_text, mContext.getColor(R.color.theme_blue));
        } else {
            holder.setBackgroundRes(R.id.tv_text, R.drawable.money_noselect_bg);
            holder.setTextColor(R.id.tv_text, mContext.getColor(R.color.money_text_unselected));
        }

        // Null or empty present text leaves tv_present as the layout defines it, because this
        // branch only makes the view visible and never hides it.
        if (item.getPresent() != null && !"".equals(item.getPresent())) {
            holder.getView(R.id.tv_present).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_present, mContext.getString(R.string.money_bonus_prefix) + item.getPresent());
        }

        // A fresh listener is attached on every bind. It reads the holder's position when the tap
        // happens instead of capturing it here, so the position follows the row if rows move.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every flag and marks only the tapped row. Nothing is reported in this
                // branch; the report comes from convert during the rebind that
                // notifyDataSetChanged triggers.
                if (selectedPosition == -1) { // 第一次选定
                    for (int i = 0; i < moneyList.size(); i++) {
                        moneyList.get(i).setDefaultX(false);
                    }
                    selectedPosition = getHolderPosition(holder);
                    moneyList.get(getHolderPosition(holder)).setDefaultX(true);

                    notifyDataSetChanged();
                } else {
                    // The same row was tapped twice. Its value is reported, selectedPosition
                    // returns to -1 and its flag stays true, so the next tap is handled as a first
                    // tap again.
                    if (selectedPosition == getHolderPosition(holder)) { // 两次选择相同的
                        if (selectListener != null) {
                            selectListener.onMoneySelected(moneyList.get(selectedPosition).getValue());
                        }

                        selectedPosition = -1;
                        moneyList.get(getHolderPosition(holder)).setDefaultX(true);

                        notifyDataSetChanged();
                    } else {
                        if (selectedPosition != getHolderPosition(holder)) { // 两次选择不同的
                            // A different row was tapped. The value reported here is the one at
                            // the old selectedPosition, read before it is overwritten; the rebind
                            // then reports the newly flagged row from convert. Example: tapping
                            // row 0 and then row 2 reports row 0's value here, and row 2's value
                            // follows from convert.
                            if (selectListener != null) {
                                selectListener.onMoneySelected(moneyList.get(selectedPosition).getValue());
                            }

                            selectedPosition = getHolderPosition(holder);

                            for (int i = 0; i < moneyList.size(); i++) {
                                moneyList.get(i).setDefaultX(false);
                            }
                            moneyList.get(getHolderPosition(holder)).setDefaultX(true);

                            notifyDataSetChanged();
                        }
                    }
                }
            }
        });

    }

    private int getHolderPosition(BaseViewHolder holder) {
        return holder.getAdapterPosition();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
