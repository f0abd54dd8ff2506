/*
 * Model for the web-view screen that makes no requests of its own; it only holds the repository
 * manager through BaseModel and leaves teardown to it.
 */
package com.renvenix.easydiag.mvp.model;

import android.app.Application;

import com.renvenix.easydiag.contract.model.IWebViewModel;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

public class WebViewModel extends BaseModel implements IWebViewModel {
    com.google.gson.Gson gson;
    Application application;

    public WebViewModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
