/*
 * Shows selectable tabs as cards with a title and a Glide-loaded image, keeping at most one tab
 * marked through each TabInfo's chick flag. A card click clears every flag, marks the clicked tab,
 * redraws the whole list and posts the clicked TabInfo as a sticky EventBus event. convert reads
 * the flag to choose the selected or unselected background and text color.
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
import com.renvenix.easydiag.mvp.model.entity.TabInfo;
import com.jess.arms.http.imageloader.glide.GlideArms;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TabInfoAdapter extends BaseQuickAdapter<TabInfo, TabInfoAdapter.TabInfoViewHolder> {

    private List<TabInfo> tabInfos;
    /**
     * Position of the last clicked tab, or -1 before any click; it does not change which tab
     * convert highlights, which comes from the chick flags alone.
     */
    private int selectedPosition = -1;

    public TabInfoAdapter(int layoutResId, List<TabInfo> data) {
        super(layoutResId, data);
        this.tabInfos = data;
    }

    @SuppressLint({"CheckResult", "NewApi"})
    @Override
    protected void convert(TabInfoViewHolder holder, TabInfo info) {

        CardView cardView = holder.getView(R.id.card_view);
        cardView.setRadius(10f);
        cardView.setCardElevation(0);
        cardView.setContentPadding(0, 0, 0, 0);

        holder.setText(R.id.tv_title, info.getTitle());

        // The image is loaded from the tab's image address into the car image view on every bind.
        GlideArms.with(mContext)
                .load(info.getImgAdress())
                .into((ImageView) holder.getView(R.id.iv_car));

        // A selected tab gets the selected background with white text, any other tab the plain
        // background with the main text color.
        if (info.isChick()) {
            holder.setBackgroundRes(R.id.card_view, R.drawable.sorce_select_bg);
            holder.setTextColor(R.id.tv_title, mContext.getResources().getColor(R.color.white));
        } else {
            holder.setBackgroundRes(R.id.card_view, R.drawable.sorce_noselect_bg);
            holder.setTextColor(R.id.tv_title, mContext.getResources().getColor(R.color.main_text_color));
        }

        // The listener is set on every bind and reads the holder's current adapter position when
        // clicked, not the position at bind time.
        cardView.setOnClickListener(v -> {
            if (selectedPosition == -1) {
                for (int i = 0; i < tabInfos.size(); i++) {
                    tabInfos.get(i).setChick(false);
                }
                selectedPosition = holder.getAdapterPosition();
                tabInfos.get(holder.getAdapterPosition()).setChick(true);
                notifyDataSetChanged();
            } else if (selectedPosition == holder.getAdapterPosition()) {
                tabInfos.get(holder.getAdapterPosition()).setChick(true);
                notifyDataSetChanged();
            } else if (selectedPosition != holder.getAdapterPosition()) {
                for (int i = 0; i < tabInfos.size(); i++) {
                    tabInfos.get(i).setChick(false);
                }
                selectedPosition = holder.getAdapterPosition();
                tabInfos.get(holder.getAdapterPosition()).setChick(true);
                notifyDataSetChanged();
            }
            // Posted as sticky so a subscriber registered later still receives the last clicked
            // tab; this happens on every click, including a repeat click.
            EventBus.getDefault().postSticky(info);
        });
    }

    /**
     * Returning the position gives each tab its own view type, so holders are not shared between
     * positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    //条目的ViewHolder，继承于BaseViewHolder
    class TabInfoViewHolder extends BaseViewHolder {

        public TabInfoViewHolder(View itemView) {
            super(itemView);
            CardView cardView = itemView.findViewById(R.id.card_view);
            ImageView ivCar = itemView.findViewById(R.id.iv_car);
            TextView tvTitle = itemView.findViewById(R.id.tv_title);

        }
    }
}
