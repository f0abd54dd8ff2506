package com.renvenix.easydiag.contract.model;

import com.jess.arms.mvp.IModel;

/**
 * Model contract: Diagnosis report details (no server calls).
 */
public interface ReportDetailsModel extends IModel {
}
