package com.renvenix.easydiag.app.service;

import com.jess.arms.base.BaseService;

/**
 * ================================================
 * 描述         使用 {@link BaseService} 开发 service 的示例
 *
 * ================================================
 */
public class DemoService extends BaseService {


    /**
     * Empty override of the base service hook; the service does nothing beyond what the base class
     * sets up.
     */
    @Override
    public void init() {

    }
}
