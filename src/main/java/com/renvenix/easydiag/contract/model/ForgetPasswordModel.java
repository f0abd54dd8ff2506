package com.renvenix.easydiag.contract.model;

import com.jess.arms.mvp.IModel;

/**
 * Model contract: Forgotten password (no server calls; the reset runs in LoginPhoneCodeModel).
 */
public interface ForgetPasswordModel extends IModel {
}
