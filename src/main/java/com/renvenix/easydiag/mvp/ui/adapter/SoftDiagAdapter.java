/*
 * Shows diagnostic software entries as cards and switches each card between a download button, a
 * circular progress area and an update button according to the entry's numeric download status.
 * convert binds one entry, and the status switch decides which control is visible and what the
 * progress circle and status text show. updateDownloadStatus copies a DownloadStatus into each
 * entry with the same task id and requests a redraw of those rows, which runs convert again. Each
 * position reports its own view type, so a row's views are never reused for another position.
 */
package com.renvenix.easydiag.mvp.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvenix.easydiag.R;
import com.renvenix.easydiag.mvp.model.entity.DiagSoftInfo;
import com.renvenix.easydiag.mvp.model.entity.DownloadStatus;
import com.renvenix.easydiag.mvp.ui.widget.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;

public class SoftDiagAdapter extends BaseQuickAdapter<DiagSoftInfo, SoftDiagAdapter.SoftDiagViewHolder> {

    private Context context;
    /**
     * Holds the list given to the constructor, the same reference handed to the base adapter, so
     * entries changed through it are what convert reads on the next bind.
     */
    private List<DiagSoftInfo> softInfos;
    /**
     * While true, convert leaves the badge, name and version texts as they are and only refreshes
     * the controls and progress.
     */
    private boolean updating = false;

    public SoftDiagAdapter(int layoutResId, ArrayList<DiagSoftInfo> data) {
        super(layoutResId, data);
        this.context = context;

        this.softInfos = data;
        notifyDataSetChanged();
    }

    @SuppressLint("CheckResult")
    @Override
    protected void convert(SoftDiagViewHolder holder, DiagSoftInfo item) {

        // The card style is reapplied on every bind rather than only once per view holder.
        CardView cardView = holder.getView(R.id.card_view);
        cardView.setRadius(10f);
        cardView.setCardElevation(0);
        cardView.setContentPadding(0, 0, 0, 0);

        CircleProgressBar progressBar = holder.getView(R.id.circle_progress);
        if (!updating) {
            // The badge shows the first character of the software name, so the name must be
            // non-empty or substring throws.
            holder.setText(R.id.tv_pic, item.getSoftName().substring(0, 1))
                    .setText(R.id.tv_softname, item.getSoftName())
                    .setText(R.id.tv_version, item.getVersionNo());
        }
        // Clicks on the three controls are reported through the base adapter's child click
        // listener, which the host sets.
        holder.addOnClickListener(R.id.btn_download)
                .addOnClickListener(R.id.btn_update)
                .addOnClickListener(R.id.ll_progress);

        // 根据下载状态切换按钮和进度的显示
        switch (item.getDownloadStatus()) {
            // 0 and 8 are View.VISIBLE and View.GONE; status 0 shows only the download button.
            case 0:
                setButtonVisibility(holder, 0, 8, 8);
                break;
            case 1:
                setButtonVisibility(holder, 8, 0, 8);
                // Progress is a percentage turned into degrees with integer math, e.g. 50 gives
                // 50*360/100 = 180 and the label "50%", while 33 gives 11880/100 = 118.
                progressBar.update(item.getProgress() * 360 / 100, item.getProgress() + "%");
                holder.setText(R.id.pb_text, R.string.information_download_waiting);
                holder.setTextColor(R.id.pb_text, mContext.getResources().getColor(R.color.theme_blue));
                break;
            case 2:
                setButtonVisibility(holder, 8, 0, 8);
                // This status always draws a full circle labelled "100%", whatever the stored
                // progress is.
                progressBar.update(360, "100%");
                holder.setText(R.id.pb_text, R.string.information_show_stop);
                holder.setTextColor(R.id.pb_text, mContext.getResources().getColor(R.color.theme_blue));
                break;
            case 3:
                setButtonVisibility(holder, 8, 0, 8);
                progressBar.update(0, "0");
                holder.setText(R.id.pb_text, R.string.information_download_failure);
                holder.setTextColor(R.id.pb_text, mContext.getResources().getColor(R.color.red));
                break;
            case 4:
                setButtonVisibility(holder, 8, 0, 8);
                holder.setText(R.id.pb_text, R.string.header_installation);
                progressBar.update(360, "100%");
                holder.setTextColor(R.id.pb_text, mContext.getResources().getColor(R.color.theme_blue));
                break;
            case 5:
                // Status 5 hides the progress area and shows only the update button; the status
                // text is still set on the hidden view.
                setButtonVisibility(holder, 8, 8, 0);
                holder.setText(R.id.pb_text, R.string.information_show_update);
                holder.setTextColor(R.id.pb_text, mContext.getResources().getColor(R.color.theme_blue));
                break;
            case 6:
                setButtonVisibility(holder, 8, 0, 8);
                progressBar.update(0, "0");
                holder.setText(R.id.pb_text, R.string.upgrade_failure);
                holder.setTextColor(R.id.pb_text, mContext.getResources().getColor(R.color.red));
                break;
            case 7:
                setButtonVisibility(holder, 8, 0, 8);
                // A progress of exactly 100 is shown as 0 here, so a finished value draws an empty
                // circle labelled "0%"; 40 gives 144 degrees and "40%".
                int temp = item.getProgress() == 100 ? 0 : item.getProgress();
                progressBar.update(temp * 360 / 100, temp + "%");
                holder.setText(R.id.pb_text, R.string.upgrade_upgrading);
                holder.setTextColor(R.id.pb_text, mContext.getResources().getColor(R.color.theme_blue));
                break;
            case 8:
                setButtonVisibility(holder, 8, 0, 8);
                progressBar.update(item.getProgress() * 360 / 100, item.getProgress() + "%");
                holder.setText(R.id.pb_text, R.string.upgrade_wait);
                holder.setTextColor(R.id.pb_text, mContext.getResources().getColor(R.color.red));
                break;
            case 9:
                setButtonVisibility(holder, 8, 0, 8);
                progressBar.update(0, "0");
                holder.setText(R.id.pb_text, R.string.upgrade_stop);
                holder.setTextColor(R.id.pb_text, mContext.getResources().getColor(R.color.red));
                break;
        }
    }

    /**
     * The arguments go in order to the download button, the progress area and the update button,
     * each taking View.VISIBLE (0) or View.GONE (8) despite the parameter names.
     */
    private void setButtonVisibility(BaseViewHolder holder, int gone, int visible, int visibility1) {
        holder.getView(R.id.btn_download).setVisibility(gone);
        holder.getView(R.id.ll_progress).setVisibility(visible);
        holder.getView(R.id.btn_update).setVisibility(visibility1);
    }

    /**
     * Every entry whose task id equals the status's id is updated, not only the first, and each
     * matching row is redrawn on its own. Entry task ids must be non-null, since equals is called
     * on them.
     */
    public void updateDownloadStatus(DownloadStatus status) {
        updating = true;
        for (int index = 0; index < softInfos.size(); index++) {
            if (softInfos.get(index).getTaskId().equals(status.getTaskId())) {
                softInfos.get(index).setProgress(status.getProgress());
                softInfos.get(index).setDownloadStatus(status.getStatus());
                softInfos.get(index).setDownloadSize(status.getDownloadSize());
                notifyItemChanged(index);
            }
        }
        updating = false;
    }

    /**
     * Returning the position gives each row a distinct view type, so RecyclerView keeps a separate
     * holder per position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    //条目的ViewHolder，继承于BaseViewHolder
    class SoftDiagViewHolder extends BaseViewHolder {

        public SoftDiagViewHolder(View itemView) {
            super(itemView);
            CardView cardView = itemView.findViewById(R.id.card_view);
            TextView textLoad = itemView.findViewById(R.id.tv_pic);
            TextView textName = itemView.findViewById(R.id.tv_softname);
            TextView textVersion = itemView.findViewById(R.id.tv_version);

            TextView btnUpdate = itemView.findViewById(R.id.btn_update);
            LinearLayout llProgress = itemView.findViewById(R.id.ll_progress);
            CircleProgressBar progress = itemView.findViewById(R.id.circle_progress);
            TextView textStatus = itemView.findViewById(R.id.pb_text);
            ImageView imgDown = itemView.findViewById(R.id.btn_download);
        }
    }
}
