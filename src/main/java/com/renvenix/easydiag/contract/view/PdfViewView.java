package com.renvenix.easydiag.contract.view;

import com.jess.arms.mvp.IView;

/**
 * View contract: Local PDF viewer (PdfViewActivity).
 */
public interface PdfViewView extends IView {
}
