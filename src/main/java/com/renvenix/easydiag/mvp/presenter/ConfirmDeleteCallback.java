/*
 * Runs when the user confirms deleting a finished download. It posts a sticky DownloadStatus that
 * resets that item's task to status 0 with zero size and progress. It then asks DiagSoftDao to
 * delete the record and shows a toast only when the delete reports success. The adapter, row
 * position and owning long-click listener are captured at construction; the listener's activity
 * supplies the context.
 */
package com.renvenix.easydiag.mvp.presenter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenix.easydiag.R;
import com.renvenix.easydiag.app.db.dao.DiagSoftDao;
import com.renvenix.easydiag.app.utils.ToastUtils;
import com.renvenix.easydiag.mvp.model.entity.DiagSoftInfo;
import com.renvenix.easydiag.mvp.model.entity.DownloadStatus;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import org.greenrobot.eventbus.EventBus;

class ConfirmDeleteCallback implements OnConfirmListener {
    final BaseQuickAdapter adapter;
    final DownloadLongClickListener outer;
    final int position;

    ConfirmDeleteCallback(DownloadLongClickListener aThis, BaseQuickAdapter adapter, int position) {
        this.outer = aThis;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onConfirm() {
        DiagSoftInfo softInfo = (DiagSoftInfo) adapter.getItem(position);
        //发送事件修改adapter中的下载状态
        DownloadStatus downloadStatus = new DownloadStatus();
        downloadStatus.setTaskId(softInfo.getTaskId());
        downloadStatus.setStatus(0);
        downloadStatus.setFileSize(0);
        downloadStatus.setProgress(0);
        // Posted as sticky, so a subscriber that registers after this call still gets the reset.
        // The event goes out before the database delete, so the reset is sent even when the delete
        // returns false.
        EventBus.getDefault().postSticky(downloadStatus);

        boolean isDelete = DiagSoftDao.getInstance(this.outer.activity).deleteSoft(softInfo);
        if (isDelete) {
            ToastUtils.showToast(this.outer.activity, outer.activity.getString(R.string.delete_file_suc));
        }
    }
}
