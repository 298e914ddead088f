package com.Dordara.DBUtil.Bean;

/**
 * A product row of Epocket.db
 */
public class ProductBean {

    private int id;
    private int oid;
    private String productName;
    private String productDescription;
    private String productLogo;
    private int status;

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
