package com.renvenix.easydiag.contract.view;

import com.jess.arms.mvp.IView;

/**
 * View contract: E-mail verification code (LoginPhoneCodeActivity).
 */
public interface LoginPhoneCodeView extends IView {
}
