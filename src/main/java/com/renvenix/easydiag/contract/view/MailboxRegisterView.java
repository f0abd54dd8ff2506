package com.renvenix.easydiag.contract.view;

import com.jess.arms.mvp.IView;

/**
 * View contract: Register and forgotten-password form (MailboxRegisterActivity).
 */
public interface MailboxRegisterView extends IView {
}
