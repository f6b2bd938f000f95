/*
 * Read-only order line whose price and quantity are kept as strings, so any arithmetic on them
 * needs parsing first.
 */
package com.welmelor.app.entity;

/**
 * 订单中的商品：名称、单价、数量
 */
public class Product {
    private String spname;
    private String sprice;
    private String dgsl;

    public String getSpname() {
        return spname;
    }

    public String getSprice() {
        return sprice;
    }

    public String getDgsl() {
        return dgsl;
    }
}
