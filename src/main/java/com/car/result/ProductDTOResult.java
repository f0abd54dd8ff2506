package com.car.result;

import com.mibevik.entity.ProductDTO;
import java.util.List;

/**
 * The products (serial numbers) registered to the user (ProductService.getRegisteredProductsFor*).
 */
public class ProductDTOResult extends WSResult {
    /**
     * Only meaningful when getCode() is 0.
     */
    private List<ProductDTO> productDTOs;

    public List<ProductDTO> getProductDTOs() {
        return productDTOs;
    }

    public void setProductDTOs(List<ProductDTO> productDTOs) {
        this.productDTOs = productDTOs;
    }
}
