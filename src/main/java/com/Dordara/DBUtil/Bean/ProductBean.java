/*
 * Serializable holder of one product's id, oid, name, description, logo and status. It is created
 * either empty and filled through setters, or in one step by the six-argument constructor.
 */
package com.Dordara.DBUtil.Bean;

import java.io.Serializable;

/**
 * A product row of Epocket.db
 */
public class ProductBean implements Serializable {

    private int id;
    private int oid;
    private String productName;
    private String productDescription;
    private String productLogo;
    private int status;

    public ProductBean() {
    }

    /**
     * The arguments come in the order id, name, description, logo, oid, status, which differs from
     * the field order; swapping id with oid, or oid with status, still compiles but stores wrong
     * values.
     */
    public ProductBean(int id, String productName, String productDescription, String productLogo, int oid, int status) {
        this.id = id;
        this.productName = productName;
        this.productDescription = productDescription;
        this.productLogo = productLogo;
        this.oid = oid;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getProductLogo() {
        return productLogo;
    }

    public void setProductLogo(String productLogo) {
        this.productLogo = productLogo;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
