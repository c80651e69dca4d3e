// Stand-in for the outside SDK's order (not rebuilt): only what ShenqiProxy uses.
package com.sqsdk.union.open.bean;

public class PayInfo {
    private String orderID, extension, productId, productName, productDesc, payNotifyUrl;
    private int buyNum, price;

    public void setOrderID(String v) { orderID = v; }
    public void setBuyNum(int v) { buyNum = v; }
    public void setExtension(String v) { extension = v; }
    public void setPrice(int v) { price = v; }
    public void setProductId(String v) { productId = v; }
    public void setProductName(String v) { productName = v; }
    public void setProductDesc(String v) { productDesc = v; }
    public void setPayNotifyUrl(String v) { payNotifyUrl = v; }

    @Override
    public String toString() {
        return "order=" + orderID + " price=" + price + " product=" + productId + " " + productName
                + " x" + buyNum + " extension=" + extension + " notify=" + payNotifyUrl;
    }
}
