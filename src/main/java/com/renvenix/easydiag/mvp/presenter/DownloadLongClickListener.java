/*
 * Long-press handler for the software list. It opens a confirm dialog only for items whose
 * download status is 5 (finished). The dialog's confirm button is wired to a ConfirmDeleteCallback
 * for the same adapter and position.
 */
package com.renvenix.easydiag.mvp.presenter;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenix.easydiag.R;
import com.renvenix.easydiag.mvp.model.entity.DiagSoftInfo;
import com.lxj.xpopup.XPopup;

class DownloadLongClickListener implements BaseQuickAdapter.OnItemLongClickListener {
    final Activity activity;

    DownloadLongClickListener(Activity actv) {
        activity = actv;
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        DiagSoftInfo softInfo = (DiagSoftInfo) adapter.getItem(position);
        // 下载完成的软件才允许删除本地文件
        if (softInfo.getDownloadStatus() == 5) {
            new XPopup.Builder(activity).asConfirm(
                    activity.getString(R.string.delete_downloaded_file_msg),
                    activity.getString(R.string.delete_downloaded_file),
                    new ConfirmDeleteCallback(this, adapter, position)
            ).show();
        }
        // Returns false whether or not the dialog was shown, so the long press is reported as not
        // handled.
        return false;
    }
}
