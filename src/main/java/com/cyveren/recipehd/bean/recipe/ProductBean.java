package com.cyveren.recipehd.bean.recipe;

/**
 * Plain holder, unlike the other beans not a CyverenBaseBean; the constructor sets both fields.
 */
public class ProductBean {
    public ProductBean(String id, int qr) {
        this.id = id;
        this.QR = qr;
    }

    public int QR;
    public String id;
}
