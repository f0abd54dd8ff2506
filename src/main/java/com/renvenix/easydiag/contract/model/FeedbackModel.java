package com.renvenix.easydiag.contract.model;

import com.jess.arms.mvp.IModel;

/**
 * Model contract: Feedback screen (no server calls).
 */
public interface FeedbackModel extends IModel {
}
