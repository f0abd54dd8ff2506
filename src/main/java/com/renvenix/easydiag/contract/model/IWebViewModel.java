package com.renvenix.easydiag.contract.model;

import com.jess.arms.mvp.IModel;

/**
 * Model contract: In-app web page (no server calls of its own).
 */
public interface IWebViewModel extends IModel {
}
