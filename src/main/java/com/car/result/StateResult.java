package com.car.result;

/**
 * The reply to a product registration (ProductService.registerProductForPad).
 */
public class StateResult extends WSResult {
}
