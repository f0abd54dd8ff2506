package com.car.result;

import com.mibevik.entity.IntegralsTypeAndRate;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The point rates as the JSON text of ProductService.getCurrentTypesAndRate().getData(), read with Jackson:
 * {"data":[{"id":"20002","rate":"0.1"},...]} (id 20002 = value of a point in RMB, 30002 = in USD).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IntegralsTypeAndRateResult {
    /**
     * Rates come as text ("0.1"): under id 20002 a point is worth 0.1 RMB, so 50 points are 5 RMB.
     * Unknown JSON keys are skipped.
     */
    private List<IntegralsTypeAndRate> data;

    public List<IntegralsTypeAndRate> getData() {
        return data;
    }

    public void setData(List<IntegralsTypeAndRate> data) {
        this.data = data;
    }
}
