package com.renvenix.easydiag.mvp.model;

import android.app.Application;

import com.jess.arms.mvp.BaseModel;

/**
 * Model with no requests of its own; only lifecycle is delegated to the base.
 */
public class FeedbackModel extends BaseModel implements com.renvenix.easydiag.contract.model.FeedbackModel {
    com.google.gson.Gson gson;
    Application application;

    public FeedbackModel(com.jess.arms.integration.IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
