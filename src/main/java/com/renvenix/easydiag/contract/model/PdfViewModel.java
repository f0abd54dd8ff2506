package com.renvenix.easydiag.contract.model;

import com.jess.arms.mvp.IModel;

/**
 * Model contract: Local PDF viewer (no server calls).
 */
public interface PdfViewModel extends IModel {
}
