package com.renvenix.easydiag.contract.model;

import com.jess.arms.mvp.IModel;

/**
 * Model contract: About screen (no server calls).
 */
public interface AboutUsModel extends IModel {
}
