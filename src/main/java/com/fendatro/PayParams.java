/*
 * Holds one order as a serializable bean with plain getters and setters and no checks, so any
 * value, including null or zero, passes through unchanged. The game fills price, count, role,
 * server, product and extension before paying. orderID, payNotifyUrl and data_options stay null
 * until something sets them.
 */
package com.fendatro;

import java.io.Serializable;
import java.util.List;

/**
 * What the game pays for (price in yuan), plus the order id, notify URL and payment ways the order request fills in.
 */
public class PayParams implements Serializable {

    /**
     * A float amount in yuan; the example game sets 6 for six yuan.
     */
    private float price;
    /**
     * Kept as given; nothing here multiplies it into the price.
     */
    private int buyNum;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Stored as is; the example game puts a tag holding the current time here.
     */
    private String extension;
    private String orderID;
    private String payNotifyUrl;
    /**
     * The setter keeps the given list and the getter returns that same list, so changes made to it
     * show through the params.
     */
    private List<String> data_options;

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public List<String> getData_options() {
        return data_options;
    }

    public void setData_options(List<String> data_options) {
        this.data_options = data_options;
    }
}
