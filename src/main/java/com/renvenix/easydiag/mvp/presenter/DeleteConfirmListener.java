/*
 * Runs when the user confirms deleting a downloaded entry from the software list. It looks up the
 * row at the long-pressed position and posts a DownloadStatus for that task id with status, size
 * and progress reset to 0. It then deletes the entry from the local database and shows a toast
 * only if that delete reports success. The activity used for the database and the toast comes from
 * the LongClickListener that created it.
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

class DeleteConfirmListener implements OnConfirmListener {
   final  BaseQuickAdapter adapter;
   final  int position;
    final LongClickListener longClickListener;
    DeleteConfirmListener(LongClickListener longClickListener,BaseQuickAdapter adapter, int position) {
        this.longClickListener=longClickListener;
        this.adapter=adapter;
        this.position=position;
    }

    @Override
    public void onConfirm() {
        DiagSoftInfo softInfo= (DiagSoftInfo)adapter.getItem(position);
        DownloadStatus status=new DownloadStatus();
        status.setTaskId(softInfo.getTaskId());
        status.setStatus(0);
        status.setFileSize(0);
        status.setProgress(0);
        // Posted as sticky, so a subscriber that registers after this post still receives the
        // reset status.
        EventBus.getDefault().postSticky(status);

        if (DiagSoftDao.getInstance(longClickListener.activity).deleteSoft(softInfo)) {
            ToastUtils.showToast(longClickListener.activity,longClickListener.activity.getString(R.string.delete_file_suc));
        }
    }
}
