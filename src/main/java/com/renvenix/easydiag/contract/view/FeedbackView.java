package com.renvenix.easydiag.contract.view;

import com.jess.arms.mvp.IView;

/**
 * View contract: Feedback screen (FeedbackActivity).
 */
public interface FeedbackView extends IView {
}
