package com.renvenix.easydiag.contract.view;

import com.renvenix.easydiag.mvp.model.entity.WalletLogInfo;
import com.jess.arms.mvp.IView;

/**
 * View contract: Wallet balance and log (WalletActivity).
 */
public interface WalletView extends IView {
    /**
     * Shows the balance and replaces the log with the first page.
     */
    void showWalletInfo(WalletLogInfo logInfo);

    /**
     * Adds the next page to the log.
     */
    void appendLogs(WalletLogInfo logInfo);
}
