/*
 * Long-press handler for the software list. For an entry at download status 5 or 2, it opens a
 * confirmation dialog whose confirm action runs a DeleteConfirmListener for that adapter and
 * position. It passes itself so the listener can reach the activity.
 */
package com.renvenix.easydiag.mvp.presenter;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenix.easydiag.R;
import com.renvenix.easydiag.mvp.model.entity.DiagSoftInfo;
import com.lxj.xpopup.XPopup;

/**
 * 长按删除item
 */
class LongClickListener implements BaseQuickAdapter.OnItemLongClickListener {
    final Activity activity;

    LongClickListener(ThemePresenter themePresenter,Activity activity) {
        this.activity=activity;
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        DiagSoftInfo softInfo= (DiagSoftInfo)adapter.getItem(position);
        if (softInfo.getDownloadStatus()==5 || softInfo.getDownloadStatus()==2){
            new XPopup.Builder(activity).asConfirm(activity.getString(R.string.delete_downloaded_file_msg),activity.getString(R.string.delete_downloaded_file),
                    new DeleteConfirmListener(this,adapter,position)).show();
        }
        // Returns false for every item, so the long press is never reported as consumed, whether
        // or not a dialog was shown.
        return false;
    }
}
