package com.renvenix.easydiag.contract.model;

import com.jess.arms.mvp.IModel;

/**
 * Model contract: Register form (validation only, no server calls).
 */
public interface MailboxRegisterModel extends IModel {
}
