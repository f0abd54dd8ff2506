package com.renvenix.easydiag.contract.view;

import com.renvenix.easydiag.mvp.model.entity.DiagSoftInfo;
import com.renvenix.easydiag.mvp.model.entity.SoftDetails;
import com.renvenix.easydiag.mvp.ui.widget.DownloadPopupView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.jess.arms.mvp.IView;

/**
 * View contract: Software details, purchase and download (SoftDetailsActivity).
 */
public interface SoftDetailsView extends IView {
    /**
     * Shows the detail data loaded through SoftDetailsModel.getSoftDetails.
     */
    void showSoftDetails(SoftDetails softDetails);

    /**
     * Receives the DiagSoftInfo of the shown software.
     */
    void onSoftInfoLoaded(DiagSoftInfo softInfo);

    /**
     * true: pay or update block by the free-use end time; false: the update block (after a payment).
     */
    void updatePayVisibility(boolean isFirst);

    /**
     * The permission requester of the screen, as in MainView.
     */
    RxPermissions getRxPermissions();

    /**
     * Downloads the diagnosis APK from downloadUrl, showing the progress in popupView.
     */
    void downloadApk(DownloadPopupView popupView, String downloadUrl);
}
