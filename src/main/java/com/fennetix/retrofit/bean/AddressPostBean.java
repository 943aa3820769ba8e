/*
 * Pairs an address with a postage fee string in one mutable, Java-serializable holder filled
 * through setters.
 */
package com.fennetix.retrofit.bean;

import java.io.Serializable;

public class AddressPostBean implements Serializable {
    /**
     * Serializing an instance with a non-null address succeeds only if AddressBean is itself
     * serializable.
     */
    private AddressBean address;
    private String postFee;

    public AddressPostBean() {
        super();
    }

    public AddressBean getAddress() {
        return address;
    }

    public void setAddress(AddressBean address) {
        this.address = address;
    }

    public String getPostFee() {
        return postFee;
    }

    public void setPostFee(String postFee) {
        this.postFee = postFee;
    }
}
