/*
 * Pairs an AddressBean with a postage fee kept as a string. Being Serializable, it can be passed
 * whole as an Intent or Bundle extra.
 */
package com.fennetix.ggguo.api.bean;

import java.io.Serializable;

/**
 * 验证地址返回的数据
 */
public class AddressPostBean implements Serializable {
    private AddressBean address;
    // 邮费
    private String postFee;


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
