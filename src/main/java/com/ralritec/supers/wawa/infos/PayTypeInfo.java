/*
 * Payment record of two strings, an order id and a page URL, each with a plain getter and setter.
 */
package com.ralritec.supers.wawa.infos;

public class PayTypeInfo {

    private String id;//订单号
    private String url;//支付页

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
