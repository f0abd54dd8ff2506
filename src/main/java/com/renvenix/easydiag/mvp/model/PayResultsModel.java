package com.renvenix.easydiag.mvp.model;

import android.app.Application;

import com.jess.arms.mvp.BaseModel;

/**
 * Model with no requests of its own; only lifecycle is delegated to the base class.
 */
public class PayResultsModel extends BaseModel implements com.renvenix.easydiag.contract.model.PayResultsModel {
    com.google.gson.Gson gson;
    Application application;

    public PayResultsModel(com.jess.arms.integration.IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
