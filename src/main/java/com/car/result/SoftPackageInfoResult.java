package com.car.result;

import com.mibevik.entity.SoftPackageDto;
import java.util.List;

/**
 * The soft packages a product may buy (ProductService.getSoftPackageInfo).
 */
public class SoftPackageInfoResult extends WSResult {
    /**
     * Only meaningful when getCode() is 0.
     */
    private List<SoftPackageDto> softPackageList;

    public List<SoftPackageDto> getSoftPackageList() {
        return softPackageList;
    }

    public void setSoftPackageList(List<SoftPackageDto> softPackageList) {
        this.softPackageList = softPackageList;
    }
}
