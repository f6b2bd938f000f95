/*
 * Wraps one list of product-line groups; the getter returns the stored list itself, not a copy,
 * and it is null until filled.
 */
package com.welmelor.app.entity;

import java.util.List;

/**
 * 订单详情，按产品线分组的商品
 */
public class OrderDetail {
    private List<ProductLine> plineOrderViewList;

    public List<ProductLine> getPlineOrderViewList() {
        return plineOrderViewList;
    }
}
