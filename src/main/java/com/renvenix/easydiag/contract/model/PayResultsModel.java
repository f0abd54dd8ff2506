package com.renvenix.easydiag.contract.model;

import com.jess.arms.mvp.IModel;

/**
 * Model contract: Payment result (no server calls).
 */
public interface PayResultsModel extends IModel {
}
