package com.car.result;

import com.mibevik.entity.CntSynNews;
import com.mibevik.entity.PagingHelper;

/**
 * One page of news (InforServiceClient.queryCntSynNews).
 */
public class CntNewsPageResult extends WSResult {
    /**
     * Only meaningful when getCode() is 0.
     */
    private PagingHelper<CntSynNews> page;

    public PagingHelper<CntSynNews> getPage() {
        return page;
    }

    public void setPage(PagingHelper<CntSynNews> page) {
        this.page = page;
    }
}
