package com.renvenix.easydiag.contract.model;

import com.jess.arms.mvp.IModel;

/**
 * Model contract: Software center (no server calls of its own; its tabs use SoftModel).
 */
public interface SoftwareCenterModel extends IModel {
}
